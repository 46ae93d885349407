/*
 * Holds a course's detail payload as read from JSON by Gson, each field bound to its JSON key by
 * @SerializedName and marked @Expose so it is kept when Gson is set to skip unmarked fields. Every
 * field is a mutable var, and most are nullable, so an absent key simply leaves null. Objects come
 * either from Gson through the no-arg primary constructor, from the 21-argument secondary
 * constructor, or from that constructor plus chained with* calls, each of which changes the same
 * instance. Seven fields, from average_rating through item_category, have no constructor parameter
 * and no with* setter, so only Gson or direct assignment sets them.
 */
package com.ixnonia.golfscape.Model.ResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixnonia.golfscape.Model.Course
import com.ixnonia.golfscape.Model.CourseRatingObject
import com.ixnonia.golfscape.Model.Image

import java.io.Serializable
import java.util.ArrayList

/**
 * The empty primary constructor lets Gson create the object normally, so the property initializers
 * run and destination and item_category keep their "(null)" text when their keys are missing from
 * the JSON.
 */
class CourseDetailResponse() : Serializable {
    /**
     * The rating arrives as a String, not a number, so a caller must parse it and handle text that
     * is not numeric.
     */
    @SerializedName("average_rating")
    @Expose
    var average_rating: String? = null

    @SerializedName("country_iso")
    @Expose
    var country_iso: String? = null

    /**
     * The price is kept as text exactly as sent; no currency or number parsing happens here.
     */
    @SerializedName("per_player_price")
    @Expose
    var per_player_price: String? = null

    /**
     * The count is also a String, so a check for zero needs a parse first.
     */
    @SerializedName("rating_count")
    @Expose
    var rating_count:String? = null

    /**
     * This nested JSON object is mapped into CourseRatingObject, and is null when the key is
     * absent.
     */
    @SerializedName("ratings")
    @Expose
    var ratings: CourseRatingObject? = null

    /**
     * The default is the literal text "(null)", not a Kotlin null, so the value is never null
     * after construction and a missing key must be detected by comparing against that text.
     */
    @SerializedName("destination")
    @Expose
    var destination: String = "(null)"

    @SerializedName("item_category")
    @Expose
    var item_category: String = "(null)"

    /**
     * The server's error flag is a nullable Boolean, so a check must tell false apart from null.
     */
    @SerializedName("error")
    @Expose
    var error: Boolean? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null
    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("address1")
    @Expose
    var address1: String? = null
    @SerializedName("address2")
    @Expose
    var address2: String? = null
    @SerializedName("address3")
    @Expose
    var address3: String? = null
    @SerializedName("city")
    @Expose
    var city: String? = null
    @SerializedName("city_hash")
    @Expose
    var cityHash: String? = null
    @SerializedName("state")
    @Expose
    var state: String? = null
    @SerializedName("country")
    @Expose
    var country: String? = null
    @SerializedName("course_description")
    @Expose
    var courseDescription: String? = null
    /**
     * Coordinates are nullable Doubles, and null means the key was absent, not 0.0.
     */
    @SerializedName("latitude")
    @Expose
    var latitude: Double? = null
    @SerializedName("longitude")
    @Expose
    var longitude: Double? = null
    @SerializedName("logo_name")
    @Expose
    var logoName: String? = null
    @SerializedName("logo_url")
    @Expose
    var logoUrl: String? = null
    @SerializedName("courses")
    @Expose
    var courses: List<Course>? = null
    /**
     * This is typed as the concrete ArrayList, so the constructor and withImages accept only an
     * ArrayList, not any List.
     */
    @SerializedName("images")
    @Expose
    var images: ArrayList<Image>? = null
    @SerializedName("amenities")
    @Expose
    var amenities: List<String>? = null
    @SerializedName("last_update")
    @Expose
    var lastUpdate: String? = null

    @SerializedName("updated")
    @Expose
    var updated: Boolean? = null

    /**
     * It calls this() first so the property initializers run, then overwrites 21 fields. The seven
     * fields without a parameter keep their defaults. The String parameters are non-null, so this
     * path can never store null in those properties; only error, latitude, longitude and updated
     * accept null here.
     */
    constructor(error: Boolean?, message: String, propertyId: String, name: String, address1: String,
                address2: String, address3: String, city: String, cityHash: String, state: String, country: String,
                courseDescription: String, latitude: Double?, longitude: Double?, logoName: String, logoUrl: String,
                courses: List<Course>, images: ArrayList<Image>, amenities: List<String>, lastUpdate: String,
                updated: Boolean?) : this() {
        this.error = error
        this.message = message
        this.propertyId = propertyId
        this.name = name
        this.address1 = address1
        this.address2 = address2
        this.address3 = address3
        this.city = city
        this.cityHash = cityHash
        this.state = state
        this.country = country
        this.courseDescription = courseDescription
        this.latitude = latitude
        this.longitude = longitude
        this.logoName = logoName
        this.logoUrl = logoUrl
        this.courses = courses
        this.images = images
        this.amenities = amenities
        this.lastUpdate = lastUpdate
        this.updated = updated
    }

    /**
     * Each with* method assigns one field and returns this, the same object, so a chain such as
     * withError(false).withName("x") changes and returns one instance, not copies.
     */
    fun withError(error: Boolean?): CourseDetailResponse {
        this.error = error
        return this
    }

    /**
     * The parameter is a non-null String, so this setter cannot clear the message back to null.
     */
    fun withMessage(message: String): CourseDetailResponse {
        this.message = message
        return this
    }

    fun withPropertyId(propertyId: String): CourseDetailResponse {
        this.propertyId = propertyId
        return this
    }

    fun withName(name: String): CourseDetailResponse {
        this.name = name
        return this
    }

    fun withAddress1(address1: String): CourseDetailResponse {
        this.address1 = address1
        return this
    }

    fun withAddress2(address2: String): CourseDetailResponse {
        this.address2 = address2
        return this
    }

    fun withAddress3(address3: String): CourseDetailResponse {
        this.address3 = address3
        return this
    }

    fun withCity(city: String): CourseDetailResponse {
        this.city = city
        return this
    }

    fun withCityHash(cityHash: String): CourseDetailResponse {
        this.cityHash = cityHash
        return this
    }

    fun withState(state: String): CourseDetailResponse {
        this.state = state
        return this
    }

    fun withCountry(country: String): CourseDetailResponse {
        this.country = country
        return this
    }

    fun withCourseDescription(courseDescription: String): CourseDetailResponse {
        this.courseDescription = courseDescription
        return this
    }

    fun withLatitude(latitude: Double?): CourseDetailResponse {
        this.latitude = latitude
        return this
    }

    fun withLongitude(longitude: Double?): CourseDetailResponse {
        this.longitude = longitude
        return this
    }

    fun withLogoName(logoName: String): CourseDetailResponse {
        this.logoName = logoName
        return this
    }

    fun withLogoUrl(logoUrl: String): CourseDetailResponse {
        this.logoUrl = logoUrl
        return this
    }

    fun withCourses(courses: List<Course>): CourseDetailResponse {
        this.courses = courses
        return this
    }

    fun withImages(images: ArrayList<Image>): CourseDetailResponse {
        this.images = images
        return this
    }

    fun withAmenities(amenities: List<String>): CourseDetailResponse {
        this.amenities = amenities
        return this
    }

    fun withLastUpdate(lastUpdate: String): CourseDetailResponse {
        this.lastUpdate = lastUpdate
        return this
    }

    fun withUpdated(updated: Boolean?): CourseDetailResponse {
        this.updated = updated
        return this
    }

}
