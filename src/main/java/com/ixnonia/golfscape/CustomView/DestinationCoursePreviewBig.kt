/*
 * A LinearLayout that inflates destination_course_preview_big into itself during construction.
 * init obtains the customButton attributes and recycles them without reading any value. label,
 * buttonWrapper and data are never assigned here, so callers must set label before setText has any
 * effect. placeholderText only stores a string, and nothing here displays it.
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.cardview.widget.CardView
import com.ixnonia.golfscape.Model.CoursePreviewObject
import com.ixnonia.golfscape.R

class DestinationCoursePreviewBig: LinearLayout {

    private var placeholderString:String = ""
    var label:TextView? = null
    var buttonWrapper:CardView? = null
    var data: CoursePreviewObject? = null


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

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        context.obtainStyledAttributes(
                attrs, R.styleable.customButton, defStyle, 0).recycle()
    }

    /**
     * A null value is stored as "", so reads return "" after a null write.
     */
    var placeholderText:String?
        get() = placeholderString
        set(value) {
            placeholderString = value ?: ""
        }

    fun setText(text: String) {
        // Does nothing while label is still null.
        label?.text = text
    }

    private fun setup() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // Runs after init and attaches the layout's views as children of this view.
        View.inflate(context, R.layout.destination_course_preview_big, this)
    }
}
