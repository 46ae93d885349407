/*
 * Runs the same supported-version check as the start-up callback. The forced-update case goes to
 * HomeOnCreate4Runnable1 with the activity and the response, and HomeOnCreate4Function0 is passed
 * when the force-update view is hidden.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CustomView.ForceUpdate
import com.ixnonia.golfscape.Model.ResponseModel.SupportedVersionResponse
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler

internal class HomeVersionCheckCallback(val home: Home) :
    Function3<Boolean, SupportedVersionResponse?, String, Unit> {
    override fun invoke(
        result: Boolean,
        response: SupportedVersionResponse?,
        msg: String
    ) {
        if (result) {
            // A null response makes this comparison false, so nothing is stored; inside the block,
            // response is non-null.
            if (response?.error == false) {

                UserDefaultsHandler.saveAppstateBackground(home, false)

                // A false value in either flag forces the update; a null flag is treated as
                // supported.
                if (response.platform_version_supported == false || response.app_version_supported == false) {
                    UserDefaultsHandler.saveForceUpdate(home, true)

                    home.runOnUiThread(
                        HomeOnCreate4Runnable1(
                            home,
                            response
                        )
                    )
                } else {
                    // A supported version clears any earlier forced-update flag.
                    UserDefaultsHandler.saveForceUpdate(home, false)
                    // The view is touched on the UI thread, as the answer comes on the network thread.
                    home.runOnUiThread { home.findViewById<ForceUpdate>(R.id.force_update).hideForceUpdateView(
                        HomeOnCreate4Function0
                    ) }
                }
            }
        }
    }
}
