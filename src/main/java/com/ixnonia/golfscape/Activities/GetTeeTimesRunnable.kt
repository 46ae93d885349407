/*
 * Runs on the UI thread and pushes a non-empty tee-time list into both the activity's top and
 * bottom tee-time views.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.Model.ResponseModel.UpcomingTeeTimeResponseObject

class GetTeeTimesRunnable(
    private val callback: GetTeeTimesCallback,
    private val result: Boolean,
    private val data: ArrayList<UpcomingTeeTimeResponseObject>?
) : Runnable {

    override fun run() {
        if (result) {
            data?.let {
                // A failed call, a null list or an empty list leaves both views untouched, so they
                // keep whatever they showed before.
                if (it.size > 0) {
                    callback.activity.updateTeeTimeView(it)
                    callback.activity.updateTeeTimeViewBottom(it)
                }
            }
        }
    }
}
