/*
 * Turns a parsed news-detail request, read as a NotificationObject, into one callback call.
 * Success passes the object with an empty message. Failure logs the request string, error detail
 * and endpoint, then reports success false with the error body, or an empty string if there is
 * none.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.NotificationObject

internal class NewsDetailCallback(private val callback: (success: Boolean, response: NotificationObject?, errorMessage: String) -> Unit,
                                  private val paramObj: String,
                                  private val context: Context)
    :ParsedRequestListener<NotificationObject>{

    override fun onResponse(response: NotificationObject) {
        callback(true, response, "")
    }

    override fun onError(anError: ANError) {
        val bundle = Bundle()
        bundle.putSerializable("request",paramObj.toString())
        bundle.putSerializable("response", anError.errorDetail)
        // The endpoint recorded is ApiURL.getNews, the same value NewsCallback reports.
        bundle.putSerializable("endpoint", ApiURL.getNews)
        LogHelper.Log(context,null,bundle,"server_connection_error")
        callback(false, null, anError.errorBody ?: "")
    }
}
