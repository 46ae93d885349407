package com.ixnonia.golfscape.Activities

/**
 * A function object that ignores any call to it and returns Unit.
 */
internal object ContinueTappedNoOp : () -> Unit { override fun invoke() {} }
