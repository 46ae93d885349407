/*
 * On a successful init-booking reply with a body, schedules OnCreateRunnable on the activity's UI
 * thread. Unlike the other callbacks here, it checks no error flag.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.Model.ResponseModel.InitBookingResponse

class OnCreateCallback(
    val activity: CourseProfileVisitorActivity
): (Boolean, InitBookingResponse?, String) -> Unit {

    override fun invoke(success: Boolean, response: InitBookingResponse?, msg: String) {
        if (success) {
            response?.let {
                activity.runOnUiThread(OnCreateRunnable(this, it))
            }
        }
    }
}
