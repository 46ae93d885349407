package com.ixnonia.golfscape.Activities

/**
 * Used by: hideLoadingView
 */
object HomeHideLoadingView1 : () -> Unit {

    /**
     * This callback does nothing, so hiding the loading view has no follow-up step.
     */
    override fun invoke(){
        // Intentionally blank
    }
}
