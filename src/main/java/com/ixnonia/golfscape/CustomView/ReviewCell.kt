/*
 * A LinearLayout whose content is the review_cell layout, inflated into it by setup after init in
 * every constructor. It holds no state and exposes no members, so any code that fills the inflated
 * views has to look them up by id.
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatDelegate

import com.ixnonia.golfscape.R

class ReviewCell : LinearLayout {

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

        View.inflate(getContext(), R.layout.review_cell, this)
    }
}
