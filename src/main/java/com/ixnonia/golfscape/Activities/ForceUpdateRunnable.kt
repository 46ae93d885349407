/*
 * Shows the force update view with the version response; ForceUpdateCallback posts it to the UI
 * thread when either version is unsupported.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CustomView.ForceUpdate
import com.ixnonia.golfscape.Model.ResponseModel.SupportedVersionResponse
import com.ixnonia.golfscape.R

internal class ForceUpdateRunnable (private val outer : ForceUpdateCallback, private val data : SupportedVersionResponse)
    : Runnable {
    override fun run() {
        outer.detail.findViewById<ForceUpdate>(R.id.force_update).showForceUpdateView(data, ForceUpdateShownCallback())
    }
}
