/*
 * Accepts the weather reply and schedules CheckWeatherUpdateRunnable on the activity's UI thread
 * only if the call succeeded, a body came back and error is false; otherwise the reply is dropped.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.Model.ResponseModel.WeatherResponse

class CheckWeatherUpdateCallback(
    val activity: CourseProfileVisitorActivity
): (Boolean, WeatherResponse?, String) -> Unit {

    override fun invoke(success: Boolean, response: WeatherResponse?, msg: String) {
        if (success) {
            response?.let {
                if (it.error == false) {
                    activity.runOnUiThread(CheckWeatherUpdateRunnable(this, it))
                }
            }
        }
    }
}
