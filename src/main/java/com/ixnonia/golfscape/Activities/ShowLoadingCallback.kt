/*
 * Has an empty body, so invoking it has no effect.
 */
package com.ixnonia.golfscape.Activities

internal object ShowLoadingCallback : Function0<Unit> {
    override fun invoke() {
    }
}
