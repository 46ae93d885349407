/*
 * Turns a parsed tee-time members request into one callback call. Success passes the body with an
 * empty message. On failure it first writes diagnostics to the Android log: the time elapsed since
 * beforSend, plus the error code, detail and body. It then sends the request, detail and endpoint
 * to LogHelper and reports success false.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.google.gson.Gson
import com.ixnonia.golfscape.ErrorMessages
import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.GetTeeTimeMembersResponse
import java.util.Date
import org.json.JSONObject

internal class MemberTeeTimeCallback(private val callback: (success: Boolean, response: GetTeeTimeMembersResponse?, errorMessage: String) -> Unit,
                                     private val beforSend: Date,
                                     private val paramObj: JSONObject,
                                     private val context: Context
): ParsedRequestListener<GetTeeTimeMembersResponse> {

    override fun onResponse(response: GetTeeTimeMembersResponse) {
        callback(true, response, "")
    }

    override fun onError(anError: ANError) {
        // Elapsed time runs from beforSend to the moment the error arrives, as computed by
        // GlobalFunctions.timeMillisBetween.
        Log.wtf("date diff is ", GlobalFunctions.timeMillisBetween(beforSend, Date()).toString())
        // Code, detail and body go on one log line so a single entry shows the whole failure.
        Log.wtf("error", "code=${anError.errorCode} detail=${anError.errorDetail} body=${anError.errorBody}")
        val bundle = Bundle()
        bundle.putSerializable("request", paramObj.toString())
        bundle.putSerializable("response" , anError.errorDetail)
        bundle.putSerializable("endpoint" , ApiURL.membersGetTeetime)
        LogHelper.Log(context, null, bundle, "server_connection_error")
        // When no error body arrived, the caller gets ErrorMessages.getGeneralConnectionError()
        // instead of an empty string.
        callback(false, null, if(anError.errorBody != null) anError.errorBody else ErrorMessages.getGeneralConnectionError())
    }

}
