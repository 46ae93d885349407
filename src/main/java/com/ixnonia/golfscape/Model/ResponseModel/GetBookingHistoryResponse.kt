/*
 * Models a booking history reply: the booking list, the count and total as strings, and an
 * optional preview object. Unlike the sibling responses, error is a nullable Boolean that stays
 * null when the key is absent, so a missing flag reads as null rather than true.
 */
package com.ixnonia.golfscape.Model.ResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixnonia.golfscape.Model.BookingPreviewObject
import com.ixnonia.golfscape.Model.Bookings

import java.io.Serializable

class GetBookingHistoryResponse: Serializable {





    @SerializedName(value = "error")
    @Expose
    var error: Boolean? = null

    @SerializedName(value = "message")
    @Expose
    var message: String? = null

    @SerializedName(value = "bookings")
    @Expose
    var bookings: List<Bookings>? = null

    @SerializedName(value = "totalCount")
    @Expose
    var totalCount: String? = null

    @SerializedName(value = "totalAmount")
    @Expose
    var totalAmount: String? = null






    @SerializedName(value = "preview")
    @Expose
    var preview: BookingPreviewObject? = null


    /**
     * Sets every property except preview, which stays null.
     */
    constructor(
        error: Boolean,
        message: String,
        bookings: List<Bookings>,
        totalCount: String,
        totalAmount: String
    ) : super() {
        this.error = error
        this.message = message
        this.bookings = bookings
        this.totalCount = totalCount
        this.totalAmount = totalAmount
    }

    constructor() : super()

    /**
     * Both with methods change this instance and return it for chaining.
     */
    fun withError(error: Boolean): GetBookingHistoryResponse {
        this.error = error
        return this
    }

    fun withMessage(message: String): GetBookingHistoryResponse {
        this.message = message
        return this
    }
}
