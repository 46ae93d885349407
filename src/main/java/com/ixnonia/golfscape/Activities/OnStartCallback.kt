/*
 * Handles the supported-version check. A successful, error-free reply first clears the background
 * app-state flag. It then records whether a forced update is needed and either shows or hides the
 * force-update view.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CustomView.ForceUpdate
import com.ixnonia.golfscape.Model.ResponseModel.SupportedVersionResponse
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler

class OnStartCallback(
    val activity: CourseProfileVisitorActivity
): (Boolean, SupportedVersionResponse?, String) -> Unit {

    override fun invoke(success: Boolean, response: SupportedVersionResponse?, msg: String) {
        if (success) {
            response?.let {
                if (it.error == false) {
                    UserDefaultsHandler.saveAppstateBackground(activity, false)
                    // Only a flag equal to false triggers a forced update; if neither flag is
                    // false, control falls to the else branch.
                    if (it.platform_version_supported == false || it.app_version_supported == false) {
                        UserDefaultsHandler.saveForceUpdate(activity, true)
                        activity.runOnUiThread(OnStartRunnable(this, it))
                    } else {
                        UserDefaultsHandler.saveForceUpdate(activity, false)
                        // This hide call runs directly on the calling thread, not through
                        // runOnUiThread as the show path does.
                        activity.findViewById<ForceUpdate>(R.id.force_update).hideForceUpdateView(
                            HideForceUpdateCallback)
                    }
                }
            }
        }
    }
}
