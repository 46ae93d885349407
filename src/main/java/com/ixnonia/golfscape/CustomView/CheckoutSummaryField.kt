/*
 * A checkout summary row with a large and a small label inside a rounded, tinted container. setup
 * inflates the layout into this LinearLayout and keeps both labels in public fields for callers to
 * set text. It then replaces the container background with a tinted copy of the cornered drawable.
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.getTintedDrawable

class CheckoutSummaryField : LinearLayout {
    /**
     * Assigned in setup from label_big. Callers write the text after construction.
     */
    var labelBig: TextView? = null
    var labelSmall: TextView? = null


    constructor(context: Context) : super(context) {
        init(null, 0)
        setup()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
        setup()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs, defStyleAttr)
        setup()
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        context.obtainStyledAttributes(
            attrs, R.styleable.customInputField, defStyle, 0
        ).recycle()
    }

    private fun setup() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        View.inflate(context, R.layout.checkout_summary_field, this)

        labelBig = findViewById(R.id.label_big)
        labelSmall = findViewById(R.id.label_small)

        // Overrides any background that checkout_summer_cont has in the layout with the cornered
        // drawable tinted grayColor4, applied again at each construction.
        findViewById<LinearLayout>(R.id.checkout_summer_cont)
            .background =  getTintedDrawable(resources, R.drawable.cornered_8dp_white_color_,
                resources.getColor(R.color.grayColor4));

    }
}
