/*
 * Shows a failed visitor tee-time request when run. It logs the milliseconds since beforSend under
 * "error", then hides the loading view. Once the loading view is hidden, it shows a retry message
 * in the error view. The message text does not depend on data or msg.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CustomView.ErrorView
import com.ixnonia.golfscape.CustomView.LoadingView
import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.GetTeeTimeMembersResponse
import com.ixnonia.golfscape.R
import java.util.Date

internal class VisitorRequestFailure(private val parent: SelectTeeTimeActivity, private val beforSend: Date, private val data: GetTeeTimeMembersResponse?, private val msg: String): Runnable {
    override fun run() {
        val after = Date()
        LogHelper.time_request(parent, "error", GlobalFunctions.timeMillisBetween(beforSend, after).toString(), parent.visitorMode)
        data?.message
        (parent.findViewById(R.id.loading_view) as LoadingView).hideLoadingView({
            val errorViw = (parent.findViewById(R.id.error_view) as ErrorView)
            errorViw.showErrorMessage("Connecting...\nPlease try again")
        })
    }

}
