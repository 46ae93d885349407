/*
 * Turns the member login reply into a callback of success flag, response and message. Transport
 * errors are logged with the request map, endpoint and detail. A parsed reply whose error flag is
 * set is passed to LogHelper.logLogin with its email and still handed to the caller with a false
 * flag.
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

class LoginMemberListener(private val callback: (Boolean, MembersLoginResponse?, String) -> Unit, private val context: Context, private val parameter: MutableMap<String, Any>) : ParsedRequestListener<MembersLoginResponse> {

    override fun onError(anError: ANError) {
        Log.wtf("error", "code=${anError.errorCode} detail=${anError.errorDetail} body=${anError.errorBody}")
        val bundle = Bundle()
        // mask the password before the request is logged
        parameter["password"] = "*****"
        // The map is the caller's own object, so the masked password entry stays in it after this
        // call.
        bundle.putSerializable("request", Gson().toJson(parameter))
        bundle.putSerializable("endpoint", ApiURL.membersLogin)
        bundle.putSerializable("response", anError.errorDetail)
        LogHelper.Log(context, null, bundle, "server_connection_error")
        callback(false, null, anError.errorDetail)


    }

    override fun onResponse(response: MembersLoginResponse) {
        if(!response.error){
            callback(true, response,"")

        }else{
            // A null email in the reply becomes an empty string before it reaches
            // LogHelper.logLogin.
            LogHelper.logLogin(context, "golfscape", response.email?:"")
            callback(false, response, response.message ?: "")

        }

    }
}
