/*
 * Turns the result of a user-profile request into one callback. It keeps the JSON request
 * parameters. On failure it writes the ANError to the log, then records the request, the error
 * detail and the endpoint through LogHelper, before calling back with false and null.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle
import android.util.Log

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.google.gson.Gson
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.GetUserProfileResponse

import org.json.JSONObject

class UserProfileListener(
    private val callback: (Boolean, GetUserProfileResponse?, String) -> Unit,
    private val paramObj: JSONObject,
    private val context: Context
) :
    ParsedRequestListener<GetUserProfileResponse> {

    override fun onResponse(response: GetUserProfileResponse) {


        // The success message is empty; callers should test the Boolean.
        callback.invoke(true, response, "")
    }

    override fun onError(anError: ANError) {
        val bundle = Bundle()
        // Logs the ANError for local debugging.
        Log.wtf("getUserProfileparamerror", anError.toString())
            // Stores the request as JSON text, so the logged bundle shows which parameters failed.
            bundle.putSerializable("request", paramObj.toString())
        bundle.putSerializable("response", anError.errorDetail)
        bundle.putSerializable("endpoint", ApiURL.getUserProfile)
        LogHelper.Log(context, null, bundle, "server_connection_error")

        // Passes the error body, or an empty string if it is absent.
        callback.invoke(false, null, anError.errorBody ?: "")
    }
}
