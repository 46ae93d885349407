/*
 * No-op completion callback; invoking it has no effect.
 */
package com.ixnonia.golfscape.Activities

class VisitorBookingDetailOnPauseDone: Function0<Unit> {
    override fun invoke() { }
}
