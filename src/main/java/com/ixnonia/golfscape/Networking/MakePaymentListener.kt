/*
 * Relays the payment reply, parsed as OutstandingPaymentRespnse, to a callback of success flag,
 * response and message. On transport failure it logs the request string, error detail and
 * endpoint, then calls back with no response and the error body as the message. Any parsed reply
 * counts as success.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.OutstandingPaymentRespnse

class MakePaymentListener(private val callback: (Boolean, OutstandingPaymentRespnse?, String) -> Unit, private val paramObj: String, private val context: Context) : ParsedRequestListener<OutstandingPaymentRespnse> {

    override fun onError(anError: ANError) {
        val bundle = Bundle()
        bundle.putSerializable("request", paramObj.toString())
        bundle.putSerializable("response", anError.errorDetail)
        bundle.putSerializable("endpoint", ApiURL.makePayment)
        LogHelper.Log(context, null, bundle, "server_connection_error")
        callback(false, null, anError.errorBody.toString())
    }

    override fun onResponse(response: OutstandingPaymentRespnse) {
        callback(true, response, "")
    }
}
