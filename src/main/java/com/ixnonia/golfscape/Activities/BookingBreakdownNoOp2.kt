/*
 * Callback with no arguments whose invoke does nothing when called.
 */
package com.ixnonia.golfscape.Activities

object BookingBreakdownNoOp2 : () -> Unit {
    override fun invoke() {
    }
}
