/*
 * Lists SubscriptionsInvoice items in subscription_list_cell rows. It hands each holder its
 * invoice, position, delegate and currency, plus a last-row flag.
 */
package com.ixnonia.golfscape.Adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixnonia.golfscape.Model.SubscriptionsInvoice
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.inflate

class SubscriptionsAdapter(private val subscriptions: List<SubscriptionsInvoice>, private val context: Context, private val delegate: SubscriptionsAdapterDeleate, private val currency: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.subscription_list_cell, false)
        return com.ixnonia.golfscape.Adapter.SubscriptionsAdapterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return subscriptions.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SubscriptionsAdapterViewHolder) {
            // Passes the position along with the invoice so the holder can report both through the
            // delegate; the final argument is true only for the last item.
            holder.bindCourse(subscriptions[position], position,delegate,currency,position == subscriptions.size - 1)
        }
    }
}
