/*
 * Empty completion handler passed to hideForceUpdateView; invoking it does nothing.
 */
package com.ixnonia.golfscape.Activities

object HideForceUpdateCallback: () -> Unit {

    override fun invoke() {
        // no-op
    }
}
