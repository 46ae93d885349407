/*
 * Represents a single featured-destination row: setup inflates featured_list_cell into this
 * LinearLayout. The owner fills its label and flag views and sets data, which the owner's click
 * handler later reads back.
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatDelegate

import com.ixnonia.golfscape.Model.FeaturedDestinationsObject
import com.ixnonia.golfscape.R

class FeaturedListCell : LinearLayout {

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

    /**
     * The destination this cell stands for; it stays null until the owner assigns it.
     */
    var data: FeaturedDestinationsObject? = null

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        context.obtainStyledAttributes(
                attrs, R.styleable.customInputField, defStyle, 0).recycle()

    }

    private fun setup() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        View.inflate(context, R.layout.featured_list_cell, this)
    }

}
