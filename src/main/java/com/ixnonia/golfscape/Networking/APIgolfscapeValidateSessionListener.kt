/*
 * Passes a session validation result, parsed as a MembersLoginResponse, to a callback as a success
 * flag, the response and a message. A parsed reply counts as success even when its error flag is
 * set. On failure, the error goes to the system log and to the log helper, tagged with the members
 * login endpoint.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle
import android.util.Log

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.MembersLoginResponse

import org.json.JSONObject

class APIgolfscapeValidateSessionListener(
    private val callback: (Boolean, MembersLoginResponse?, String) -> Unit,
    private val paramObj: JSONObject,
    private val context: Context
) : ParsedRequestListener<MembersLoginResponse> {
    override fun onResponse(response: MembersLoginResponse) {
        callback(true, response, "")
    }

    override fun onError(anError: ANError) {
        Log.wtf("error", "${anError}")

        val bundle = Bundle()
        bundle.putSerializable("request", paramObj.toString())
        bundle.putSerializable("endpoint", ApiURL.membersLogin)
        bundle.putSerializable("response", anError.errorDetail)
        LogHelper.Log(context, null, bundle, "server_connection_error")

        // The message here is the error detail, not the error body.
        callback(false, null, anError.errorDetail)
    }
}
