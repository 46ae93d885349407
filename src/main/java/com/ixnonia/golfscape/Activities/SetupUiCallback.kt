/*
 * A no-argument callback that does nothing when invoked.
 */
package com.ixnonia.golfscape.Activities

internal class SetupUiCallback : Function0<Unit> {
    override fun invoke() {

    }
}
