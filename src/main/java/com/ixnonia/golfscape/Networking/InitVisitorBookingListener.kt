/*
 * Receives the parsed reply to the visitor booking init request and reports it through a callback
 * of success flag, response and message. On failure it first logs the property id, currency code,
 * endpoint and error detail, then calls back with no response.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.InitBookingResponse

class InitVisitorBookingListener(private val callback: (Boolean, InitBookingResponse?, String) -> Unit, private val propertyId: String, private val currencyCode: String, private val context: Context) : ParsedRequestListener<InitBookingResponse> {

    override fun onError(anError: ANError) {
        val bundle = Bundle()
        bundle.putSerializable("property_id", propertyId)
        bundle.putSerializable("currency_code", currencyCode)
        bundle.putSerializable("endpoint", ApiURL.initBooking)
        bundle.putSerializable("response", anError.errorDetail)
        LogHelper.Log(context, null, bundle, "server_connection_error")
        // The message prefers the raw error body, falls back to the error detail, and becomes an
        // empty string only when both are null.
        callback(false, null, anError.errorBody ?: anError.errorDetail ?: "")
    }

    override fun onResponse(response: InitBookingResponse) {
        callback(true, response, "There is no Error.")
    }
}
