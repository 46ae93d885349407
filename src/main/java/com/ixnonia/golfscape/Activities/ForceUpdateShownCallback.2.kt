/*
 * No-op completion passed when the force update view is shown.
 */
package com.ixnonia.golfscape.Activities

internal class ForceUpdateShownCallback : Function0<Unit> {
    override fun invoke() {
        // ignore
    }
}
