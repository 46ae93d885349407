/*
 * Relays the visitor booking breakdown recomputation reply to a callback of success flag, response
 * and message. Transport failures log a password-masked copy of the request map, the endpoint and
 * the error detail. Parsed replies are split on their error flag.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.google.gson.Gson
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.GetBookingBreakdownResponse

class RecomputeVisitorBookingListener(private val callback: (Boolean, GetBookingBreakdownResponse?, String) -> Unit, private val parameter: MutableMap<String, Any>, private val context: Context) : ParsedRequestListener<GetBookingBreakdownResponse> {

    override fun onError(anError: ANError) {
        Log.wtf("error", "code=${anError.errorCode} detail=${anError.errorDetail} body=${anError.errorBody}")
        val bundle = Bundle()
        // mask the password before the request is logged
        parameter["password"] = "*****"
        // The password entry is replaced in the caller's own map, not in a copy, so whoever holds
        // that map sees the mask after this runs.
        bundle.putSerializable("request", Gson().toJson(parameter))
        bundle.putSerializable("endpoint", ApiURL.visitorRecompute)
        bundle.putSerializable("response", anError.errorDetail)
        LogHelper.Log(context, null, bundle, "server_connection_error")
        callback(false, null, anError.errorDetail)
    }

    override fun onResponse(response: GetBookingBreakdownResponse) {
        if(!response.error){
            callback(true, response,"" )
        }else{
            // Unlike the visitor make-booking listener, an error reply drops the response object
            // and passes only its message, which becomes empty when null.
            callback(false, null,response.message?:"" )
        }
    }
}
