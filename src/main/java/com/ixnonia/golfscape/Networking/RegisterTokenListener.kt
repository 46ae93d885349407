/*
 * Relays the token registration reply to a callback of success flag, response and message. Nothing
 * is logged on failure, and the message is the error body or an empty string.
 */
package com.ixnonia.golfscape.Networking

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.ixnonia.golfscape.Model.ResponseModel.RegisterTokenResponse

class RegisterTokenListener(private val callback: (Boolean, RegisterTokenResponse?, String) -> Unit) : ParsedRequestListener<RegisterTokenResponse> {

    override fun onError(anError: ANError) {
        callback(false, null, anError.errorBody ?: "")
    }

    override fun onResponse(response: RegisterTokenResponse) {
        callback(true, response, "")
    }
}
