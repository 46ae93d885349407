/*
 * Holds a destination preview reply parsed by Gson, with each @SerializedName key mapped onto the
 * matching property. The class has no constructor parameters, so Gson can build it through its
 * no-argument constructor. Any key missing from the reply leaves its property at the initializer.
 * Unlike the other response classes here, it does not implement Serializable.
 */
package com.ixnonia.golfscape.Model.ResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixnonia.golfscape.Model.CoursePreviewObject
import com.ixnonia.golfscape.Model.DestinationMapObject
import com.ixnonia.golfscape.Model.DestinationPreviewSection
import com.ixnonia.golfscape.Model.Member

import java.util.ArrayList

class DestinationPreviewResponse {

    @SerializedName(value = "error")
    @Expose
    var error = true


    @SerializedName(value = "content")
    @Expose
    var content: List<DestinationPreviewSection> = ArrayList()


    @SerializedName(value = "courses")
    @Expose
    var courses: List<CoursePreviewObject> = ArrayList()


    @SerializedName(value = "name")
    @Expose
    var name: String? = null

    /**
     * When the key is absent, this property keeps the literal text "(null)" rather than a Kotlin
     * null, so checks must compare against that string; item_category works the same way.
     */
    @SerializedName(value = "destination")
    @Expose
    var destination = "(null)"



    @SerializedName(value = "description_")
    @Expose
    var description_: String? = null


    @SerializedName(value = "item_category")
    @Expose
    var item_category = "(null)"


    @SerializedName(value = "guestPlayer")
    @Expose
    var guestPlayer: Member? = null


    @SerializedName(value = "loggedInPlayer")
    @Expose
    var loggedInPlayer: Member? = null


    @SerializedName(value = "rating_count")
    @Expose
    var ratingCount: String? = null

    @SerializedName(value = "rating")
    @Expose
    var rating: String? = null

    @SerializedName(value = "map")
    @Expose
    var mapData: DestinationMapObject? = null

    /**
     * The Kotlin name differs from the JSON key, so renaming the property leaves the wire key
     * unchanged; a reply without valid_currency reads as true, and default_currency likewise maps
     * to supportedCurrency.
     */
    @SerializedName(value = "valid_currency")
    @Expose
    var currencySupported= true

    @SerializedName(value = "default_currency")
    @Expose
    var supportedCurrency = ""




    @SerializedName(value = "recently_played_guests")
    @Expose
    var recently_played_guests: ArrayList<Member>? = null


    @SerializedName(value = "recently_played_members")
    @Expose
    var recently_played_members: ArrayList<Member>? = null


    @SerializedName(value = "changeDetected")
    @Expose
    var changeDetected: Boolean = false


    @SerializedName(value = "message")
    @Expose
    var message: String? = null








}
