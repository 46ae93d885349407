/*
 * Turns the library's callbacks for the credit card deletion request into one callback that takes
 * a success flag, the parsed SaveCardResponse or null, and a message. A failure is logged through
 * LogHelper before the caller is told.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.SaveCardResponse
import java.io.Serializable

class DeleteCardListener (
    private val callback: (Boolean, SaveCardResponse?, String) -> Unit,
    private val paramObj: String,
    private val context: Context
    ) :
    ParsedRequestListener<SaveCardResponse> {
    override fun onResponse(response: SaveCardResponse) {
        callback(true, response, "")
    }

    /**
     * The Bundle holds the request string given at construction, the error detail and the deletion
     * endpoint. The message is the error body, or empty when there is none.
     */
    override fun onError(anError: ANError) {
        val data = Bundle()
        data.putSerializable("request", paramObj.toString() as Serializable)
        data.putSerializable("response", anError.errorDetail as Serializable)
        data.putSerializable("endpoint",  ApiURL.deleteCreditCard as Serializable)
        LogHelper.Log(context, null, data, "server_connection_error")
        callback(false, null, anError.errorBody ?: "")
    }

}
