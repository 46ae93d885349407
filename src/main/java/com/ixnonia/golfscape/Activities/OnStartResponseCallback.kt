/*
 * Handles a supported-version check for CheckoutActivity. On an error-free response it clears the
 * background-state flag, then saves the force-update flag and shows or hides the ForceUpdate view.
 * Failed or error responses change nothing.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CustomView.ForceUpdate
import com.ixnonia.golfscape.Model.ResponseModel.SupportedVersionResponse
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler

internal class OnStartResponseCallback(private val activity: CheckoutActivity) : Function3<Boolean, SupportedVersionResponse?, String, Unit> {
    override fun invoke(
        success: Boolean,
        response: SupportedVersionResponse?,
        msg: String
    ) {
        // This test is true only for a non-null response, so response is used below without a null
        // check.
        if (success && response?.error == false) {
            UserDefaultsHandler.saveAppstateBackground(activity, false)

            // Comparing with false rather than negating means that only an explicit false forces
            // an update.
            if (response.platform_version_supported == false ||
                response.app_version_supported == false) {
                UserDefaultsHandler.saveForceUpdate(activity, true)
                activity.runOnUiThread {
                    activity.findViewById<ForceUpdate>(R.id.force_update).showForceUpdateView(
                        supported_version_response = response,
                        completion = {}
                    )
                }
            }
            else {
                UserDefaultsHandler.saveForceUpdate(activity, false)
                activity.findViewById<ForceUpdate>(R.id.force_update).hideForceUpdateView { }
            }
        }
    }
}
