/*
 * Handles the supported-version check, acting only when status is true and the response reports no
 * error, so a null response is ignored. It then clears the background app-state flag. Next it
 * either clears the force-update flag and hides the force-update view, or saves the flag and shows
 * the view with the response.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CustomView.ForceUpdate
import com.ixnonia.golfscape.Model.ResponseModel.SupportedVersionResponse
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler

class MemberBookingDetailOnStartCallback(val detail: MemberBookingDetail): (Boolean, SupportedVersionResponse?, String) -> Unit {
    override fun invoke(status: Boolean, response: SupportedVersionResponse?, message: String) {
        if (status && (!(response?.error ?: true))) {
            UserDefaultsHandler.saveAppstateBackground(this.detail, false)
            // A missing version flag counts as supported.
            if ((response?.platform_version_supported ?: true) && (response?.app_version_supported ?: true)) {
                UserDefaultsHandler.saveForceUpdate(this.detail, false)
                this.detail.findViewById<ForceUpdate>(R.id.force_update).hideForceUpdateView {}
            }
            else {
                UserDefaultsHandler.saveForceUpdate(this.detail, true)
                this.detail.runOnUiThread {
                    this.detail.findViewById<ForceUpdate>(R.id.force_update).showForceUpdateView(response){}
                }
            }
        }
    }
}
