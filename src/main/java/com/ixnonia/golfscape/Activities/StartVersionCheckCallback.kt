/*
 * Handles the supported-version reply for a BookingViewActivity. A successful, error-free response
 * clears the background flag, records whether a forced update is needed, and shows or hides the
 * activity's ForceUpdate view. A failed, null or error response changes nothing, so the background
 * flag stays set and the check can run again.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CustomView.ForceUpdate
import com.ixnonia.golfscape.Model.ResponseModel.SupportedVersionResponse
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler

internal class StartVersionCheckCallback(private val activity: BookingViewActivity) : Function3<Boolean, SupportedVersionResponse?, String, Unit> {
    override fun invoke(success: Boolean, response: SupportedVersionResponse?, msg: String) {
        if(success && response != null && response.error == false){

            //valid response, now save to storage ...
            UserDefaultsHandler.saveAppstateBackground(activity,false)

            // Only an explicit false on the platform or app flag forces the update; null counts as
            // supported.
            if(response.platform_version_supported != null && !response.platform_version_supported!! || response.app_version_supported != null && !response.app_version_supported!!){
                // Version not supported
                UserDefaultsHandler.saveForceUpdate(activity,true)

                // Showing the view is posted to the activity's UI thread.
                activity.runOnUiThread{
                    activity.findViewById<ForceUpdate>(R.id.force_update).showForceUpdateView(response, {})
                }
            }else{
                // Version supported
                UserDefaultsHandler.saveForceUpdate(activity,false)
                activity.findViewById<ForceUpdate>(R.id.force_update).hideForceUpdateView({})

            }
        }
    }
}
