/*
 * Holds a weather payload with Gson key mappings: an error flag, a message, current readings in
 * paired units, sunrise and sunset, and a list of WeatherForecast entries. Gson can fill an
 * instance created through the empty constructor, or code can build one through the full
 * constructor or the chained with* methods. Each with* method changes this instance and returns
 * it, and no call order is required. Scalar fields stay null until something sets them, while the
 * forecast list starts out empty.
 */
package com.ixnonia.golfscape.Model.ResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixnonia.golfscape.Model.WeatherForecast

import java.io.Serializable

class WeatherResponse : Serializable {

    /**
     * This is nullable, so a response whose JSON lacks the key keeps null here rather than false,
     * and callers have to tell an unset value apart from false.
     */
    @SerializedName("error")
    @Expose
    var error: Boolean? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    /**
     * Wind, temperature and pressure readings are typed as String, so any arithmetic on them needs
     * parsing first. Each unit variant is a separate field, and each is filled on its own.
     */
    @SerializedName("windSpeedMPH")
    @Expose
    var windSpeedMPH: String? = null

    @SerializedName("windSpeedKPH")
    @Expose
    var windSpeedKPH: String? = null

    @SerializedName("todayC")
    @Expose
    var todayC: String? = null

    @SerializedName("todayF")
    @Expose
    var todayF: String? = null

    @SerializedName("sunset")
    @Expose
    var sunset: String? = null

    @SerializedName("sunrise")
    @Expose
    var sunrise: String? = null

    @SerializedName("icon")
    @Expose
    var icon: String? = null

    @SerializedName("windDirection")
    @Expose
    var windDirection: String? = null

    @SerializedName("maxTempC")
    @Expose
    var maxTempC: String? = null

    @SerializedName("maxTempF")
    @Expose
    var maxTempF: String? = null

    @SerializedName("minTempC")
    @Expose
    var minTempC: String? = null

    @SerializedName("minTempF")
    @Expose
    var minTempF: String? = null

    @SerializedName("forecast")
    @Expose
    var forecast: String? = null

    @SerializedName("pressureIN")
    @Expose
    var pressureIN: String? = null

    /**
     * This is the only non-null field, and no constructor or with* method sets it. It starts as an
     * empty list, so when the key is absent the list stays empty.
     */
    @SerializedName("forcasted_weather")
    @Expose
    var forcasted_weather = ArrayList<WeatherForecast>()

    /**
     * The no-argument constructor leaves every scalar field null and the list empty.
     */
    constructor() {}

    /**
     * Copies all sixteen scalar arguments into the fields of the same name, so a built response
     * never has those null. forcasted_weather keeps its empty initial list.
     */
    constructor(
        error: Boolean,
        message: String,
        windSpeedMPH: String,
        windSpeedKPH: String,
        todayC: String,
        todayF: String,
        sunset: String,
        sunrise: String,
        icon: String,
        windDirection: String,
        maxTempC: String,
        maxTempF: String,
        minTempC: String,
        minTempF: String,
        forecast: String,
        pressureIN: String
    ) {
        this.error = error
        this.message = message
        this.windSpeedMPH = windSpeedMPH
        this.windSpeedKPH = windSpeedKPH
        this.todayC = todayC
        this.todayF = todayF
        this.sunset = sunset
        this.sunrise = sunrise
        this.icon = icon
        this.windDirection = windDirection
        this.maxTempC = maxTempC
        this.maxTempF = maxTempF
        this.minTempC = minTempC
        this.minTempF = minTempF
        this.forecast = forecast
        this.pressureIN = pressureIN
    }

    /**
     * Each with* method overwrites one field on this same instance and returns it. For example,
     * WeatherResponse().withError(false).withMessage("ok") gives one object with both fields set.
     */
    fun withError(error: Boolean): WeatherResponse {
        this.error = error
        return this
    }

    fun withMessage(message: String): WeatherResponse {
        this.message = message
        return this
    }

    fun withWindSpeedMPH(windSpeedMPH: String): WeatherResponse {
        this.windSpeedMPH = windSpeedMPH
        return this
    }

    fun withWindSpeedKPH(windSpeedKPH: String): WeatherResponse {
        this.windSpeedKPH = windSpeedKPH
        return this
    }

    fun withTodayC(todayC: String): WeatherResponse {
        this.todayC = todayC
        return this
    }

    fun withTodayF(todayF: String): WeatherResponse {
        this.todayF = todayF
        return this
    }

    fun withSunset(sunset: String): WeatherResponse {
        this.sunset = sunset
        return this
    }

    fun withSunrise(sunrise: String): WeatherResponse {
        this.sunrise = sunrise
        return this
    }

    fun withIcon(icon: String): WeatherResponse {
        this.icon = icon
        return this
    }

    fun withWindDirection(windDirection: String): WeatherResponse {
        this.windDirection = windDirection
        return this
    }

    fun withMaxTempC(maxTempC: String): WeatherResponse {
        this.maxTempC = maxTempC
        return this
    }

    fun withMaxTempF(maxTempF: String): WeatherResponse {
        this.maxTempF = maxTempF
        return this
    }

    fun withMinTempC(minTempC: String): WeatherResponse {
        this.minTempC = minTempC
        return this
    }

    fun withMinTempF(minTempF: String): WeatherResponse {
        this.minTempF = minTempF
        return this
    }

    fun withForecast(forecast: String): WeatherResponse {
        this.forecast = forecast
        return this
    }

    /**
     * This is the last setter of the chained set. None exists for forcasted_weather, so that list
     * has to be changed through the property directly.
     */
    fun withPressureIN(pressureIN: String): WeatherResponse {
        this.pressureIN = pressureIN
        return this
    }

}
