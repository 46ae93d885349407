/*
 * Passes the result of a forgot-password request to a callback as a success flag, a
 * ForgotPasswordResponse and a message. The request parameters arrive as a JSONObject. Any parsed
 * reply counts as success. A failure first logs the serialized request, the error detail and the
 * endpoint.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.ForgotPasswordResponse

import org.json.JSONObject

class APIgolfscapeResterPasswordListener(
    private val callback: (Boolean, ForgotPasswordResponse?, String) -> Unit,
    private val paramObj: JSONObject,
    private val context: Context
) : ParsedRequestListener<ForgotPasswordResponse> {
    override fun onResponse(response: ForgotPasswordResponse) {
        callback(true, response, "")
    }

    override fun onError(anError: ANError) {
        val bundle = Bundle()
        bundle.putSerializable("request", paramObj.toString())
        bundle.putSerializable("response", anError.errorDetail)
        bundle.putSerializable("endpoint", ApiURL.forgotPassword)
        LogHelper.Log(context, null, bundle, "server_connection_error")

        // When there is no error body, the caller gets a fixed fallback text instead of an empty
        // string.
        callback(false, null, anError.errorBody ?: "Something went wrong")
    }
}
