/*
 * No-op completion for hiding the loading view after a breakdown failure.
 */
package com.ixnonia.golfscape.Activities

internal object BookingErrorLoadingHidden : Function0<Unit> {
    override fun invoke() {
    }

}
