/*
 * Turns the result of a request that also returns a GetAccountStatementResponse into one callback.
 * It has the same success and failure paths as TransactionsListener.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.GetAccountStatementResponse

class TransactionsMonthesListener(
    private val callback: (Boolean, GetAccountStatementResponse?, String) -> Unit,
    private val context: Context
) :
    ParsedRequestListener<GetAccountStatementResponse> {

    override fun onResponse(response: GetAccountStatementResponse) {

        callback.invoke(true, response, "There is no Error.")
    }

    override fun onError(anError: ANError) {

        val bundle = Bundle()
        // Both transaction listeners log the same endpoint value, so the log bundle alone does not
        // show which of them failed.
        bundle.putSerializable("endpoint", ApiURL.getTransactions)
        bundle.putSerializable("response", anError.errorDetail)
        LogHelper.Log(context, null, bundle, "server_connection_error")
        // The message is the error body, then the error detail, then an empty string.
        callback.invoke(false, null, anError.errorBody ?: anError.errorDetail ?: "")
    }

}
