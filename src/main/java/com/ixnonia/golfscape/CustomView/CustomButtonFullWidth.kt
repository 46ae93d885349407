/*
 * Builds a full-width button from a CardView that inflates its own layout and keeps references to
 * the inflated wrapper card and label. Each constructor runs init and then setup. The label shows
 * placeholderText at inflation and later shows whatever setText writes.
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate
import androidx.cardview.widget.CardView

import com.ixnonia.golfscape.R

class CustomButtonFullWidth : CardView {


    var buttonWrapper: CardView? = null
    var label: TextView? = null

    private var placeholderString: String = ""

    /**
     * Null is stored as an empty string. The setter does not touch label, so after construction
     * the visible text changes only through setText.
     */
    var placeholderText: String?
        get() {
            return placeholderString
        }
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

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs, defStyle)
        setup()
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        context.obtainStyledAttributes(
            attrs, R.styleable.customButton, defStyle, 0
        ).recycle()
    }


    /**
     * Writes nothing if label is null, which happens when the inflated layout had no button_label
     * view.
     */
    fun setText(text: String) {
        label?.text = text
    }


    private fun setup() {

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        inflate(context, R.layout.custom_button_full_width, this)
        label = findViewById(R.id.button_label)
        label?.text = placeholderText ?: ""
        buttonWrapper = findViewById(R.id.button_wrapper)
        // A transparent card background plus zero elevation leaves only the inflated layout
        // visible, with no card shadow.
        this.setCardBackgroundColor(context.resources.getColor(R.color.transparent))
        setCardElevation(0f)
    }
}
