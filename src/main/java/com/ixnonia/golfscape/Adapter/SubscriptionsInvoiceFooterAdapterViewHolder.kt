/*
 * Binds the total footer of the invoice list with the amount of the item it receives, which the
 * adapter passes as the list's last item, prefixed by the currency and a space; for a currency
 * "USD" and a formatted amount "40.00" the footer reads "USD 40.00".
 */
package com.ixnonia.golfscape.Adapter

import android.view.View
import android.widget.TextView

import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.Model.SubscriptionItems
import com.ixnonia.golfscape.R

class SubscriptionsInvoiceFooterAdapterViewHolder(private val view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {

    private var subscription: SubscriptionItems? = null

    fun bindCourse(subscription: SubscriptionItems, currency: String) {

        this.subscription = subscription
        val totalView: TextView = view.findViewById(R.id.total_amount)
        totalView.text = formatPrice(currency, subscription.amount)
    }


    fun formatPrice(currency: String, price: Double): String {
        val amount = price
        return currency + " " + GlobalFunctions.getformatedPrice(view.context, amount)
    }

}
