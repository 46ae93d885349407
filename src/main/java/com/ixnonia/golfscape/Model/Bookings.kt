/*
 * Holds one entry of a booking list as Gson maps it from JSON; BookingPreviewObject keeps lists of
 * these. Every property is a nullable var except course_image, so readers must handle missing
 * values. The object is Serializable, and all of its properties are strings, an Int or a list of
 * strings.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Bookings : Serializable {

    @SerializedName("id")
    @Expose
    var id: Int? = null

    /**
     * The JSON key "description" maps to this property, whose name ends in an underscore.
     */
    @SerializedName("description")
    @Expose
    var description_: String? = null

    @SerializedName("dateandtime")
    @Expose
    var dateandtime: String? = null

    @SerializedName("players")
    @Expose
    var players: String? = null

    @SerializedName("teetime")
    @Expose
    var teetime: String? = null

    @SerializedName("booked_by")
    @Expose
    var booked_by: String? = null

    @SerializedName("booking_date")
    @Expose
    var booking_date: String? = null

    @SerializedName("number")
    @Expose
    var number: String? = null

    @SerializedName("course")
    @Expose
    var course: String? = null

    /**
     * "company" is read as a list of strings, not a single value.
     */
    @SerializedName("company")
    @Expose
    var company: List<String>? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("status_code")
    @Expose
    var status_code: String? = null

    @SerializedName("amount")
    @Expose
    var amount: String? = null

    @SerializedName("currency")
    @Expose
    var currency: String? = null

    /**
     * Stays an empty string, not null, when the JSON has no course_image key.
     */
    @SerializedName("course_image")
    @Expose
    var course_image: String = ""

}
