/*
 * Feeds a list of cancellation reason strings to a list view, one text row per reason, using the
 * member search cell layout. Each row's id is its position.
 */
package com.ixnonia.golfscape.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.ixnonia.golfscape.R

import java.util.ArrayList

class CancellationReasonAdapter(
    private val context: Context,
    private val reason: ArrayList<String>
) : BaseAdapter() {

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
            as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A new row is inflated on every call; convertView is not reused, so no state carries over
        // between positions.
        val view = inflater.inflate(R.layout.member_search_cell, parent, false)
        var itemView = view.findViewById<TextView>(R.id.search_name)
        itemView.text = reason.get(position)
        return view
    }

    override fun getItem(position: Int): String {
        // Returns the plain reason string, so callers get the same text the row shows.
        return reason[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return reason.size
    }
}
