/*
 * Runs on the UI thread. It finds the ForceUpdate view by R.id.force_update and shows it with the
 * version reply, passing the no-op ShowForceUpdateCallback as completion.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CustomView.ForceUpdate
import com.ixnonia.golfscape.Model.ResponseModel.SupportedVersionResponse
import com.ixnonia.golfscape.R

class OnStartRunnable (
    private val callback: OnStartCallback,
    private val data: SupportedVersionResponse
): Runnable {

    override fun run() {
        callback.activity.findViewById<ForceUpdate>(R.id.force_update).showForceUpdateView(data, ShowForceUpdateCallback)
    }
}
