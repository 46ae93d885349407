/*
 * Passes the result of a resend-confirmation request to a callback as a success flag, a
 * SendItineraryResponse and a message. Every parsed reply is passed on as success. On failure, the
 * request string, error detail and endpoint are logged through the log helper first. The callback
 * then gets null and the error body, which is empty when absent.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.SendItineraryResponse

class APIgolfscapeResendCondirmationListener(
    private val callback: (Boolean, SendItineraryResponse?, String) -> Unit,
    private val paramObj: String,
    private val context: Context
) : ParsedRequestListener<SendItineraryResponse> {
    override fun onResponse(response: SendItineraryResponse) {
        callback(true, response, "")
    }

    override fun onError(anError: ANError) {
        val bundle = Bundle()
        bundle.putSerializable("request", paramObj.toString())
        bundle.putSerializable("response", anError.errorDetail)
        bundle.putSerializable("endpoint", ApiURL.resendConfirmation)
        LogHelper.Log(context, null, bundle, "server_connection_error")
        callback(false, null, anError.errorBody ?: "")
    }
}
