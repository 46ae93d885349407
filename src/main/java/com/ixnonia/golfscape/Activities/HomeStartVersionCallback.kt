/*
 * Handles the supported-version answer at start-up. Failed calls, null responses and error
 * responses change nothing.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CustomView.ForceUpdate
import com.ixnonia.golfscape.Model.ResponseModel.SupportedVersionResponse
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler

internal class HomeStartVersionCallback(val home: Home) :
    Function3<Boolean, SupportedVersionResponse?, String, Unit> {
    override fun invoke(
        result: Boolean,
        response: SupportedVersionResponse?,
        msg: String
    ) {
        if (result) {
            // A null response makes this comparison false, so it is skipped; inside the block,
            // response is non-null.
            if (response?.error == false) {

                UserDefaultsHandler.saveAppstateBackground(home, false)

                // A false value in either flag forces the update; a null flag counts as supported,
                // because null == false is false.
                if (response.platform_version_supported == false || response.app_version_supported == false) {
                    // The flag is stored before the view is posted, so it is set even before the
                    // UI thread shows anything.
                    UserDefaultsHandler.saveForceUpdate(home, true)

                    home.runOnUiThread(ShowForceUpdateRunnable(this, response))
                } else {
                    UserDefaultsHandler.saveForceUpdate(home, false)
                    // The view is touched on the UI thread, as the answer comes on the network thread.
                    home.runOnUiThread { home.findViewById<ForceUpdate>(R.id.force_update)
                        .hideForceUpdateView(ForceUpdateHiddenCallback()) }
                }
            }
        }
    }
}
