/*
 * Handles a version-support check for the checkout activity. It acts only on a successful response
 * that is not flagged as an error. It first saves false through saveAppstateBackground, then saves
 * a force-update flag and shows or hides the force update view to match.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CustomView.ForceUpdate
import com.ixnonia.golfscape.Model.ResponseModel.SupportedVersionResponse
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler

internal class SupportedVersionCallback(
    private val activity: VisitorCheckoutActivity
) : (Boolean, SupportedVersionResponse?, String) -> Unit {
    override fun invoke(success: Boolean, response: SupportedVersionResponse?, message: String) {
        // For a null response this comparison is null, not false, so the response is ignored; it
        // also lets the lines below treat response as non-null.
        if (success && response?.error == false) {

            UserDefaultsHandler.saveAppstateBackground(activity, false)

            // If either flag is exactly false, the update view is shown; any other value takes the
            // else branch.
            if (response.platform_version_supported == false ||
                response.app_version_supported == false
            ) {

                UserDefaultsHandler.saveForceUpdate(activity, true)

                activity.runOnUiThread {
                    activity.findViewById<ForceUpdate>(R.id.force_update)
                        .showForceUpdateView(response) { }
                }
            } else {
                UserDefaultsHandler.saveForceUpdate(activity, false)
                activity.findViewById<ForceUpdate>(R.id.force_update).hideForceUpdateView { }
            }
        }
    }
}
