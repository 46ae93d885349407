/*
 * Singleton no-argument action whose invoke body is empty, so calling it does nothing.
 */
package com.ixnonia.golfscape.Activities

object ValidatePaymentAction : () -> Unit {


    override fun invoke() {
    }
}
