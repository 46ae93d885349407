/*
 * Relays the booking modification preview, parsed as ReserveTeeTimeResponse, to a callback of
 * success flag, response and message. Errors log booking number, session id, endpoint and detail.
 * The message is the error body, or an empty string when that is null.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.ReserveTeeTimeResponse

class PreviewBookingModificationListener(private val callback: (Boolean, ReserveTeeTimeResponse?, String) -> Unit, private val bookingNumber: String, private val sid: String, private val context: Context) : ParsedRequestListener<ReserveTeeTimeResponse> {

    override fun onError(anError: ANError) {
        val bundle = Bundle()
        bundle.putSerializable("booking_number", bookingNumber)
        bundle.putSerializable("session_id", sid)
        bundle.putSerializable("endpoint", ApiURL.modifypreview)
        bundle.putSerializable("response", anError.errorDetail)
        LogHelper.Log(context, null, bundle, "server_connection_error")
        callback(false, null, anError.errorBody ?: "")

    }

    override fun onResponse(response: ReserveTeeTimeResponse) {
        // Success carries the fixed text shown as its message, so a non-empty message alone does
        // not mean failure.
        callback(true, response,"There is no Error." )
    }
}
