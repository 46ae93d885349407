/*
 * No-op completion for hiding the loading view after a player selection.
 */
package com.ixnonia.golfscape.Activities

internal class PlayerSelectedLoadingHidden : Function0<Unit> {
    override fun invoke() {
    }

}
