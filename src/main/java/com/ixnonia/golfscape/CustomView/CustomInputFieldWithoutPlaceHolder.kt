/*
 * Shows an input field whose placeholder text becomes the inner inputField's hint, which the field
 * displays only while empty, rather than a separate floating label. init reads that text from
 * index 1 of the customInputField styleable. setup then inflates the layout and applies the text
 * as the hint.
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatDelegate

import com.ixnonia.golfscape.R

import kotlinx.android.synthetic.main.custom_input_field_without_place_holder.view.*

class CustomInputFieldWithoutPlaceHolder : LinearLayout {


    private var placeholderString: String = ""

    // Null is stored as an empty string and pushed straight to the hint, so the hint can change
    // after inflation.
    var placeholderText: String?
        get() {
            return placeholderString
        }
        set(value) {
            placeholderString = value ?: ""
            inputField.hint = placeholderText
        }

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
        // Load attributes: index 1 is the placeholder text
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.customInputField, defStyle, 0
        )

        placeholderString = a.getString(
            1
        ) ?: ""
        a.recycle()
    }


    private fun setup() {

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        inflate(context, R.layout.custom_input_field_without_place_holder, this)
        inputField.hint = placeholderText


    }
}
