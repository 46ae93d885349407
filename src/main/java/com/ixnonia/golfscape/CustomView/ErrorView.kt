/*
 * Provides a dismissible error panel. showErrorMessage fills in the message, and optionally the
 * heading, and makes the view visible, while tapping the panel or its OK button hides it again.
 * setup inflates the layout, wires both taps to hideErrorView, tints the OK button with the stored
 * accent color and sets the heading to "Alert".
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate

import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler
import com.ixnonia.golfscape.getTintedDrawable

class ErrorView : LinearLayout {

    constructor(context: Context) : super(context) {
        init(null, 0)
        setup()

    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
        setup()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
        setup()
    }

    /**
     * Obtains the customInputField styled attributes but reads none of them before recycling.
     */
    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        context.obtainStyledAttributes(
                attrs, R.styleable.customInputField, defStyle, 0).recycle()

    }

    fun showErrorMessage(message: String) {
        findViewById<TextView>(R.id.error_message).setText(message)
        visibility = View.VISIBLE
    }
    /**
     * Unlike the one-argument form, this also replaces the heading; the other form keeps whatever
     * heading was last set.
     */
    fun showErrorMessage(message: String, heading:String) {
        findViewById<TextView>(R.id.error_message).setText(message)
        visibility = View.VISIBLE

        findViewById<TextView>(R.id.error_heading).setText(heading)
    }
    /**
     * GONE means the panel takes no space in its parent while it is hidden.
     */
    fun hideErrorView() {
        visibility = View.GONE
    }

    /**
     * Re-tints the OK button using the accent color fetched with the extra true argument;
     * Color.parseColor throws if the stored string is not a valid color.
     */
    fun visitorMode()
    {
        findViewById<Button>(R.id.ok_btn).background = (resources.getTintedDrawable(R.drawable.cornered_10dp_white_color_bottom,
                Color.parseColor(UserDefaultsHandler.getAccentColor(context, true))))
    }

    private fun setup() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        View.inflate(context, R.layout.error_view, this)

        setOnClickListener {
            hideErrorView()
        }

        findViewById<Button>(R.id.ok_btn).setOnClickListener {
            hideErrorView()
        }

        findViewById<Button>(R.id.ok_btn).background = (resources.getTintedDrawable(R.drawable.cornered_10dp_white_color_bottom,
                Color.parseColor(UserDefaultsHandler.getAccentColor(context))))

        findViewById<TextView>(R.id.error_heading).setText("Alert")
    }
}
