/*
 * Does nothing when invoked; fills a slot that needs a no-argument callback.
 */
package com.ixnonia.golfscape.Activities

internal object ForceUpdateHiddenCallback : Function0<Unit> {
    override fun invoke() {
    }
}
