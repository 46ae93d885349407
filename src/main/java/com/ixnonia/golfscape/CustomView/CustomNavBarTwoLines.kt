/*
 * A FrameLayout navigation bar with a title line and a subtitle line. Each constructor first runs
 * init, which reads the navBar title and title2 attributes into the private strings, and then runs
 * setup, which inflates custom_navbar_two_lines into this view, copies those strings into the two
 * TextViews and keeps the left and right containers. The order matters, because setup shows
 * whatever init loaded. After construction, the title and subTitle setters update both the stored
 * string and its TextView, and hide the view when the new value is blank.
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

class CustomNavBarTwoLines: FrameLayout {
    /**
     * setup increases this once, so it is 1 after construction.
     */
    var i = 0
    private var titleText: String = ""
    private var subtitleText: String = ""

    /**
     * Assigned in setup from the inflated left_container, and null if the layout has no view with
     * that id.
     */
    var leftContainer:LinearLayout? =null
    var rightContainer:LinearLayout? =null


    var title:String?
        get() = titleText
        set(value) {
            // A null value stores "Title" and the getter returns it, but the view is hidden below
            // because null counts as blank.
            titleText = value ?: "Title"
            val titleTextView = findViewById<TextView>(R.id.title_text_)
            titleTextView.text = titleText
            // This setter hides the view for a blank value and shows it otherwise.
            findViewById<TextView>(R.id.title_text_).visibility =
                if (value.isNullOrBlank()) View.GONE else View.VISIBLE
        }

    var subTitle:String
        get() = subtitleText
        set(value) {
            subtitleText = value
            val titleTextView = findViewById<TextView>(R.id.subtitle_text_)
            titleTextView.text = subtitleText
            // Same rule as title, so "  " is kept as text while the view is hidden.
            findViewById<TextView>(R.id.subtitle_text_).visibility =
                if (value.isBlank()) View.GONE else View.VISIBLE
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
     * Each attribute that is missing falls back to "", so both lines start empty when no XML value
     * is given.
     */
    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        val typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.navBar, defStyle, 0)

        titleText = typedArray.getString(
                R.styleable.navBar_title)?: ""
        subtitleText = typedArray.getString(
            R.styleable.navBar_title2)?: ""
        // The TypedArray goes back to the pool here and must not be read after this.
        typedArray.recycle()

    }

    private fun setup() {
        // Turns on global loading of vector drawables from resources before inflation, so vector
        // images in the layout can load.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // Inflating with this as the root makes the layout's views children of this bar, which is
        // why the findViewById calls below find them.
        View.inflate(context, R.layout.custom_navbar_two_lines, this)

        findViewById<TextView>(R.id.title_text_).text = titleText
        findViewById<TextView>(R.id.subtitle_text_).text = subtitleText
        leftContainer = findViewById(R.id.left_container)
        rightContainer = findViewById(R.id.right_container)

        i++

    }

}
