/*
 * Turns a parsed destination-preview request into one call of a three-argument callback. On
 * success the parsed body goes through with the fixed text "There is no Error.". On failure the
 * endpoint and error detail are logged through LogHelper, then the callback gets success false.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.DestinationPreviewResponse

internal class DestinationDetailCallback(private val callback: (success: Boolean, response: DestinationPreviewResponse?, errorMessage: String) -> Unit,
                                         private val context: Context):
    ParsedRequestListener<DestinationPreviewResponse> {

    override fun onResponse(response: DestinationPreviewResponse) {
        callback(true, response, "There is no Error.")
    }

    override fun onError(anError: ANError) {
        val bundle = Bundle()
        bundle.putSerializable("endpoint", ApiURL.getDestination)
        bundle.putSerializable("response", anError.errorDetail)
        LogHelper.Log(context, null, bundle, "server_connection_error")
        // The caller receives errorDetail, the same value stored under "response" above, rather
        // than the error body.
        callback(false, null, anError.errorDetail)
    }
}
