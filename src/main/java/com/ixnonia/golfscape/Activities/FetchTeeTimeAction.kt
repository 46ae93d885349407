/*
 * Requests the member tee times for the activity's selected date and property and applies the
 * response to SelectTeeTimeActivity. invoke clears the three-tee flag, records a start time and
 * calls the API. The callback then takes one of three paths: it groups the tee times and redraws
 * the hole selector and sheet, it shows an empty sheet with the no-availability view, or it hides
 * the loading view and shows a retry message. Each path logs the elapsed milliseconds under
 * "tee_times", "no_availability" or "error".
 */
package com.ixnonia.golfscape.Activities

import android.view.View
import com.ixnonia.golfscape.CustomView.ErrorView
import com.ixnonia.golfscape.CustomView.LoadingView
import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler
import java.util.Date

/**
 * Implements the Kotlin function type () -> Unit, so an instance can be called like a no-argument
 * lambda; each call starts one request for the held activity.
 */
class FetchTeeTimeAction(private val activity: SelectTeeTimeActivity): () -> Unit {
    override fun invoke() {
        val before = activity
        // The flag stays false until a successful response assigns it again.
        before.threeTeeCourse = false
        // Start time for the elapsed milliseconds that each branch logs.
        val beforSend = Date()
        var after = activity
        // If property or its id is null, "0" is sent as the property id. View changes in the
        // callback are wrapped in runOnUiThread.
        APIgolfscape_.getMemberTeeTime(after, UserDefaultsHandler.getSessionId(after), after.property?.properyId ?: "0", UserDefaultsHandler.getCurrency(after), after.selectedDate, "en") { success, data, msg ->
            if (success) {
                // Only a response whose error flag is exactly false counts as a result, so a null
                // flag takes the error branch.
                if (data != null && data.error == false) {
                    activity.threeTeeCourse = data.threetee_course ?: false
                    activity.pay_at_course = data.payAtCourse ?: false
                    activity.only_pay_at_course = data.only_pay_at_course ?: false
                    // A null tee-time list counts as size 0 and leads to the no-availability
                    // branch.
                    if ((data.teetimes?.size ?: 0) > 0) {
                        activity.runOnUiThread {
                            LogHelper.time_request(activity, "tee_times", GlobalFunctions.timeMillisBetween(beforSend, Date()).toString(), activity.visitorMode)
                        }
                        // Tee times are grouped first, then the sheet is refreshed on the UI thread
                        data.processTeeTimeData {
                            activity.appliedPolicy = data.appliedPolicy ?: " Cancellation Policy"
                            activity.cancellationPolicy = data.cancellationPolicy ?: ""
                            activity.teeTimes = data.orderedTeeTimes ?: HashMap()
                            activity.time = data.teeStartTimes
                            activity.runOnUiThread {
                                // The hole selector is updated before the sheet is redrawn. A
                                // missing game-type list becomes an empty list.
                                activity.updateHoleSelector(data.gameType ?: ArrayList())
                                activity.updateTeeSheet()
                            }
                        }
                    } else {
                        activity.runOnUiThread {
                            LogHelper.time_request(activity, "no_availability", GlobalFunctions.timeMillisBetween(beforSend, Date()).toString(), activity.visitorMode)
                            // Results from an earlier fetch are replaced with empty collections,
                            // so the redrawn sheet is blank.
                            activity.teeTimes = HashMap()
                            activity.time = ArrayList()
                            activity.updateHoleSelector(data.gameType ?: ArrayList())
                            activity.updateTeeSheet()
                            activity.findViewById<View>(R.id.no_availability).visibility = View.VISIBLE
                        }
                    }
                } else {
                    activity.runOnUiThread {
                        LogHelper.time_request(activity, "error", GlobalFunctions.timeMillisBetween(beforSend, Date()).toString(), activity.visitorMode)
                        data?.message
                        (activity.findViewById(R.id.loading_view) as LoadingView).hideLoadingView({
                            val errorViw = (activity.findViewById(R.id.error_view) as ErrorView)
                            errorViw.showErrorMessage("Connecting...\nPlease try again")
                        })
                    }
                }
            } else {
                // The request itself did not succeed. This branch shows the same retry message as
                // a response error.
                activity.runOnUiThread {
                    LogHelper.time_request(activity, "error", GlobalFunctions.timeMillisBetween(beforSend, Date()).toString(), activity.visitorMode)
                    data?.message
                    (activity.findViewById(R.id.loading_view) as LoadingView).hideLoadingView({
                        val errorViw = (activity.findViewById(R.id.error_view) as ErrorView)
                        errorViw.showErrorMessage("Connecting...\nPlease try again")
                    })
                }
            }
        }
    }
}
