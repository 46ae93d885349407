// Stand-in for com.baoyz.swipemenulistview (SwipeMenuListView), which no registry here serves; see
// SwipeMenuListView.kt.
package com.baoyz.swipemenulistview

/** Fills the menu that each row of a SwipeMenuListView shows. */
interface SwipeMenuCreator {
    fun create(menu: SwipeMenu)
}
