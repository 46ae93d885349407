/*
 * Extends the section so its content area holds a horizontally scrolling row: setup runs the
 * parent inflation, then adds the scroll view.
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

class HomePageSecionHorizontalScroll : HomePageSecion {

    constructor(context: Context) : super(context) {

    }

    override fun setup() {
        super.setup()

        addScrollView()
    }

    var scrollView: HorizontalScrollView? = null
    var scrollContent: LinearLayout? = null

    /**
     * Depends on content being set by super.setup. If content is null, the scroll view is built
     * but never attached.
     */
    fun addScrollView() {

        scrollView = HorizontalScrollView(context)
        scrollView?.isHorizontalScrollBarEnabled = false

        scrollContent = LinearLayout(context)

        content?.orientation = LinearLayout.HORIZONTAL

        scrollView?.isHorizontalScrollBarEnabled = false

        scrollView?.addView(scrollContent)
        content?.addView(scrollView)
    }

}
