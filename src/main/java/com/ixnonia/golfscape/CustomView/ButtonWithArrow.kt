/*
 * A button row that inflates its layout into this LinearLayout and shows a forward arrow tinted
 * with the colour from getaccentcolor(true). The data field holds an upcoming tee time object for
 * callers. No click handling is set here, so the owning screen attaches any listener.
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDelegate
import com.ixnonia.golfscape.Model.ResponseModel.UpcomingTeeTimeResponseObject
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.getTintedDrawable
import com.ixnonia.golfscape.getaccentcolor

class ButtonWithArrow : LinearLayout {

    var data: UpcomingTeeTimeResponseObject? = null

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

    /**
     * Obtains the styled attributes for the given set and default style and recycles the
     * TypedArray at once, since every obtained array must be released.
     */
    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        context.obtainStyledAttributes(
            attrs, R.styleable.customInputField, defStyle, 0
        ).recycle()
    }

    private fun setup() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        View.inflate(context, R.layout.button_with_arrow, this)

        // Runs after inflation, so the tinted ic_forward drawable replaces any image given to
        // button_icon in the layout.
        findViewById<ImageView>(R.id.button_icon)
            .setImageDrawable(getTintedDrawable(resources, R.drawable.ic_forward, getaccentcolor(true)))
    }

}
