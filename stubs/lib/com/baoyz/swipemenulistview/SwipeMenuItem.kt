// Stand-in for com.baoyz.swipemenulistview (SwipeMenuListView), which no registry here serves; see
// SwipeMenuListView.kt.
package com.baoyz.swipemenulistview

import android.content.Context
import android.graphics.drawable.Drawable

/** One button of a row's menu: its background, width in pixels and icon. */
class SwipeMenuItem(val context: Context) {
    var backgroundDrawable: Drawable? = null
    var itemWidth = 0
    var iconDrawable: Drawable? = null

    fun setBackground(background: Drawable) { backgroundDrawable = background }

    fun setWidth(width: Int) { itemWidth = width }

    fun setIcon(resId: Int) { iconDrawable = context.resources.getDrawable(resId, context.theme) }
}
