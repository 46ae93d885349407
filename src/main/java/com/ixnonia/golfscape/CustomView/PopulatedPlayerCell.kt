/*
 * A flat card that inflates the populated_player_cell layout into itself, paints it with the app
 * background colour and removes its elevation. Each constructor runs init and then setup, so the
 * content and styling are in place as soon as the view is built.
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate
import androidx.cardview.widget.CardView

import com.ixnonia.golfscape.R

class PopulatedPlayerCell : CardView {

    /**
     * Nothing here assigns these, so they stay null unless code outside this class sets them.
     */
    var labelBig: TextView? = null
    var labelSmall: TextView? = null

    constructor (context: Context) : super(context) {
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

        View.inflate(getContext(), R.layout.populated_player_cell, this);

        setCardBackgroundColor(context.resources.getColor(R.color.backgroundColor));

        setCardElevation(0f);
    }
}
