/*
 * Binds one subscription line of the invoice list, showing its display name, its start–end date
 * range and its amount formatted by GlobalFunctions.
 */
package com.ixnonia.golfscape.Adapter

import android.view.View
import android.widget.TextView

import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.Model.SubscriptionItems
import com.ixnonia.golfscape.R

class SubscriptionsInvoiceAdapterViewHolder(private val view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {

    private var subscription: SubscriptionItems? = null

    fun bindCourse(subscription: SubscriptionItems,
                   index: Int,
                   currency: String,
                   lastView: Boolean) {
        this.subscription = subscription
        val dateView: TextView = view.findViewById(R.id.date)
        // Start and end dates each fall back to the same fixed timestamp on their own, so a
        // missing end date still yields a complete "start - end" range.
        val startDate = subscription.startDate ?: "2019-08-01 00:00:00"
        val endDate = subscription.endDate ?: "2019-08-01 00:00:00"
        dateView.text = "${GlobalFunctions.formatDate(startDate, "d MMM yyyy")} - ${GlobalFunctions.formatDate(endDate, "d MMM yyyy")}"

        val nameView: TextView = view.findViewById(R.id.subscription_name)
        nameView.text = subscription.display_name


        val amountView: TextView = view.findViewById(R.id.amount)
        amountView.text = formatPrice(currency, subscription.amount)

        // Only the last row's background is changed here; every other row keeps whatever
        // background its view already has.
        if (lastView)
            view.setBackgroundColor(view.resources.getColor(R.color.transparent))
    }


    fun formatPrice(currency: String, price: Double): String {
        val amount = price
        return GlobalFunctions.getformatedPrice(view.context, amount)
    }

}
