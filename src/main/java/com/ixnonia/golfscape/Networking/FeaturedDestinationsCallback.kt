/*
 * Turns a parsed featured-destinations request into a single callback invocation. Success passes
 * the body with "There is no Error.". On failure, an endpoint-and-detail bundle goes to LogHelper
 * before the callback gets success false and the error body as its message.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.FeaturedDestinationsResponse

internal class FeaturedDestinationsCallback(private val callback: (success: Boolean, response: FeaturedDestinationsResponse?, errorMessage: String) -> Unit,
                                            private val context: Context):
    ParsedRequestListener<FeaturedDestinationsResponse> {
    override fun onResponse(response: FeaturedDestinationsResponse) {
        callback(true, response, "There is no Error.")
    }

    override fun onError(anError: ANError) {
        val bundle = Bundle()
        // The elvis fallbacks put an empty string in place of a null endpoint or detail, so both
        // keys hold a String.
        bundle.putSerializable("endpoint", ApiURL.getFeaturedDestination ?: "")
        bundle.putSerializable("response", anError.errorDetail ?: "")
        LogHelper.Log(context, null, bundle, "server_connection_error")
        // A null error body becomes an empty message string.
        callback(false, null, anError.errorBody ?: "")

    }
}
