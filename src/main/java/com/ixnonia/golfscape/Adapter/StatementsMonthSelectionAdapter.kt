/*
 * Lists month strings for picking a statement period, inflating statement_cell_date_selection for
 * each one. Each holder gets the delegate so its taps report the parsed month date.
 */
package com.ixnonia.golfscape.Adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.inflate

import java.util.ArrayList

class StatementsMonthSelectionAdapter(private val statments: ArrayList<String>, private val context: Context, private val adapterDelegate: StatementsMonthSelectionAdapterDelegate) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.statement_cell_date_selection, false)
        return StatementsMonthSelectionViewHolder(view)
    }
    override fun getItemCount(): Int {
        return statments.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is StatementsMonthSelectionViewHolder) {
            // The last argument is true only at the final position, which drops that row's bottom
            // border.
            holder.bindCourse(statments[position],adapterDelegate,position == statments.size - 1)
        }
    }


}
