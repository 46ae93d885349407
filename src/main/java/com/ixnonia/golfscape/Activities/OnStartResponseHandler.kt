/*
 * Callback for a supported-version check on VisitorBookingDetail: it stores a force-update flag,
 * then either posts a runnable to the UI thread or hides the ForceUpdate view.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CustomView.ForceUpdate
import com.ixnonia.golfscape.Model.ResponseModel.SupportedVersionResponse
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler

internal class OnStartResponseHandler(val detail: VisitorBookingDetail) :
        Function3<Boolean, SupportedVersionResponse?, String, Unit> {
    override fun invoke(success: Boolean, response: SupportedVersionResponse?, error: String) {
        // Acts only when the call succeeded, a response arrived and its error is explicitly false;
        // a null error or any failure leaves all stored state untouched.
        if (success && response != null && response.error == false) {
            UserDefaultsHandler.saveAppstateBackground(detail, false)
            // Only an explicit false counts as unsupported; null version flags fall through to the
            // supported branch.
            if (response.platform_version_supported == false || response.app_version_supported == false) {
                UserDefaultsHandler.saveForceUpdate(detail, true)
                detail.runOnUiThread(VisitorBookingDetailOnStartRunnable(this, response))
            } else {
                UserDefaultsHandler.saveForceUpdate(detail, false)
                detail.findViewById<ForceUpdate>(R.id.force_update).hideForceUpdateView(VisitorBookingDetailOnStartForceUpdateDone())
            }
        }
    }
}
