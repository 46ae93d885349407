/*
 * Turns the result of a currency-list request into one callback. Success passes true, the parsed
 * list and a fixed message. Failure first logs the endpoint and error detail through LogHelper as
 * "server_connection_error", then passes false and null.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.Currency

import java.util.ArrayList

class CurrenciesListener(
    private val callback: (Boolean, ArrayList<Currency>?, String) -> Unit,
    private val context: Context
) :
    ParsedRequestListener<ArrayList<Currency>> {

    override fun onResponse(response: ArrayList<Currency>) {

        callback.invoke(true, response, "There is no Error.")
    }

    override fun onError(anError: ANError) {

        val bundle = Bundle()
        bundle.putSerializable("endpoint", ApiURL.currencies)
        bundle.putSerializable("response", anError.errorDetail)
        LogHelper.Log(context, null, bundle, "server_connection_error")
        // A missing error body becomes an empty string, so the callback never receives a null
        // message.
        callback.invoke(false, null, anError.errorBody ?: "")
    }
}
