/*
 * Shows the force-update view with the version response on the UI thread. HomeStartVersionCallback
 * posts it only when the platform or app version is unsupported.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CustomView.ForceUpdate
import com.ixnonia.golfscape.Model.ResponseModel.SupportedVersionResponse
import com.ixnonia.golfscape.R

internal class ShowForceUpdateRunnable(
    private val outer: HomeStartVersionCallback,
    private val data: SupportedVersionResponse
) : Runnable {
    override fun run() {
        outer.home.findViewById<ForceUpdate>(R.id.force_update)
            .showForceUpdateView(data, ForceUpdateShownCallback())
    }
}
