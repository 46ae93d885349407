/*
 * A singleton no-argument function whose invoke takes no action and returns Unit.
 */
package com.ixnonia.golfscape.Activities


internal object HoleSelectedLambda : Function0<Unit> {

    override fun invoke() {
    }
}
