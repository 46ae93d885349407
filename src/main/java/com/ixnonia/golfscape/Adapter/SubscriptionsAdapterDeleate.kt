/*
 * Callback for a chosen subscription invoice; the invoice may be null.
 */
package com.ixnonia.golfscape.Adapter

import com.ixnonia.golfscape.Model.SubscriptionsInvoice

interface SubscriptionsAdapterDeleate {
    fun subscriptionSelected(index:  Int, data:  SubscriptionsInvoice?)
}
