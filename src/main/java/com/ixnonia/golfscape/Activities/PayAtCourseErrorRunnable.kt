/*
 * Posted by PayAtCourseCallback on the UI thread for a null or error-flagged response. It hides
 * the loading view and passes ShowErrorMessage, which fills the error view with the message.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CustomView.ErrorView
import com.ixnonia.golfscape.CustomView.LoadingView
import com.ixnonia.golfscape.Model.ResponseModel.MakeBookingResponse
import com.ixnonia.golfscape.R

class PayAtCourseErrorRunnable(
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
            // The response's message wins; msg is the fallback when data or its message is null.
            callback.activity.findViewById<ErrorView>(R.id.error_view)
                .showErrorMessage(data?.message ?: msg)

        }
    }
}
