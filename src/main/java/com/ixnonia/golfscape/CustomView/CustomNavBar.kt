/*
 * Builds a navigation bar that inflates its layout into this FrameLayout and shows a title read
 * from the navBar styleable. It exposes left and right containers that the caller can fill. init
 * must run before setup, since setup copies titleText into the title view.
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatDelegate

import com.ixnonia.golfscape.getaccentcolor
import com.ixnonia.golfscape.R

import kotlinx.android.synthetic.main.custom_navbar.view.*

class CustomNavBar : FrameLayout {


    // Assigned in setup from left_container and right_container; they stay null if the layout
    // lacks those ids.
    var leftContainer: LinearLayout? = null
    var rightContainer: LinearLayout? = null

    private var titleText: String = ""

    // Null becomes an empty string, and the title view updates immediately.
    var title: String?
        get() {
            return titleText
        }
        set(value) {
            titleText = value ?: ""
            title_text_.text = titleText
        }
    var i=0;

    constructor(context: Context) : super(context) {
        init(null, 0)
        setup()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
        setup()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
            context,
            attrs,
            defStyle
    ) {
        init(attrs, defStyle)
        setup()
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes: index 0 is the title text
        val a = context.obtainStyledAttributes(
                attrs, R.styleable.navBar, defStyle, 0
        )

        titleText = a.getString(
                0
        ) ?: ""
        a.recycle()
    }


    private fun setup() {

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        inflate(context, R.layout.custom_navbar, this)
        title_text_.text = titleText
        leftContainer = findViewById(R.id.left_container)
        rightContainer = findViewById(R.id.right_container)
        i++;
        // Both calls set the same view's background, so the white from the next line is what
        // remains after setup.
        this.background_wrapper.setBackgroundColor(getaccentcolor())
        background_wrapper.setBackgroundColor(context.resources.getColor(R.color.white))
    }
}
