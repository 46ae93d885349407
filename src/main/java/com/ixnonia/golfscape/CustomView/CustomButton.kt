/*
 * A flat card button whose text sits in an inflated label. setup inflates the layout, keeps the
 * label and the inner button_wrapper card, and clears this card's background and shadow. Callers
 * then change the text through setText.
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.cardview.widget.CardView
import com.ixnonia.golfscape.R

class CustomButton : CardView {
    var label: TextView? = null
    var buttonWrapper: CardView? = null

    /**
     * Backing value for placeholderText. Assigning null stores an empty string.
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
            attrs, R.styleable.customButton, defStyle, 0
        ).recycle()
    }

    /**
     * Writes straight to the cached label. It does nothing if the layout has no button_label,
     * because label is then null.
     */
    fun setText(text: String) {
        label?.text = text
    }

    private fun setup() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        View.inflate(context, R.layout.custom_button, this)

        label = findViewById<TextView?>(R.id.button_label)
        label = findViewById(R.id.button_label)
        // Runs during construction, while placeholderString still holds its initial empty string,
        // so the label starts blank. Later assignments to placeholderText do not reach the label;
        // only setText changes it.
        label.let { it?.text = placeholderText ?: "" }
        buttonWrapper = findViewById(R.id.button_wrapper)
        setCardBackgroundColor(context.resources.getColor(R.color.transparent))
        cardElevation = 0f
    }
}
