/*
 * Holds the full detail of one golf booking as Gson maps it from JSON. Each property carries a
 * @SerializedName key, and @Expose, so Gson reads and writes it even when it is set to skip
 * unannotated fields. Gson builds the object through the no-arg constructor, so the declared
 * initial values stay in place for any key the JSON leaves out. Code can also fill an object with
 * the 22-argument constructor or with the chained with* setters. Being Serializable, the object
 * can go through Java serialization, but only if every value it holds is itself serializable.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * Nearly every property is a nullable var, so readers must handle a missing value, except where a
 * non-null default is given below.
 */
class BookingDetail : Serializable {
    @SerializedName("course_name")
    @Expose
    var course_name: String? = null

    @SerializedName("course_image")
    @Expose
    var course_image: String? = null

    @SerializedName("property_id")
    @Expose
    var property_id: String? = null

    /**
     * When the JSON has no "destination" key, this keeps the literal four-character text "(null)",
     * not a Kotlin null.
     */
    @SerializedName("destination")
    @Expose
    var destination =  "(null)"

    /**
     * Like destination, this stays the text "(null)" when the key is absent.
     */
    @SerializedName("item_category")
    @Expose
    var item_category = "(null)"

    @SerializedName("teetime_id")
    @Expose
    var teetime_id: String? = null

    @SerializedName("ratecard_id")
    @Expose
    var ratecard_id: String? = null

    @SerializedName("start_time")
    @Expose
    var start_time: String? = null

    @SerializedName("end_time")
    @Expose
    var end_time: String? = null

    /**
     * This is the numeric tee start; tee_start_display below holds the display text, and the two
     * are mapped separately.
     */
    @SerializedName("tee_start")
    @Expose
    var tee_start: Int? = null

    @SerializedName("tee_start_display")
    @Expose
    var tee_start_display: String? = null

    @SerializedName("tee_type")
    @Expose
    var tee_type: String? = null

    @SerializedName("booked_by_fullname")
    @Expose
    var booked_by_fullname: String? = null

    @SerializedName("booked_by_email")
    @Expose
    var booked_by_email: String? = null

    @SerializedName("booked_by_user_type")
    @Expose
    var booked_by_user_type: String? = null

    @SerializedName("customer_type")
    @Expose
    var customerType: String? = null

    /**
     * An absent "can_be_modified" key leaves this false, so a booking counts as unmodifiable
     * unless the JSON says true.
     */
    @SerializedName("can_be_modified")
    @Expose
    var can_be_modified: Boolean = false

    @SerializedName("status_heading")
    @Expose
    var status_heading: String? = null

    /**
     * Starts as an empty list, so an absent key gives an empty list rather than null.
     */
    @SerializedName("status_list")
    @Expose
    var status_list: ArrayList<String>? = ArrayList()

    @SerializedName("general_course_name")
    @Expose
    var general_course_name: String? = null

    /**
     * The JSON key here is camelCase, unlike most snake_case keys in this class, and an absent key
     * leaves an empty string.
     */
    @SerializedName("generalName")
    @Expose
    var generalName: String? = ""

    @SerializedName("customer_fname")
    @Expose
    var customerFname: String? = null

    @SerializedName("customer_lname")
    @Expose
    var customerLname: String? = null

    @SerializedName("customer_email")
    @Expose
    var customerEmail: String? = null

    @SerializedName("customer_phone")
    @Expose
    var customerPhone: String? = null

    @SerializedName("date")
    @Expose
    var date: String? = null

    @SerializedName("time")
    @Expose
    var time: String? = null

    @SerializedName("players")
    @Expose
    var players: String? = null

    @SerializedName("teetime_rate")
    @Expose
    var teetimeRate: Double? = null

    @SerializedName("customer_currency")
    @Expose
    var customerCurrency: String? = null

    @SerializedName("customer_currency_name")
    @Expose
    var customerCurrencyName: String? = null

    /**
     * Two totals are kept side by side, one in the customer's currency and one in the course's;
     * nothing here converts between them.
     */
    @SerializedName("total_customer_currency")
    @Expose
    var totalCustomerCurrency: Double? = null

    @SerializedName("total_course_currency")
    @Expose
    var totalCourseCurrency: Double? = null

    @SerializedName("holes")
    @Expose
    var holes: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("statusCode")
    @Expose
    var statusCode: String? = null

    @SerializedName("passbookUrl")
    @Expose
    var passbookUrl: String? = null

    /**
     * With an element type of Any, Gson turns JSON objects into maps and numbers into Double, so
     * readers must cast each element.
     */
    @SerializedName("rentals")
    @Expose
    var rentals: List<Any>? = null

    /**
     * Java serialization of this object throws NotSerializableException unless Member and the
     * list's contents are serializable.
     */
    @SerializedName("people")
    @Expose
    var people: ArrayList<Member>? = null

    @SerializedName("amenities")
    @Expose
    var amenities: List<String>? = null

    @SerializedName("included_intotal")
    @Expose
    var includedIntotal: List<String>? = null

    @SerializedName("cancellationPolicy")
    @Expose
    var cancellationPolicy: String? = null

    @SerializedName("appliedPolicy")
    @Expose
    var appliedPolicy: String? = null

    /**
     * Gson uses this constructor, which runs the property initializers and so sets up the defaults
     * above.
     */
    constructor() {}

    /**
     * This sets only the customer, pricing, status and list fields. course_name, the tee-time
     * fields, the booked_by fields and the others keep their defaults. The lists are stored by
     * reference, so later changes to a caller's list show up here.
     */
    constructor(customerFname: String, customerLname: String, customerEmail: String, customerPhone: String, date: String, time: String, players: String, teetimeRate: Double, customerCurrency: String, customerCurrencyName: String, totalCustomerCurrency: Double, totalCourseCurrency: Double, holes: String, status: String, statusCode: String, passbookUrl: String, rentals: List<Any>, people: ArrayList<Member>, amenities: List<String>, includedIntotal: List<String>, cancellationPolicy: String, appliedPolicy: String) {
        this.customerFname = customerFname
        this.customerLname = customerLname
        this.customerEmail = customerEmail
        this.customerPhone = customerPhone
        this.date = date
        this.time = time
        this.players = players
        this.teetimeRate = teetimeRate
        this.customerCurrency = customerCurrency
        this.customerCurrencyName = customerCurrencyName
        this.totalCustomerCurrency = totalCustomerCurrency
        this.totalCourseCurrency = totalCourseCurrency
        this.holes = holes
        this.status = status
        this.statusCode = statusCode
        this.passbookUrl = passbookUrl
        this.rentals = rentals
        this.people = people
        this.amenities = amenities
        this.includedIntotal = includedIntotal
        this.cancellationPolicy = cancellationPolicy
        this.appliedPolicy = appliedPolicy
    }

    /**
     * Each with* method assigns one property and returns this same instance, so a chain like
     * withDate(d).withTime(t) changes one object; nothing is copied.
     */
    fun withCustomerFname(customerFname: String): BookingDetail {
        this.customerFname = customerFname
        return this
    }

    fun withCustomerLname(customerLname: String): BookingDetail {
        this.customerLname = customerLname
        return this
    }

    fun withCustomerEmail(customerEmail: String): BookingDetail {
        this.customerEmail = customerEmail
        return this
    }

    fun withCustomerPhone(customerPhone: String): BookingDetail {
        this.customerPhone = customerPhone
        return this
    }

    fun withDate(date: String): BookingDetail {
        this.date = date
        return this
    }

    fun withTime(time: String): BookingDetail {
        this.time = time
        return this
    }

    fun withPlayers(players: String): BookingDetail {
        this.players = players
        return this
    }

    fun withTeetimeRate(teetimeRate: Double): BookingDetail {
        this.teetimeRate = teetimeRate
        return this
    }

    fun withCustomerCurrency(customerCurrency: String): BookingDetail {
        this.customerCurrency = customerCurrency
        return this
    }

    fun withCustomerCurrencyName(customerCurrencyName: String): BookingDetail {
        this.customerCurrencyName = customerCurrencyName
        return this
    }

    fun withTotalCustomerCurrency(totalCustomerCurrency: Double): BookingDetail {
        this.totalCustomerCurrency = totalCustomerCurrency
        return this
    }

    fun withTotalCourseCurrency(totalCourseCurrency: Double): BookingDetail {
        this.totalCourseCurrency = totalCourseCurrency
        return this
    }

    fun withHoles(holes: String): BookingDetail {
        this.holes = holes
        return this
    }

    fun withStatus(status: String): BookingDetail {
        this.status = status
        return this
    }

    fun withStatusCode(statusCode: String): BookingDetail {
        this.statusCode = statusCode
        return this
    }

    fun withPassbookUrl(passbookUrl: String): BookingDetail {
        this.passbookUrl = passbookUrl
        return this
    }

    /**
     * The list reference is kept as given, and its elements must still be serializable for Java
     * serialization.
     */
    fun withRentals(rentals: List<Any>): BookingDetail {
        this.rentals = rentals
        return this
    }

    fun withPeople(people: ArrayList<Member>): BookingDetail {
        this.people = people
        return this
    }

    fun withAmenities(amenities: List<String>): BookingDetail {
        this.amenities = amenities
        return this
    }

    fun withIncludedIntotal(includedIntotal: List<String>): BookingDetail {
        this.includedIntotal = includedIntotal
        return this
    }

    fun withCancellationPolicy(cancellationPolicy: String): BookingDetail {
        this.cancellationPolicy = cancellationPolicy
        return this
    }

    fun withAppliedPolicy(appliedPolicy: String): BookingDetail {
        this.appliedPolicy = appliedPolicy
        return this
    }

}
