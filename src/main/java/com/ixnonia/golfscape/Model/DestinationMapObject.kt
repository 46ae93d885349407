/*
 * Describes a destination map for Gson: a zoom level, a sample latitude and longitude, and a list
 * of course coordinates.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DestinationMapObject : Serializable {

    /**
     * Defaults to 10 when zoom is never set.
     */
    @SerializedName("zoom")
    @Expose
    var zoom: Int = 10

    @SerializedName("sampleLat")
    @Expose
    var sampleLat: Double? = null

    @SerializedName("sampleLng")
    @Expose
    var sampleLng: Double? = null

    @SerializedName("coordinates")
    @Expose
    var coordinates: List<CourseCoordinateObject>? = null
}
