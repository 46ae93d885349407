/*
 * No-op completion passed when the force update view is hidden.
 */
package com.ixnonia.golfscape.Activities

internal class ForceUpdateHiddenCallback : Function0<Unit> {
    override fun invoke() {
        // ignore
    }
}
