/*
 * Passes the result of a members' tee time reservation to a callback as a success flag, a
 * ReserveTeeTimeResponse and a message. Every parsed reply counts as success. A failure logs the
 * request, the error detail and the endpoint through the log helper before the callback runs.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.ReserveTeeTimeResponse

class APIgolfscapeReserveMembersBookingListener(
    private val callback: (Boolean, ReserveTeeTimeResponse?, String) -> Unit,
    private val paramObj: String,
    private val context: Context
) : ParsedRequestListener<ReserveTeeTimeResponse> {
    override fun onResponse(response: ReserveTeeTimeResponse) {
        callback(true, response, "")
    }

    override fun onError(anError: ANError) {
        val bundle = Bundle()
        bundle.putSerializable("request", paramObj.toString())
        bundle.putSerializable("response", anError.errorDetail)
        bundle.putSerializable("endpoint", ApiURL.membersReserveTeetime)
        LogHelper.Log(context, null, bundle, "server_connection_error")
        // Calling toString on a null errorBody gives the text "null" rather than an empty message.
        callback(false, null, anError.errorBody.toString())
    }
}
