/*
 * Handles the result of the visitor tee-time request by copying course flags, policies and
 * tee-time data onto the SelectTeeTimeActivity and refreshing its hole selector and tee sheet. A
 * failed request goes to VisitorRequestFailure, and a response flagged with an error goes to
 * VisitorResponseError, both run on the UI thread. When tee times are found, the field assignments
 * run on the calling thread, while logging and view updates are posted through runOnUiThread.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.GetTeeTimeMembersResponse
import com.ixnonia.golfscape.R
import java.util.Date
import android.view.View

internal class FetchTeeTimeResponseLambda(
    private val activity: SelectTeeTimeActivity,
    private val beforeSend: Date
) : Function3<Boolean, GetTeeTimeMembersResponse?, String, Unit> {

    override fun invoke(success: Boolean, response: GetTeeTimeMembersResponse?, message: String) {
        // When success is false, the response and message pass unchanged to VisitorRequestFailure
        // and the activity's fields are left as they were.
        if (!success) {
            activity.runOnUiThread(VisitorRequestFailure(activity, beforeSend, response, message))
            return
        }

        // A null response or a null error flag does not equal false, so both fall through to the
        // VisitorResponseError branch.
        if (response?.error == false) {
            activity.threeTeeCourse = response.threetee_course ?: false
            activity.pay_at_course = response.payAtCourse ?: false
            activity.only_pay_at_course = response.only_pay_at_course ?: false
            // A missing teetimes list counts as size 0, which sends control to the no-availability
            // path.
            val teeTimeSize = response.teetimes?.size ?: 0

            // The elapsed time from beforeSend is logged under "tee_times" here and under
            // "no_availability" in the else branch.
            if (teeTimeSize > 0) {
                activity.runOnUiThread {
                    LogHelper.time_request(
                        activity,
                        "tee_times",
                        GlobalFunctions.timeMillisBetween(beforeSend, Date()).toString(),
                        activity.visitorMode
                    )
                }
                activity.appliedPolicy = response.appliedPolicy ?: " Cancellation Policy"
                activity.cancellationPolicy = response.cancellationPolicy ?: ""
                activity.teeModel = response.teetimes
                activity.teeTimes = response.orderedTeeTimes ?: hashMapOf()
                activity.time = response.teeStartTimes
                activity.runOnUiThread {
                    activity.updateHoleSelector(response.gameType ?: ArrayList<String>())
                    activity.updateTeeSheetVisitor()
                }
            } else {
                activity.runOnUiThread {
                    LogHelper.time_request(
                        activity,
                        "no_availability",
                        GlobalFunctions.timeMillisBetween(beforeSend, Date()).toString(),
                        activity.visitorMode
                    )
                    // Clears the tee times and start times so the rebuilt sheet shows no slots,
                    // and then reveals the no_availability view.
                    activity.teeTimes = hashMapOf()
                    activity.time = ArrayList()
                    activity.updateHoleSelector(response?.gameType ?: ArrayList<String>())
                    activity.updateTeeSheetVisitor()
                    activity.findViewById<View>(R.id.no_availability).visibility = View.VISIBLE
                }
            }
        } else {
            activity.runOnUiThread(VisitorResponseError(activity, beforeSend, response, message))
        }
    }
}
