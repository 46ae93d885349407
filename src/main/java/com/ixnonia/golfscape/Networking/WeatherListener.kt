/*
 * Turns the result of a weather request into one callback. On failure it logs the request string,
 * the error detail and the ApiURL.updateWeather endpoint through LogHelper, then passes false,
 * null and the error body.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.WeatherResponse

class WeatherListener(
    private val callback: (Boolean, WeatherResponse?, String) -> Unit,
    private val paramObj: String,
    private val context: Context
) :
    ParsedRequestListener<WeatherResponse> {

    override fun onResponse(response: WeatherResponse) {

        // The success message is empty, so callers should test the Boolean.
        callback.invoke(true, response, "")
    }

    override fun onError(anError: ANError) {
        val bundle = Bundle()
        // paramObj is already a String, so toString() stores it unchanged.
        bundle.putSerializable("request", paramObj.toString())
        bundle.putSerializable("response", anError.errorDetail)
        bundle.putSerializable("endpoint", ApiURL.updateWeather)
        LogHelper.Log(context, null, bundle, "server_connection_error")

        callback.invoke(false, null, anError.errorBody ?: "")
    }
}
