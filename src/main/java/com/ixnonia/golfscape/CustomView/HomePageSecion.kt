/*
 * Builds a home-page section as a LinearLayout that inflates the home_page_section layout into
 * itself and keeps references to its header button, heading, header container and content
 * container. setup is open and runs at the end of every constructor. Subclasses override it, call
 * super first to get these references, then add their own views to content.
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate

import com.ixnonia.golfscape.R

open class HomePageSecion : LinearLayout{

    private var placeholderString: String?
    var headerButton: Button? = null
    var content: LinearLayout? = null
    var sectionHeading: TextView? = null
    var headerContainer: LinearLayout? = null

    constructor(context: Context) : super(context) {
        placeholderString = ""
        init(null, 0)
        setup()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        placeholderString = ""
        init(attrs, 0)
        setup()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        placeholderString = ""
        init(attrs, defStyleAttr)
        setup()
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        context.obtainStyledAttributes(
            attrs, R.styleable.customInputField, defStyle, 0
        ).recycle()

    }

    open fun setup(){
        // Process-wide switch that lets vector drawables load from resources on older platforms;
        // each view here sets it again before inflating.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // Passing this as the root attaches the inflated children to this layout. Each lookup
        // below gives null if its id is absent from that layout.
        View.inflate(context, R.layout.home_page_section, this)

        headerButton = findViewById<Button>(R.id.section_header_btn)
        content = findViewById<LinearLayout>(R.id.me_section_content)
        sectionHeading = findViewById<TextView>(R.id.section_heading)
        headerContainer = findViewById<LinearLayout>(R.id.section_header_content)

    }

}
