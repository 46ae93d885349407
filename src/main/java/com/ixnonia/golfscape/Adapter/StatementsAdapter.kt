/*
 * Shows SalesRecord statements as a list, inflating statement_list_cell for each row. It passes
 * each holder its record and a flag that marks the final row.
 */
package com.ixnonia.golfscape.Adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixnonia.golfscape.Model.SalesRecord
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.inflate

import java.util.ArrayList

class StatementsAdapter(private val statments: ArrayList<SalesRecord>, private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.statement_list_cell, false)
        return StatementsAdapterViewHolder(view)
    }
    override fun getItemCount(): Int {
        return statments.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is StatementsAdapterViewHolder) {
            // The flag is true only at the last position, e.g. index 3 of 4 records, and that row
            // gets a transparent background instead of the bottom-border drawable.
            holder.bindCourse(statments[position],position == statments.size - 1)
        }
    }


}
