/*
 * Empty completion handler given to showForceUpdateView; its invoke does nothing.
 */
package com.ixnonia.golfscape.Activities

object ShowForceUpdateCallback: () -> Unit {

    override fun invoke() {
        // no-op
    }
}
