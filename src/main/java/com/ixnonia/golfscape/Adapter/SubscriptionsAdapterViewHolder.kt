/*
 * Binds one invoice row of a subscriptions list, showing the invoice date, the invoice number
 * through a string resource and the balance formatted by GlobalFunctions. Tapping the row reports
 * its position and invoice to the delegate, and the last row gets a transparent background instead
 * of the bottom border.
 */
package com.ixnonia.golfscape.Adapter

import android.view.View
import android.widget.TextView

import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.Model.SubscriptionsInvoice
import com.ixnonia.golfscape.R

class SubscriptionsAdapterViewHolder(private val view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {

    private var subscription: SubscriptionsInvoice? = null

    fun bindCourse(subscription: SubscriptionsInvoice,
                   index: Int,
                   subscriptionsAdapterDeleate: SubscriptionsAdapterDeleate,
                   currency: String,
                   lastView: Boolean) {
        this.subscription = subscription
        val dateView: TextView = view.findViewById(R.id.date)
        // A null invoiceDate falls back to a fixed timestamp, so the date view always receives
        // formatted text.
        val date = subscription.invoiceDate ?: "2019-08-01 00:00:00"
        dateView.text = GlobalFunctions.formatDate(date, "d MMM yyyy")

        val invoiceNumber: TextView = view.findViewById(R.id.number_value)
        invoiceNumber.text = String.format(view.resources.getString(R.string.invoice_value), subscription.invoiceNumber)

        val amountView: TextView = view.findViewById(R.id.amount)
        amountView.text = formatPrice(currency, subscription.balance)

        // The listener reads the subscription field rather than the parameter, so the invoice it
        // reports is the one bound to this holder most recently.
        view.setOnClickListener {
            subscriptionsAdapterDeleate.subscriptionSelected(index, this.subscription)
        }
        if (lastView)
            view.setBackgroundColor(view.resources.getColor(R.color.transparent))
        else
            view.setBackground(view.resources.getDrawable(R.drawable.background_bottom_border_black_color))
    }


    fun formatPrice(currency: String, price: Double): String {
        val amount = price
        return GlobalFunctions.getformatedPrice(view.context, amount)
    }

}
