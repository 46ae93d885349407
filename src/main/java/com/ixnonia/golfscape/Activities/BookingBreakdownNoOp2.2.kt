/*
 * A second shared no-argument action whose invoke also does nothing.
 */
package com.ixnonia.golfscape.Activities

internal object BookingBreakdownNoOp2 : () -> Unit { override fun invoke() { } }
