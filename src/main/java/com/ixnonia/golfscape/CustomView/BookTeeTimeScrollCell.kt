/*
 * Provides a LinearLayout cell whose every constructor passes any XML attributes to init and then
 * inflates book_tee_time_scroll_cell into itself through setup, so the content is the same whether
 * the cell is built in code or from XML.
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatDelegate

import com.ixnonia.golfscape.Model.ResponseModel.UpcomingTeeTimeResponseObject
import com.ixnonia.golfscape.R

class BookTeeTimeScrollCell : LinearLayout {
    /**
     * The extra init functions
     */
    private fun init(attrs: AttributeSet?, defStyle: Int) {
        context.obtainStyledAttributes(
            attrs, R.styleable.customInputField, defStyle, 0
        ).recycle()
    }


    constructor(context: Context) : super(context) {
        init(null, 0)
        setup()
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
        setup()
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs, defStyleAttr)
        setup()
    }

    var data: UpcomingTeeTimeResponseObject? = null
    /**
     * Enables AppCompat's process-wide vector-from-resources flag, then inflates the layout with
     * this LinearLayout as its parent, so the layout's views become its children.
     */
    private fun setup()  {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        View.inflate(context, R.layout.book_tee_time_scroll_cell, this)
    }

}
