package com.ixnonia.golfscape.Activities

/**
 * No-op callback used while loading the booking breakdown.
 */
object BookingBreakdownNoOp1 : () -> Unit {
    /**
     * Empty body, so calling it any number of times has no effect.
     */
    override fun invoke() {
    }
}
