/*
 * Runs on the UI thread and saves the response's session as the visitor session id, passing the
 * activity held by the outer callback.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.Model.ResponseModel.InitBookingResponse
import com.ixnonia.golfscape.UserDefaultsHandler

class VisitorBookingDetailAllRequiredRunnable(private val outer: VisitorBookingDetailAllRequiredCallback, private val data: InitBookingResponse): Runnable {
    override fun run() {
        UserDefaultsHandler.saveVisitorSessionId(outer.detail, data.session)
    }
}
