/*
 * Turns the outcome of a parsed account-statement request into one call of a three-argument Kotlin
 * callback. A parsed body is passed on with success true. A failure is first reported to LogHelper
 * with the endpoint and error detail, then passed on with success false and a null response.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.GetAccountStatementResponse

internal class CustomerAccountCallback(private val callback: (success: Boolean, response: GetAccountStatementResponse?, errorMessage: String) -> Unit,
                                       private val context: Context)
    : ParsedRequestListener<GetAccountStatementResponse> {

    override fun onResponse(response: GetAccountStatementResponse) {
        callback(true,response,"There is no Error.")

    }

    override fun onError(anError: ANError) {
        val bundle = Bundle()
        bundle.putSerializable("endpoint", ApiURL.accountDetail)
        bundle.putSerializable("response", anError.errorDetail)
        LogHelper.Log(context, null, bundle, "server_connection_error")
        // A null error body becomes an empty string, so the message argument is a non-null String
        // on failure.
        callback(false, null, anError.errorBody ?: "")
    }


}
