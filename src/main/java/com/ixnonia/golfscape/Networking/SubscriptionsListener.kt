/*
 * Turns the result of a subscriptions request into one callback. On success it also writes the
 * response to the log. On failure it logs the error, records the endpoint and detail through
 * LogHelper, and then calls back with false and null.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle
import android.util.Log

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.google.gson.Gson
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.SubscriptionsResponse

class SubscriptionsListener(
    private val callback: (Boolean, SubscriptionsResponse?, String) -> Unit,
        private val context: Context
) :
    ParsedRequestListener<SubscriptionsResponse> {

    override fun onResponse(response: SubscriptionsResponse) {
        // Serializes the parsed response back to JSON with a fresh Gson instance, so the log shows
        // exactly what was received.
        Log.wtf("getSubscriptions response ", Gson().toJson(response))
        callback.invoke(true, response, "There is no Error.")
    }

    override fun onError(anError: ANError) {
        val bundle = Bundle()
        // Writes the raw error body at WTF level before the analytics bundle is built.
        Log.wtf("error" , "property_id" +anError.errorBody)
        bundle.putSerializable("endpoint", ApiURL.getSubscriptions)
        bundle.putSerializable("response", anError.errorDetail)
        LogHelper.Log(context, null, bundle, "server_connection_error")
        // Falls back from the error body to the error detail, then to an empty string.
        callback.invoke(false, null, anError.errorBody ?: anError.errorDetail ?: "")
    }

}
