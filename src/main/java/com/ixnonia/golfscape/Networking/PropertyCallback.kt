/*
 * Turns a parsed course-detail request into one callback call. Success passes the
 * CourseDetailResponse with an empty message. Failure stores the request JSON, error detail and
 * ApiURL.getOneCourse in a bundle for LogHelper. It then reports success false with the error
 * body.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.CourseDetailResponse
import org.json.JSONObject

internal class PropertyCallback(private val callback: (success: Boolean, response: CourseDetailResponse?, errorMessage: String) -> Unit,
                                private val paramObj: JSONObject,
                                private val context: Context)
    : ParsedRequestListener<CourseDetailResponse>{
    override fun onResponse(response: CourseDetailResponse) {
        callback(true, response, "")
    }

    override fun onError(anError: ANError) {
        val bundle = Bundle()
        bundle.putSerializable("request",paramObj.toString())
        bundle.putSerializable("response", anError.errorDetail)
        bundle.putSerializable("endpoint", ApiURL.getOneCourse)
        LogHelper.Log(context,null,bundle,"server_connection_error")
        // A null error body becomes an empty message string.
        callback(false, null, anError.errorBody ?: "")
    }
}
