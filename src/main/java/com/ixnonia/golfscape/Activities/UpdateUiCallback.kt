/*
 * Singleton no-argument handler whose invoke does nothing when called.
 */
package com.ixnonia.golfscape.Activities

object UpdateUiCallback: () -> Unit {

    override fun invoke() {
        // no-op
    }
}
