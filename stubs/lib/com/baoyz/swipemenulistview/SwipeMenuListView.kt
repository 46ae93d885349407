// Stand-in for com.baoyz.swipemenulistview (SwipeMenuListView), which no registry here serves: a
// ListView whose rows show, beside the adapter's own view, the menu items that the SwipeMenuCreator
// makes, and report a tap on one to the OnMenuItemClickListener. Only the members the app calls.
package com.baoyz.swipemenulistview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.ListView

class SwipeMenuListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.listViewStyle) :
    ListView(context, attrs, defStyle) {

    /** position of the row, its menu, index of the tapped item; the answer is whether to keep the menu open. */
    fun interface OnMenuItemClickListener {
        fun onMenuItemClick(position: Int, menu: SwipeMenu, index: Int): Boolean
    }

    private var menuCreator: SwipeMenuCreator? = null
    private var menuItemClickListener: OnMenuItemClickListener? = null

    fun setMenuCreator(menuCreator: SwipeMenuCreator) {
        this.menuCreator = menuCreator
    }

    fun setOnMenuItemClickListener(listener: OnMenuItemClickListener) {
        menuItemClickListener = listener
    }

    override fun setAdapter(adapter: ListAdapter?) {
        super.setAdapter(adapter?.let { MenuAdapter(it) })
    }

    /** Wraps each row of the app's adapter in a horizontal layout that ends with the row's menu. */
    private inner class MenuAdapter(val inner: ListAdapter) : BaseAdapter() {
        override fun getCount() = inner.count
        override fun getItem(position: Int): Any? = inner.getItem(position)
        override fun getItemId(position: Int) = inner.getItemId(position)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
            row.addView(inner.getView(position, null, row), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            val menu = SwipeMenu()
            menuCreator?.create(menu)
            menu.menuItems.forEachIndexed { index, item ->
                val button = ImageView(context).apply {
                    background = item.backgroundDrawable
                    setImageDrawable(item.iconDrawable)
                    scaleType = ImageView.ScaleType.CENTER
                    setOnClickListener { menuItemClickListener?.onMenuItemClick(position, menu, index) }
                }
                row.addView(button, LinearLayout.LayoutParams(item.itemWidth, ViewGroup.LayoutParams.MATCH_PARENT).apply { gravity = Gravity.CENTER_VERTICAL })
            }
            return row
        }
    }
}
