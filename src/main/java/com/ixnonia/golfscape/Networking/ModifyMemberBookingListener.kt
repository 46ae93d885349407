/*
 * Relays the reply to a member booking modification to a callback of success flag, response and
 * message. Transport failures are logged with booking number, authenticated email, session id,
 * detail and endpoint, then reported with a null response.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.MakeBookingResponse

class ModifyMemberBookingListener(private val callback: (Boolean, MakeBookingResponse?, String) -> Unit, private val bookingNumber: String, private val email: String, private val sid: String, private val context: Context) : ParsedRequestListener<MakeBookingResponse> {

    override fun onError(anError: ANError) {
        val bundle = Bundle()
        bundle.putSerializable("booking_number", bookingNumber)
        bundle.putSerializable("authenticated_email", email)
        bundle.putSerializable("session_id", sid)
        bundle.putSerializable("response", anError.errorDetail)
        bundle.putSerializable("endpoint", ApiURL.modifycancelPlayer)
        LogHelper.Log(context, null, bundle, "server_connection_error")
        // Only the error body is used as the message. When it is null the caller gets an empty
        // string, not the error detail.
        callback(false, null, anError.errorBody ?: "")
    }

    override fun onResponse(response: MakeBookingResponse) {
        callback(true, response, "")
    }
}
