/*
 * Shows the force-update view with the supported-version response, using the activity reached
 * through the outer OnStartResponseHandler, and passes an empty completion callback.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CustomView.ForceUpdate
import com.ixnonia.golfscape.Model.ResponseModel.SupportedVersionResponse
import com.ixnonia.golfscape.R

internal class VisitorBookingDetailOnStartRunnable(private val outer: OnStartResponseHandler,private val data: SupportedVersionResponse): Runnable {
    override fun run() {
        outer.detail.findViewById<ForceUpdate>(R.id.force_update).showForceUpdateView(data, VisitorBookingDetailOnStartDone())
    }
}
