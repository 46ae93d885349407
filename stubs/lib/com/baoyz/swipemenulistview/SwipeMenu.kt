// Stand-in for com.baoyz.swipemenulistview (SwipeMenuListView), which no registry here serves; see
// SwipeMenuListView.kt.
package com.baoyz.swipemenulistview

/** The items of one row's menu, in the order they were added. */
class SwipeMenu {
    val menuItems = ArrayList<SwipeMenuItem>()

    fun addMenuItem(item: SwipeMenuItem) {
        menuItems.add(item)
    }
}
