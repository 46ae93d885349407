/*
 * Maps the visitor make-booking reply onto a callback of success flag, response and message.
 * Transport failures log the masked request map, endpoint and error detail and return no response.
 * Parsed replies are split on their error flag, and on failure the server message is passed
 * through.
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

class MakeBookingVisitorListener(private val callback: (Boolean, MakeBookingResponse?, String) -> Unit, private val parameter: MutableMap<String, Any>, private val context: Context) : ParsedRequestListener<MakeBookingResponse> {

    override fun onError(anError: ANError) {
        Log.wtf("error", "code=${anError.errorCode} detail=${anError.errorDetail} body=${anError.errorBody}")
        val bundle = Bundle()
        // mask the password before the request is logged
        parameter["password"] = "*****"
        // Serialized after masking, so the logged JSON holds the mask under the password key. The
        // mask also stays in the shared map.
        bundle.putSerializable("request", Gson().toJson(parameter))
        bundle.putSerializable("endpoint", ApiURL.visitorMakeBooking)
        bundle.putSerializable("response", anError.errorDetail)
        LogHelper.Log(context, null, bundle, "server_connection_error")
        callback(false, null, anError.errorDetail)

    }

    override fun onResponse(response: MakeBookingResponse) {
        if(!response.error){
            callback(true, response,"" )
        }else{
            // An error reply still passes the response object along, and a null message becomes an
            // empty string.
            callback(false, response,response.message?:"" )
        }

    }
}
