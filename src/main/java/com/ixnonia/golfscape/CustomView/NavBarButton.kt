/*
 * Shows a navigation button as a CardView that inflates nav_bar_button into itself and keeps its
 * big and small labels. The card starts with a transparent background and no elevation. The big
 * label's text colour comes from the accent colour stored through UserDefaultsHandler.
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate
import androidx.cardview.widget.CardView

import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler

class NavBarButton : CardView {
    var labelBig: TextView? = null
    var labelSmall: TextView? = null
    /**
     * Setting this also forwards the value to setCardElevation. Elevation changed through other
     * calls is not reflected back into this field.
     */
    var elevation_ : Float = 0f
        set(value) {
            field = value
            setCardElevation(value)
        }

    constructor(context: Context) : super(context) {
        init(null, 0)
        setup()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
        setup()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs, defStyleAttr)
        setup()
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        context.obtainStyledAttributes(
            attrs, R.styleable.customInputField, defStyle, 0
        ).recycle()

    }

    private fun setup(){
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        View.inflate(context, R.layout.nav_bar_button, this)

        labelBig = findViewById<TextView>(R.id.label_big)
        labelSmall = findViewById<TextView>(R.id.label_small)

        setCardBackgroundColor(context.resources.getColor(R.color.transparent))
        setCardElevation(0f)

        // Color.parseColor throws IllegalArgumentException when the stored string is not a
        // recognised colour format, which makes construction fail.
        this.findViewById<TextView>(R.id.label_big).setTextColor(Color.parseColor(UserDefaultsHandler.getAccentColor(context)))
    }
}
