/*
 * A nav bar with a single title line. Construction reads navBar_title into titleText, inflates
 * custom_navbar_visitor into this FrameLayout, shows the text and keeps the left and right
 * containers. Unlike the two-line bar, its title setter never changes visibility.
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import com.ixnonia.golfscape.R

class CustomNavBarVisitor: FrameLayout {
    /**
     * Goes up once in setup, so it is 1 after construction.
     */
    var i = 0
    private var titleText: String = ""

    var leftContainer:LinearLayout? =null
    var rightContainer:LinearLayout? =null


    var title:String?
        get() = titleText
        set(value) {
            // Null becomes "", so the getter never returns null even though the property type
            // allows it, and the view stays visible with empty text.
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
     * Must run before setup, which copies titleText into the inflated view. A missing attribute
     * gives "".
     */
    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        val typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.navBar, defStyle, 0)


            titleText = typedArray.getString(
                R.styleable.navBar_title)?: ""
        typedArray.recycle()


    }

    private fun setup() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // Inflating with this as the root lets the lookups below find the title and containers.
        View.inflate(context, R.layout.custom_navbar_visitor, this)

        findViewById<TextView>(R.id.title_text_).text = titleText
        // Either container is null if the inflated layout has no view with that id.
        leftContainer = findViewById(R.id.left_container)
        rightContainer = findViewById(R.id.right_container)

        i++

    }

}
