/*
 * Runs on the UI thread. It stores the weather reply through CourseInfo.saveWeather, then passes
 * the same data to the activity's updateWeather.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CourseInfo
import com.ixnonia.golfscape.Model.ResponseModel.WeatherResponse

class CheckWeatherUpdateRunnable (
    private val callback: CheckWeatherUpdateCallback,
    private val data: WeatherResponse
): Runnable {

    override fun run() {
        CourseInfo.saveWeather(callback.activity, data)
        callback.activity.updateWeather(data)
    }
}
