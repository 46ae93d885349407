/*
 * Turns the library's callbacks for the featured destinations request into one callback that takes
 * a success flag, the parsed AllDestinationsObject or null, and a message. Failures are logged
 * with their endpoint and error detail.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.AllDestinationsObject
import java.io.Serializable

class GetAllFeaturedDestinationsListener (
    private val callback: (Boolean, AllDestinationsObject?, String) -> Unit,
    private val context: Context
) :ParsedRequestListener<AllDestinationsObject> {
    override fun onResponse(response: AllDestinationsObject) {
        // Success carries the fixed text "There is no Error." as its message.
        callback(true, response, "There is no Error.")
    }

    override fun onError(anError: ANError) {
        val data = Bundle()
        data.putSerializable("endpoint",  ApiURL.getFeaturedDestination as Serializable)
        data.putSerializable("response", anError.errorDetail as Serializable)
        LogHelper.Log(context, null, data, "server_connection_error")
        // The error body is the message, or an empty string when it is null.
        callback(false, null, anError.errorBody ?: "")
    }
}
