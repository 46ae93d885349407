/*
 * Posted by PayAtCourseCallback on the UI thread when its flag is false. It hides the loading view
 * and gives it ShowErrorMessage to put the text in the error view.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CustomView.ErrorView
import com.ixnonia.golfscape.CustomView.LoadingView
import com.ixnonia.golfscape.Model.ResponseModel.MakeBookingResponse
import com.ixnonia.golfscape.R

class PayAtCourseFailureRunnable(
    private val callback: PayAtCourseCallback,
    private val data: MakeBookingResponse?,
    private val msg: String
) : Runnable {
    override fun run() {
        callback.activity.findViewById<LoadingView>(R.id.loading_view).hideLoadingView(ShowErrorMessage())

    }

    inner class ShowErrorMessage : Function0<Unit> {
        override
        fun invoke() {
            // Shows data's message when present, otherwise the callback's msg, so a missing
            // response still yields text.
            callback.activity.findViewById<ErrorView>(R.id.error_view)
                .showErrorMessage(data?.message ?: msg)


        }
    }
}
