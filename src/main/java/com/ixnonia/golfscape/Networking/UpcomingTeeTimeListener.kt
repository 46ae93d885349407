/*
 * Turns the result of an upcoming-tee-time request into one callback. Success passes true and the
 * parsed list. Failure logs the ApiURL.upcommingTeeTime endpoint and the error detail through
 * LogHelper, then passes false and null.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.UpcomingTeeTimeResponseObject

import java.util.ArrayList

class UpcomingTeeTimeListener(
    private val callback: (Boolean, ArrayList<UpcomingTeeTimeResponseObject>?, String?) -> Unit,
    private val context: Context
) :
    ParsedRequestListener<ArrayList<UpcomingTeeTimeResponseObject>> {


    override fun onResponse(response: ArrayList<UpcomingTeeTimeResponseObject>) {
        callback.invoke(true, response, "There is no Error.")
    }

    override fun onError(anError: ANError) {

        val bundle = Bundle()
        bundle.putSerializable("endpoint", ApiURL.upcommingTeeTime)
        bundle.putSerializable("response", anError.errorDetail)
        LogHelper.Log(context, null, bundle, "server_connection_error")
        // No fallback is applied, so callers must handle a null message on failure.
        callback.invoke(false, null, anError.errorBody)
    }
}
