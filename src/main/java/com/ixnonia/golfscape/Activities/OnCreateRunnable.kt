/*
 * Runs on the UI thread and saves the session value from the init-booking reply as the visitor
 * session id through UserDefaultsHandler.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.Model.ResponseModel.InitBookingResponse
import com.ixnonia.golfscape.UserDefaultsHandler

class OnCreateRunnable (
    private val callback: OnCreateCallback,
    private val data: InitBookingResponse
): Runnable {

    override fun run() {
        UserDefaultsHandler.saveVisitorSessionId(callback.activity, data.session)
    }
}
