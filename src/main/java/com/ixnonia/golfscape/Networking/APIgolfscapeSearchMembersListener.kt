/*
 * Passes a member autocomplete search result to a callback as a success flag, a
 * MemberSearchResponse and a message. Any parsed reply counts as success. On failure, the query
 * string, error detail and endpoint go to the log helper. The callback then gets null and the
 * error body, which is empty when there is none.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.MemberSearchResponse

class APIgolfscapeSearchMembersListener(
    private val callback: (Boolean, MemberSearchResponse?, String) -> Unit,
    private val paramObj: String,
    private val context: Context
) : ParsedRequestListener<MemberSearchResponse> {
    override fun onResponse(response: MemberSearchResponse) {
        callback(true, response, "")
    }

    override fun onError(anError: ANError) {
        val bundle = Bundle()
        bundle.putSerializable("request", paramObj.toString())
        bundle.putSerializable("response", anError.errorDetail)
        bundle.putSerializable("endpoint", ApiURL.membersAutocomplete)
        LogHelper.Log(context, null, bundle, "server_connection_error")
        callback(false, null, anError.errorBody ?: "")
    }
}
