/*
 * A single-title nav bar built the same way as the visitor bar. init reads navBar_title, and setup
 * inflates custom_navbar_visitor_bar and shows the text. The title setter writes null as "" and
 * updates the TextView without touching its visibility.
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import com.ixnonia.golfscape.R

class CustomNavBarVisitorBar: FrameLayout {
    /**
     * Nothing in this class changes i, so it stays 0.
     */
    var i = 0
    private var titleText: String = ""

    /**
     * Neither container is assigned in this class, so both stay null unless a caller sets them.
     */
    var leftContainer:LinearLayout? =null
    var rightContainer:LinearLayout? =null


    var title:String?
        get() = titleText
        set(value) {
            // The getter therefore returns "" and not null after a null assignment.
            titleText = value ?: ""
            val titleTextView = findViewById<TextView>(R.id.title_text_)
            titleTextView.text = titleText
        }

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
     * Runs before setup so the inflated title view receives the XML value, with "" when the
     * attribute is absent.
     */
    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        val typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.navBar, defStyle, 0)


            titleText = typedArray.getString(
                R.styleable.navBar_title) ?: ""
        typedArray.recycle()


    }

    private fun setup() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // The layout is inflated into this bar, so its views become children and can be found by
        // id.
        View.inflate(context, R.layout.custom_navbar_visitor_bar, this)
        findViewById<TextView>(R.id.title_text_).text = titleText

        val leftButton = findViewById<ImageButton>(R.id.left_button)


    }

}
