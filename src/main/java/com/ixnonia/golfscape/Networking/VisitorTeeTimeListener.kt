/*
 * Turns the result of a visitor tee-time request into one callback. Alongside the callback it
 * keeps the property id and currency code. A failure is logged with those inputs, the endpoint and
 * the error detail, so the failing query can be identified.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.GetTeeTimeMembersResponse

class VisitorTeeTimeListener(
    private val callback: (Boolean, GetTeeTimeMembersResponse?, String) -> Unit,
    private val propertyId: String,
    private val currencyCode: String,
    private val context: Context
) :
    ParsedRequestListener<GetTeeTimeMembersResponse> {

    override fun onResponse(response: GetTeeTimeMembersResponse) {


        callback.invoke(true, response, "There is no Error.")
    }

    override fun onError(anError: ANError) {

        val bundle = Bundle()
        bundle.putSerializable("property_id", propertyId)
        bundle.putSerializable("currency_code", currencyCode)
        bundle.putSerializable("endpoint", ApiURL.getVisitorTeeTime)
        bundle.putSerializable("response", anError.errorDetail)
        LogHelper.Log(context, null, bundle, "server_connection_error")
        // Passes the error body, or an empty string if it is absent; the error detail goes only to
        // the log.
        callback.invoke(false, null, anError.errorBody ?: "")
    }
}
