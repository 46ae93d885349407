/*
 * Turns a parsed outstanding-payments request into one callback call. Success writes the whole
 * response, serialized back to JSON with Gson, to the Android log. It then passes the body on with
 * "There is no Error.". Failure logs the error body locally, sends the endpoint and detail to
 * LogHelper, and reports success false.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.google.gson.Gson
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.OutstandingPaymentRespnse

internal class OutStandingCallback(private val callback: (success: Boolean, response: OutstandingPaymentRespnse?, errorMessage: String) -> Unit,
                                   private val context: Context): ParsedRequestListener<OutstandingPaymentRespnse> {

    override fun onResponse(response: OutstandingPaymentRespnse) {
        // Re-serializing the parsed response shows in the log exactly which fields Gson filled.
        Log.wtf("getTransactions response ", Gson().toJson(response))
        callback(true, response, "There is no Error.")

    }

    override fun onError(anError: ANError) {
        val bundle = Bundle()
        Log.wtf("error", "property_id" + anError.errorBody)
        // This bundle has no "request" entry, since no request parameters are passed to this
        // callback.
        bundle.putSerializable("endpoint", ApiURL.getTransactions)
        bundle.putSerializable("response" , anError.errorDetail)
        LogHelper.Log(context, null, bundle, "server_connection_error")
        // A null error body becomes an empty message string.
        callback(false, null, anError.errorBody ?: "")

    }

}
