/*
 * Turns a parsed booking-history request into one callback call. Success passes the body with an
 * empty message. Failure logs the request JSON, error detail and endpoint through LogHelper. It
 * then reports success false with the error body.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.GetBookingHistoryResponse
import org.json.JSONObject

/**
 * paramObj is kept only so its JSON text can go into the failure log.
 */
internal class MemberBookingHistoryCallback(private val callback: (success: Boolean, response: GetBookingHistoryResponse?, errorMessage: String) -> Unit,
                                            private val paramObj: JSONObject,
                                            private val context: Context): ParsedRequestListener<GetBookingHistoryResponse> {

    override fun onResponse(response: GetBookingHistoryResponse) {
        callback(true, response, "")
    }


    override fun onError(anError: ANError) {
        val bundle = Bundle()
        bundle.putSerializable("request",paramObj.toString())
        bundle.putSerializable("response", anError.errorDetail)
        bundle.putSerializable("endpoint", ApiURL.getBookingHistory)
        LogHelper.Log(context,null,bundle,"server_connection_error")
        // A null error body becomes an empty message string.
        callback(false, null, anError.errorBody ?: "")
    }
}
