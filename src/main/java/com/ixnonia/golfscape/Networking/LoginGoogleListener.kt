/*
 * Turns the library's callbacks for the Google sign-in request into one callback that takes a
 * success flag, the MembersLoginResponse or null, and a message. The parameter map is held so
 * that, on a transport error, it can be masked and logged as the request.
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
import java.io.Serializable

class LoginGoogleListener(
    private val callback: (Boolean, MembersLoginResponse?, String) -> Unit,
    private val context: Context,
    private val parameter: MutableMap<String, Any>
) :
    ParsedRequestListener<MembersLoginResponse> {
    /**
     * A parsed body can still report failure through its error flag. In that case the attempt is
     * logged with the provider "google" and the email, or an empty string if it is null. The
     * caller then gets false together with the body and its message.
     */
    override fun onResponse(response: MembersLoginResponse) {
        if (!response.error) {
            callback(true, response, "")
        } else {
            LogHelper.logLogin(context, "google", response.email?:"")
            callback(false, response, response.message?:"")
        }
    }

    override fun onError(anError: ANError) {
        Log.wtf("error", "code=${anError.errorCode} detail=${anError.errorDetail} body=${anError.errorBody}")
        val data = Bundle()
        // Mask the password before the request is logged
        parameter.put("password", "*****")
        // The put above changes the caller's own map, so after an error that map holds the masked
        // password. Gson serializes the whole map as the request text.
        data.putSerializable("request", Gson().toJson(parameter) as Serializable)
        data.putSerializable("endpoint",  ApiURL.googleLogin as Serializable)
        data.putSerializable("response", anError.errorDetail as Serializable)
        LogHelper.Log(context, null, data, "server_connection_error")
        // Here the message is the error detail, not the error body that the booking and card
        // listeners pass.
        callback(false, null, anError.errorDetail)
    }

}
