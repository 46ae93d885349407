/*
 * Provides the same floating-label input as the non-phone field but inflates its own phone layout.
 * init reads the label text and input type from XML. setup then inflates the layout, applies both
 * values and installs a focus listener that moves the label between a centered large style and a
 * bottom small accent style. There is no visitor flag and no extra styling method, so the label
 * changes only on focus events.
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

import kotlinx.android.synthetic.main.custom_input_field_with_place_holder_phone.view.*

class CustomInputFieldWithPlaceHolderPhone : FrameLayout {

    var input_: TextView? = null

    private var placeholderString: String = ""

    // Null becomes an empty string, and the placeholder view is updated at once.
    var placeholderText: String?
        get() {
            return placeholderString
        }
        set(value) {
            placeholderString = value ?: ""
            placeholder.text = placeholderText
        }

    // Default 1 (InputType.TYPE_CLASS_TEXT) applies when the attribute is missing.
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

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes: index 1 is the placeholder text, index 0 the input type
        val a = context.obtainStyledAttributes(
                attrs, R.styleable.customInputField, defStyle, 0
        )

        placeholderString = a.getString(
                1
        ) ?: ""
        inputType = a.getInt(0, 1)
        a.recycle()
    }



    private fun setup() {

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        inflate(context, R.layout.custom_input_field_with_place_holder_phone, this)
        input_ = findViewById(R.id.input)
        placeholder.text = placeholderText
        input.inputType = inputType
        // Losing focus with text keeps the label floated, while losing it on an empty field
        // restores the centered style. Gaining focus always floats the label, even on an empty
        // field.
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
                // Uses the single-argument getAccentColor, with no visitor flag.
                placeholder.setTextColor(Color.parseColor(UserDefaultsHandler.getAccentColor(context)))
                placeholder.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimension(R.dimen._10sp)
                )
            }
        }
    }

}
