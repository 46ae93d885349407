/*
 * Acts on a supported-version response only when the call succeeded and data.error is exactly
 * false. It clears the background flag and saves the force-update flag, then either hides the
 * force update view or shows it through ForceUpdateRunnable on the UI thread.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CustomView.ForceUpdate
import com.ixnonia.golfscape.Model.ResponseModel.SupportedVersionResponse
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler

internal class ForceUpdateCallback (val detail: PlayerDetail) : Function3<Boolean, SupportedVersionResponse?, String, Unit> {

    override fun invoke(result: Boolean, data: SupportedVersionResponse?, msg: String) {
        if (result) {
            if (data != null) {
                if (data.error == false) {
                    // entire response was good, set background to false
                    UserDefaultsHandler.saveAppstateBackground(detail, false)

                    // Null flags count as supported, and only an explicit false forces the update,
                    // so platform null with app false gives unsupported.
                    val supported = data.platform_version_supported != false && data.app_version_supported != false

                    if (supported) {
                        UserDefaultsHandler.saveForceUpdate(detail, false)
                        detail.findViewById<ForceUpdate>(R.id.force_update).hideForceUpdateView(ForceUpdateHiddenCallback())

                    } else {
                        // not supported, force the update
                        UserDefaultsHandler.saveForceUpdate(detail, true)

                        detail.runOnUiThread(ForceUpdateRunnable(this, data))
                    }
                }
            }
        }
    }
}
