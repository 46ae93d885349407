/*
 * Turns a parsed home-page content request into one callback call. Success passes the body with an
 * empty message. On failure the request JSON, error detail and endpoint are logged, and the
 * callback receives errorDetail as its message.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.HomePageContentResponse
import org.json.JSONObject

/**
 * paramObj is read only in onError, where its JSON text is stored as the "request" entry.
 */
internal class HomeScreenContentCallback(private val callback: (success: Boolean, response: HomePageContentResponse?, errorMessage: String) -> Unit,
                                                                 private val paramObj: JSONObject,
                                                                 private val context: Context): ParsedRequestListener<HomePageContentResponse> {
    override fun onResponse(response: HomePageContentResponse) {
        callback(true, response, "")
    }

    override fun onError(anError: ANError) {
        // Writes the ANError's string form to the Android log under tag "error" before the
        // analytics bundle is built.
        Log.wtf("error", anError.toString())
        val bundle = Bundle()
        bundle.putSerializable("request",paramObj.toString())
        bundle.putSerializable("response", anError.errorDetail)
        bundle.putSerializable("endpoint", ApiURL.getHomePageContent)
        LogHelper.Log(context,null,bundle,"server_connection_error")
        callback(false, null, anError.errorDetail)
    }
}
