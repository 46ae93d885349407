/*
 * Passes the result of a MembersLoginResponse request to one callback as a success flag, the
 * parsed response or null, and a message. A parsed reply whose error flag is set counts as a
 * failure, but the response and its message are still passed on. On a request failure, the masked
 * request, the endpoint and the error detail go to the log helper before the callback gets null.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle
import android.util.Log

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.google.gson.Gson
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.MembersLoginResponse

class APIgolfscapeRegisterUserListener(
    private val callback: (Boolean, MembersLoginResponse?, String) -> Unit,
    private val parameter: MutableMap<String, Any>,
    private val context: Context
) : ParsedRequestListener<MembersLoginResponse> {
    override fun onResponse(response: MembersLoginResponse) {
        if (!response.error) {
            callback(true, response, "")
        } else {
            callback(false, response, response.message ?: "")
        }
    }

    override fun onError(anError: ANError) {
        Log.wtf("error", "code=${anError.errorCode} detail=${anError.errorDetail} body=${anError.errorBody}")
        val bundle = Bundle()
        // This writes into the caller's map, and adds the key if it was missing, so the map keeps
        // the mask after this call.
        parameter["password"] = "*****"
        bundle.putSerializable("request", Gson().toJson(parameter))
        bundle.putSerializable("endpoint", ApiURL.register)
        bundle.putSerializable("response", anError.errorDetail)
        LogHelper.Log(context, null, bundle, "server_connection_error")
        callback(false, null, anError.errorDetail)
    }
}
