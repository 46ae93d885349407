/*
 * Turns the result of a supported-version request into one callback. Unlike most listeners here,
 * it keeps the request parameters. On failure it logs them with the response detail and endpoint,
 * so a failed check can be traced to its input.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.SupportedVersionResponse

class SupportedAppVersionListener(
    private val callback: (Boolean, SupportedVersionResponse?, String) -> Unit,
    private val paramObj: String,
    private val context: Context
) :
    ParsedRequestListener<SupportedVersionResponse> {

    override fun onResponse(response: SupportedVersionResponse) {



        // The success message is empty, so callers must branch on the Boolean rather than on the
        // text.
        callback.invoke(true, response, "")
    }

    override fun onError(anError: ANError) {
        val bundle = Bundle()
        // paramObj is already a String, so toString() stores the same text.
        bundle.putSerializable("request", paramObj.toString())
        bundle.putSerializable("response", anError.errorDetail)
        bundle.putSerializable("endpoint", ApiURL.getsupportedVersion)
        LogHelper.Log(context, null, bundle, "server_connection_error")

        // Only the error body is used, with an empty-string fallback; the error detail is logged
        // but never returned.
        callback.invoke(false, null, anError.errorBody ?: "")
    }
}
