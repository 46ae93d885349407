/*
 * Relays the member create-booking reply to a callback of success flag, response and message. The
 * request arrives already serialized as a string. When the transport fails, that string is logged
 * together with the error detail and endpoint.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.google.gson.Gson
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.MakeBookingResponse

class MakeMembersBookingListener(private val callback: (Boolean, MakeBookingResponse?, String) -> Unit, private val paramObj: String, private val context: Context) : ParsedRequestListener<MakeBookingResponse> {

    override fun onError(anError: ANError) {
        val bundle = Bundle()
        bundle.putSerializable("request", paramObj.toString())
        bundle.putSerializable("response", anError.errorDetail)
        bundle.putSerializable("endpoint", ApiURL.createBooking)
        LogHelper.Log(context, null, bundle, "server_connection_error")
        callback(false, null, anError.errorBody.toString())
    }

    override fun onResponse(response: MakeBookingResponse) {
        // Each parsed reply is written to the Android log as JSON and reported as success, and no
        // error field is read here.
        Log.wtf("response ", Gson().toJson(response))
        callback(true, response,"" )
    }
}
