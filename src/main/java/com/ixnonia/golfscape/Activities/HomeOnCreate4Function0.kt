package com.ixnonia.golfscape.Activities

/**
 * Callback from: onCreate()
 */
object HomeOnCreate4Function0 : () -> Unit {

    /**
     * This callback does nothing, so the caller gets no follow-up work.
     */
    override fun invoke() {
        // Intentionally blank
    }
}
