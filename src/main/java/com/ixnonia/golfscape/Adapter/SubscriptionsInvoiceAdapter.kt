/*
 * Feeds a list of subscription items to a RecyclerView in which every position except the last is
 * an invoice line and the last position is a footer showing the total. The view type from
 * getItemViewType picks the layout and holder class in onCreateViewHolder, and onBindViewHolder
 * dispatches on the holder class to bind the item at that position.
 */
package com.ixnonia.golfscape.Adapter

import android.content.Context
import android.util.Log
import android.view.ViewGroup

import com.google.gson.Gson
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.inflate
import com.ixnonia.golfscape.Model.SubscriptionItems

class SubscriptionsInvoiceAdapter(private val subscriptions: List<SubscriptionItems>, private val context: Context, private val currency: String) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    override fun getItemViewType(position: Int): Int {

        // the last item is shown as the total footer
        return if (subscriptions.size-1 == position) {
            footer
        } else {
            normal
        }
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        // The last position always gets the footer type, so a normal holder is in practice bound
        // with lastView false. With a one-item list, that single item is shown only as the footer.
        if (holder is SubscriptionsInvoiceAdapterViewHolder) {
            holder.bindCourse(subscriptions[position], position,currency, subscriptions.size-1 == position)

            Log.wtf("subs count", Gson().toJson(subscriptions))
        } else {
            Log.wtf("subs count foot", Gson().toJson(subscriptions[position]))

            if(holder is SubscriptionsInvoiceFooterAdapterViewHolder)
                holder.bindCourse(subscriptions[position], currency)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return if (viewType == footer) {
            SubscriptionsInvoiceFooterAdapterViewHolder(parent.inflate(R.layout.subscriptions_total_footer, false))
        } else {
            SubscriptionsInvoiceAdapterViewHolder(parent.inflate(R.layout.subscription_invoice_list_cell, false))
        }
    }

    override fun getItemCount(): Int {
        return subscriptions.size
    }

    companion object {
        const val normal = 0
        const val footer = 1
    }

}
