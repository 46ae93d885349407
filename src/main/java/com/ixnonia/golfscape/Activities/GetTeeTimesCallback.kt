/*
 * Forwards every tee-time reply, successful or not, unchanged to the UI thread inside a
 * GetTeeTimesRunnable. All filtering happens there, and msg is ignored.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.Model.ResponseModel.UpcomingTeeTimeResponseObject

class GetTeeTimesCallback(
    val activity: CourseProfileVisitorActivity
): (Boolean, ArrayList<UpcomingTeeTimeResponseObject>?, String?) -> Unit {

    override fun invoke(result: Boolean, data: ArrayList<UpcomingTeeTimeResponseObject>?, msg: String?) {
        activity.runOnUiThread(GetTeeTimesRunnable(this@GetTeeTimesCallback, result, data))
    }
}
