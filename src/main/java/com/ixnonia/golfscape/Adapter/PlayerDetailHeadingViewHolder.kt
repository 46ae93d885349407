/*
 * Shows a heading text in a RecyclerView row. Headings after the first get fixed margins, while
 * the first one gets back the layout params the view had when the holder was created.
 */
package com.ixnonia.golfscape.Adapter

import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixnonia.golfscape.R

class PlayerDetailHeadingViewHolder(private val view: TextView) : RecyclerView.ViewHolder(view) {
    /**
     * Captured at construction, before any bind replaces them, so that a holder reused for
     * position 0 can restore them.
     */
    private val defaultLayoutParams = view.layoutParams
    fun bindCourse(text: String, position: Int) {
        view.text = text

        if (position != 0) {
            // Margins come from dimension resources: 22dp on the left and right, 8dp on top and
            // 5dp at the bottom.
            val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(view.context.resources.getDimensionPixelSize(R.dimen._22dp),
                    view.context.resources.getDimensionPixelSize(R.dimen._8dp),
                    view.context.resources.getDimensionPixelSize(R.dimen._22dp),
                    view.context.resources.getDimensionPixelSize(R.dimen._5dp))
            view.layoutParams = layoutParams
        } else if (defaultLayoutParams != null) {
            view.layoutParams = defaultLayoutParams
        }
    }
}
