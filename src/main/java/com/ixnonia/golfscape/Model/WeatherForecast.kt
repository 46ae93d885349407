/*
 * Carries one day's weather forecast mapped by Gson, with minimum and maximum temperatures in both
 * Celsius and Fahrenheit kept as Strings. The no-arg constructor serves Gson, and the secondary
 * constructor fills every field.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class WeatherForecast() : Serializable{

    @SerializedName("day")
    @Expose
    var day: String? = null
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
    @SerializedName("icon")
    @Expose
    var icon: String? = null

    /**
     * It calls this() first, then assigns all six fields from non-null parameters, so none of them
     * stays null.
     */
    constructor(day : String, maxTempc: String, maxTempf : String, minTempc: String, minTempf: String, icon: String) : this(){
        this.day = day
        this.maxTempC = maxTempc
        this.maxTempF = maxTempf
        this.minTempC = minTempc
        this.minTempF = minTempf
        this.icon = icon
    }
}
