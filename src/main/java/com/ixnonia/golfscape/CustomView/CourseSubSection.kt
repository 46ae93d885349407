/*
 * A tappable course tile with an image and two labels that reports taps to a
 * CourseSelectionInterface. setup inflates the layout, keeps the three child views for callers to
 * fill, and installs a listener. The listener reads course, destination and delegate only when a
 * tap happens, so a caller sets them after construction and may change them later.
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import com.ixnonia.golfscape.Interface.CourseSelectionInterface
import com.ixnonia.golfscape.Model.CourseSelectionDestination
import com.ixnonia.golfscape.Model.GolfProperty
import com.ixnonia.golfscape.R

class CourseSubSection : FrameLayout {
    var imageView: ImageView? = null
    var labelBig: TextView? = null
    var labelSmall: TextView? = null


    var course: GolfProperty? = null
    /**
     * Defaults to About, so a tile whose destination is never set reports About when tapped.
     */
    var destination: CourseSelectionDestination = CourseSelectionDestination.About

    var delegate: CourseSelectionInterface? = null

    /**
     * Backing value for placeholderText. Assigning null stores an empty string, so reads never
     * return null.
     */
    private var placeholderString: String = ""
    var placeholderText: String?
        get() = placeholderString
        set(value) {
            placeholderString = value ?: ""
        }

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
        View.inflate(context, R.layout.course_sub_section, this)

        imageView = findViewById(R.id.image_view)
        labelBig = findViewById(R.id.label_big)
        labelSmall = findViewById(R.id.label_small)



        setOnClickListener {
            // Unlike the booking cell, this call passes course even when it is null. Only a null
            // delegate turns a tap into a no-op.
            delegate?.courseSelected(course, destination)
        }
    }


}
