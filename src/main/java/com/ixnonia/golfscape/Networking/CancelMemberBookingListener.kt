/*
 * Adapts the networking library's parsed-response listener for the member booking cancellation
 * request into one callback that takes a success flag, the parsed MakeBookingResponse or null, and
 * a message. On failure it first writes the error code, detail and body to logcat. It then packs
 * the booking number, email, session id, error detail and endpoint into a Bundle for LogHelper
 * under "server_connection_error". Only after that does it report failure.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.google.gson.Gson
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.MakeBookingResponse
import android.util.Log
import java.io.Serializable

class CancelMemberBookingListener (
    private val callback: (Boolean, MakeBookingResponse?, String) -> Unit,
    private val booking_number : String,
    private val email: String,
    private val session: String,
    private val context: Context
    ) :
    ParsedRequestListener<MakeBookingResponse> {
    /**
     * Any response the library manages to parse counts as success, and the message is empty.
     */
    override fun onResponse(response: MakeBookingResponse) {
        callback(true, response, "")
    }

    override fun onError(anError: ANError) {
        val data = Bundle()
        Log.d ("errord", "code=${anError.errorCode} detail=${anError.errorDetail} body=${anError.errorBody}")
        data.putSerializable("booking_number", booking_number as Serializable)
        data.putSerializable("authenticated_email", email as Serializable)
        data.putSerializable("app_session_id", session as Serializable)
        data.putSerializable("response", anError.errorDetail as Serializable)
        data.putSerializable("endpoint",  ApiURL.modifyCancel as Serializable)
        LogHelper.Log(context, null, data, "server_connection_error")
        // The caller gets the raw error body as the message, or an empty string when the server
        // sent no body.
        callback(false, null, anError.errorBody ?: "")
    }

}
