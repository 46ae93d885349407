/*
 * A full-width variant of the settings row that inflates the settings_cell_full layout and copies
 * labelText into its label view. Every constructor ends with setup, and the label is written only
 * during that call.
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate

import com.ixnonia.golfscape.R

class SettingsCellFull : LinearLayout {

    /**
     * Assigning this after the view is built has no visible effect, because setup has already
     * copied it into the label.
     */
    var labelText: String = ""

    constructor (context: Context) : super(context) {
        init(null, 0)
        setup()
    }

    /**
     * The only constructor that takes a label, and it stores the label before setup reads it.
     */
    constructor (context: Context, label: String) : super(context) {
        labelText = label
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
        context.obtainStyledAttributes(attrs, R.styleable.customInputField, defStyle, 0).recycle()
    }

    private fun setup() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        View.inflate(getContext(), R.layout.settings_cell_full, this)

        // With the XML or plain constructors this writes an empty string.
        this.findViewById<TextView>(R.id.label).text = labelText
    }
}
