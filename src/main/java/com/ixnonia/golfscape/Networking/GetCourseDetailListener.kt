/*
 * Turns the library's callbacks for the course detail request into one callback that takes a
 * success flag, the parsed CourseDetailResponse or null, and a message. Failures are written to
 * logcat and to LogHelper.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.google.gson.Gson
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.CourseDetailResponse
import java.io.Serializable

class GetCourseDetailListener (
    private val callback: (Boolean, CourseDetailResponse?, String) -> Unit,
    private val context: Context
    ) :ParsedRequestListener<CourseDetailResponse> {
    override fun onResponse(response: CourseDetailResponse) {
        // Success carries the fixed text "There is no Error." as its message.
        callback(true, response, "There is no Error.")
    }

    override fun onError(anError: ANError) {
        val data = Bundle()
        Log.wtf("error is", anError.toString())
        data.putSerializable("endpoint",  ApiURL.getcourseDetail as Serializable)
        data.putSerializable("response", anError.errorDetail as Serializable)
        LogHelper.Log(context, null, data, "server_connection_error")
        // When the server sent no error body, the message falls back to the error detail instead
        // of an empty string.
        callback(false, null, anError.errorBody ?: anError.errorDetail)
    }
}
