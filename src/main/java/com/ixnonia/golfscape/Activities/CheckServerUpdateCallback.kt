/*
 * Accepts the reply to the course-detail update check. It hands the data to the UI thread through
 * CheckServerUpdateRunnable only when the call succeeded, a body is present, error is false and
 * updated is true.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.Model.ResponseModel.CourseDetailResponse

class CheckServerUpdateCallback(
    val activity: CourseProfileVisitorActivity
): (Boolean, CourseDetailResponse?, String) -> Unit {

    override fun invoke(success: Boolean, response: CourseDetailResponse?, msg: String) {
        if (success) {
            response?.let {
                // Only an exact false error flag passes this check, and the msg argument is never
                // read here.
                if (it.error == false) {
                    if (it.updated == true) {
                        activity.runOnUiThread(CheckServerUpdateRunnable(this, it))
                    }
                }
            }
        }
    }
}
