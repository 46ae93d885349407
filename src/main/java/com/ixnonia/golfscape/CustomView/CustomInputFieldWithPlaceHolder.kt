/*
 * Provides a text input with a floating label. While the field is empty and unfocused, the
 * placeholder view sits centered at a large size. Once the field is focused or filled, the label
 * moves to the bottom at a small size in the accent color. init reads the label text and input
 * type from XML, then setup inflates the layout and installs a focus listener that switches
 * between the two styles. setDisabledMode and inputChangedAutomatically apply the same styles
 * without focus events.
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate

import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler

import kotlinx.android.synthetic.main.custom_input_field_with_place_holder.view.*

class CustomInputFieldWithPlaceHolder : FrameLayout {

    // Passed to every getAccentColor call, so it must be true before a focus or text change for
    // the visitor accent to show.
    var visitor = false
    var input_: TextView? = null

    private var placeholderString: String = ""

    // Setting updates the placeholder view immediately, and null is shown as an empty string.
    var placeholderText: String?
        get() {
            return placeholderString
        }
        set(value) {
            placeholderString = value ?: ""
            placeholder.text = placeholderText
        }

    // Defaults to 1, Android's InputType.TYPE_CLASS_TEXT, when the XML attribute is absent.
    private var inputType:Int=1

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

    // Must run before setup, which copies placeholderString and inputType into the inflated views.
    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes: index 1 is the placeholder text, index 0 the input type
        val a = context.obtainStyledAttributes(
                attrs, R.styleable.customInputField, defStyle, 0
        )

        placeholderString = a.getString(
                1
        ) ?: ""
        inputType = a.getInt(
                0, 1)
        a.recycle()
    }



    private fun setup() {

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        inflate(context, R.layout.custom_input_field_with_place_holder, this)
        input_ = findViewById(R.id.input)
        placeholder.text = placeholderText
        input.inputType = inputType
        // On losing focus, the label returns to the centered style only if the field is empty, so
        // typed text keeps it floated. On gaining focus it always floats, even while empty.
        input.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {

                if(input.text.isEmpty()) {
                    placeholder.gravity = Gravity.CENTER_VERTICAL
                    placeholder.setTextColor(resources.getColor(R.color.placeholder))
                    placeholder.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            resources.getDimension(R.dimen._16sp)
                    )
                }
            } else {


                placeholder.gravity = Gravity.BOTTOM
                // Color.parseColor throws IllegalArgumentException if the stored accent string is
                // not a valid color format.
                placeholder.setTextColor(Color.parseColor(UserDefaultsHandler.getAccentColor(context,visitor)))
                placeholder.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimension(R.dimen._10sp)
                )
            }
        }
    }


    // Passing text floats the label and fills the field, while null leaves the label centered.
    // Either way the field is disabled and its focus listener is replaced by an empty one, so
    // later focus changes no longer restyle the label.
    fun setDisabledMode(text: String? = null) {
        if (text != null) {
            placeholder.gravity = Gravity.BOTTOM
            placeholder.setTextColor(resources.getColor(R.color.placeholder))
            placeholder.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen._10sp)
            )
            input.setText(text)
        } else {
            placeholder.gravity = Gravity.CENTER_VERTICAL
            placeholder.setTextColor(resources.getColor(R.color.placeholder))
            placeholder.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen._16sp)
            )
        }

        input.isEnabled = false
        // Focus changes are ignored while disabled
        input.setOnFocusChangeListener { v, hasFocus ->

        }
    }

    // Only recolors a label that is already floated; an empty field keeps the placeholder color
    // until it gains focus.
    fun setVisitorMode() {
        visitor= true
        if (input.text.isNotEmpty()) {

            placeholder.setTextColor(Color.parseColor(UserDefaultsHandler.getAccentColor(context,visitor)))

        }
    }

    // Resyncs the label after text is set in code, where no focus event fires. For example, after
    // input.setText("abc") the label moves to the bottom at the small size in the accent color.
    fun inputChangedAutomatically() {
        val inputCharLengthEquals0= input.text.isEmpty()
        if(inputCharLengthEquals0) {
            placeholder.gravity = Gravity.CENTER_VERTICAL
            placeholder.setTextColor(resources.getColor(R.color.placeholder))
            placeholder.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen._16sp)
            )
        } else {


            placeholder.gravity = Gravity.BOTTOM
            placeholder.setTextColor(Color.parseColor(UserDefaultsHandler.getAccentColor(context,visitor)))
            placeholder.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen._10sp)
            )
        }
    }
}
