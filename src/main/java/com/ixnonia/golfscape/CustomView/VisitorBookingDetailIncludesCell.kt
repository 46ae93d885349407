/*
 * A LinearLayout cell for the items included in a visitor booking. Every constructor runs init and
 * then setup, which turns on AppCompat vector resources and inflates the includes layout into the
 * cell. It adds no behaviour beyond that layout.
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import com.ixnonia.golfscape.R

class VisitorBookingDetailIncludesCell : LinearLayout {

    var labelBig: TextView? = null
    var labelSmall: TextView? = null

    constructor(context: Context) : super(context) {
        init(null, 0); setup()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0); setup()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle); setup()
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // INIT
    //////////////////////////////////////////////////////////////////////////////////////

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        context.obtainStyledAttributes(
                attrs, R.styleable.customInputField, defStyle, 0
        ).recycle()
    }

    private fun setup() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // With this cell as the root, the inflated views become its children and are in place as
        // soon as the constructor returns.
        inflate(context, R.layout.visitor_booking_detailrate_includes_cell, this)
    }
}
