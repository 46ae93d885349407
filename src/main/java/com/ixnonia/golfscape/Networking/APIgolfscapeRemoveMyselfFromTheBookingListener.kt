/*
 * Passes the result of a request to remove a player from a booking to one callback. Any parsed
 * reply counts as success, whatever it contains. On failure, the booking number, email, session
 * id, error detail and endpoint go to the log helper. The callback then gets null and the error
 * body, or an empty string when there is no body.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.MakeBookingResponse

class APIgolfscapeRemoveMyselfFromTheBookingListener(
    private val callback: (Boolean, MakeBookingResponse?, String) -> Unit,
    private val bookingNumber: String,
    private val email: String,
    private val session: String,
    private val context: Context
) : ParsedRequestListener<MakeBookingResponse> {
    override fun onResponse(response: MakeBookingResponse) {
        callback(true, response, "")
    }

    override fun onError(anError: ANError) {
        val bundle = Bundle()
        bundle.putSerializable("booking_number", bookingNumber)
        bundle.putSerializable("authenticated_email", email)
        bundle.putSerializable("app_session_id", session)
        bundle.putSerializable("response", anError.errorDetail)
        bundle.putSerializable("endpoint", ApiURL.modifycancelPlayer)


        LogHelper.Log(context, null, bundle, "server_connection_error")
        callback(
            false, null,
            anError.errorBody ?: "")
    }
}
