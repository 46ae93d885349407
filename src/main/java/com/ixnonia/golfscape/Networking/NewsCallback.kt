/*
 * Turns a parsed news request into one callback call. Success passes the body with an empty
 * message. Failure logs the request string, error detail and endpoint through LogHelper. It then
 * reports success false with the error body, or an empty string if there is none.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.NewsResponse

internal class NewsCallback(private val callback: (success: Boolean, response: NewsResponse?, errorMessage: String) -> Unit,
                            private val paramObj: String,
                            private val context: Context
): ParsedRequestListener<NewsResponse> {
    override fun onResponse(response: NewsResponse) {
        callback(true, response, "")

    }

    override fun onError(anError: ANError) {
        val bundle = Bundle()
        bundle.putSerializable("request",paramObj.toString())
        bundle.putSerializable("response", anError.errorDetail)
        bundle.putSerializable("endpoint", ApiURL.getNews)
        LogHelper.Log(context,null,bundle,"server_connection_error")
        callback(false, null, anError.errorBody ?: "")    }

}
