/*
 * Holds the booking reply parsed by Gson: an error flag, messages for cancel, modify and player
 * removal, booking details, ids and cancel details, and flags for which follow-up actions are
 * allowed. The constructors and chainable with methods let code build one by hand.
 */
package com.ixnonia.golfscape.Model.ResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixnonia.golfscape.Model.BookingDetail
import com.ixnonia.golfscape.Model.CancelDetailObject
import java.io.Serializable

class MakeBookingResponse : Serializable {

    /**
     * Defaults to true, so the field is true when the JSON has no error key; the action flags
     * below default to false.
     */
    @SerializedName("error")
    @Expose
    var error: Boolean = true

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("cancel_message")
    @Expose
    var cancel_message: String? = null

    @SerializedName("modify_message")
    @Expose
    var modify_message: String? = null

    @SerializedName("remove_player_message")
    @Expose
    var remove_player_message: String? = null

    @SerializedName("booking")
    @Expose
    var booking: BookingDetail? = null

    @SerializedName("booking_id")
    @Expose
    var bookingId: String? = null

    @SerializedName("property_id")
    @Expose
    var property_id: String? = null

    @SerializedName("cancel_details")
    @Expose
    var cancel_details: CancelDetailObject? = null

    @SerializedName("need_cancel_authorization")
    @Expose
    var need_cancel_authorization: Boolean? = null

    @SerializedName("cancel_booking")
    @Expose
    var cancel_booking: Boolean = false

    @SerializedName("modify_booking")
    @Expose
    var modify_booking: Boolean = false

    /**
     * Read from the remove_player key although the property is named cancel_player.
     */
    @SerializedName("remove_player")
    @Expose
    var cancel_player: Boolean = false

    constructor()

    /**
     * Sets only these six fields; the other messages, cancel details and need_cancel_authorization
     * stay null and the action flags stay false. The cancellationMessage argument goes into
     * cancel_message.
     */
    constructor(
        error: Boolean,
        message: String,
        cancellationMessage: String,
        booking: BookingDetail,
        bookingId: String,
        property_id: String
    ) {
        this.error = error
        this.message = message
        this.cancel_message = cancellationMessage
        this.booking = booking
        this.bookingId = bookingId
        this.property_id = property_id
    }

    /**
     * Each with method sets one field and returns this for chaining.
     */
    fun withError(error: Boolean): MakeBookingResponse {
        this.error = error
        return this
    }

    fun withMessage(message: String): MakeBookingResponse {
        this.message = message
        return this
    }

    fun withCancellationMessage(cancellationMessage: String): MakeBookingResponse {
        this.cancel_message = cancellationMessage
        return this
    }

    fun withBooking(booking: BookingDetail): MakeBookingResponse {
        this.booking = booking
        return this
    }

    fun withBookingId(bookingId: String): MakeBookingResponse {
        this.bookingId = bookingId
        return this
    }
}
