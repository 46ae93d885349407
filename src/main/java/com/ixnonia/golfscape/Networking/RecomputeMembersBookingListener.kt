/*
 * Relays the member booking breakdown recomputation reply to a callback of success flag, response
 * and message. On failure it writes the error code, detail and body to the Android log. It then
 * records the request string, detail and endpoint through LogHelper and calls back with the error
 * detail.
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

class RecomputeMembersBookingListener(private val callback: (Boolean, GetBookingBreakdownResponse?, String) -> Unit, private val paramObj: String, private val context: Context) : ParsedRequestListener<GetBookingBreakdownResponse> {

    override fun onError(anError: ANError) {
        Log.wtf("error", "code=${anError.errorCode} detail=${anError.errorDetail} body=${anError.errorBody}")
        val bundle = Bundle()
        bundle.putSerializable("request", paramObj.toString())
        bundle.putSerializable("response", anError.errorDetail)
        bundle.putSerializable("endpoint", ApiURL.getBookingBreakdown)
        LogHelper.Log(context, null, bundle, "server_connection_error")
        callback(false, null, anError.errorDetail)    }

    /**
     * Every parsed reply is reported as success with an empty message, and no error field is read.
     */
    override fun onResponse(response: GetBookingBreakdownResponse) {
        callback(true, response,"" )
    }
}
