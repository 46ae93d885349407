/*
 * Turns the result of a DestinationPreviewResponse request into one three-argument callback.
 * Success passes true and the parsed object. Failure logs the ApiURL.getReview endpoint and the
 * error detail through LogHelper, then passes false, null and a message.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.DestinationPreviewResponse

class ReviewsListener(
    private val callback: (Boolean, DestinationPreviewResponse?, String) -> Unit,
    private val context: Context
) :
    ParsedRequestListener<DestinationPreviewResponse> {

    override fun onResponse(response: DestinationPreviewResponse) {

        callback.invoke(true, response, "There is no Error.")
    }

    override fun onError(anError: ANError) {

        val bundle = Bundle()
        bundle.putSerializable("endpoint", ApiURL.getReview)
        bundle.putSerializable("response", anError.errorDetail)
        LogHelper.Log(context, null, bundle, "server_connection_error")
        // The message is the error body if present, otherwise the error detail, otherwise an empty
        // string, so it is never null.
        callback.invoke(false, null, anError.errorBody ?: anError.errorDetail ?: "")
    }
}
