/*
 * Turns the result of an account-statement request into one callback. Success passes true, the
 * GetAccountStatementResponse and a fixed message. Failure logs the ApiURL.getTransactions
 * endpoint and the error detail, then passes false and null.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.GetAccountStatementResponse

class TransactionsListener(
    private val callback: (Boolean, GetAccountStatementResponse?, String) -> Unit,
    private val context: Context
) :
    ParsedRequestListener<GetAccountStatementResponse> {

    override fun onResponse(response: GetAccountStatementResponse) {

        callback.invoke(true, response, "There is no Error.")
    }

    override fun onError(anError: ANError) {

        val bundle = Bundle()
        bundle.putSerializable("endpoint", ApiURL.getTransactions)
        bundle.putSerializable("response", anError.errorDetail)
        LogHelper.Log(context, null, bundle, "server_connection_error")
        // The message is the error body, then the error detail, then an empty string, so it is
        // never null.
        callback.invoke(false, null, anError.errorBody ?: anError.errorDetail ?: "")
    }

}
