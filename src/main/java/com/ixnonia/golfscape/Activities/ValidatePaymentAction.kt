/*
 * Shared singleton action; calling invoke has no effect.
 */
package com.ixnonia.golfscape.Activities


object ValidatePaymentAction : Function0<Unit> {
    override
    fun invoke() {
        // Intentionally does nothing
    }
}
