/*
 * No-op completion for hiding the loading view after a successful breakdown.
 */
package com.ixnonia.golfscape.Activities

internal object BookingLoadingHidden : Function0<Unit> {
    override fun invoke() {
    }

}
