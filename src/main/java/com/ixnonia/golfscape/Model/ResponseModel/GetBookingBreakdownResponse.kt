/*
 * Models a booking breakdown reply: players, rental items, included extras, cancellation text and
 * total, plus recently played members and guests. Gson can fill it through the no-argument
 * constructor. Code can also build one with either full constructor, or start empty and chain the
 * with methods. Each with method assigns one property and returns the same instance. No copy is
 * made, so a chain changes the object it was called on.
 */
package com.ixnonia.golfscape.Model.ResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixnonia.golfscape.Model.Member
import com.ixnonia.golfscape.Model.RentalItems

import java.io.Serializable
import java.util.ArrayList

class GetBookingBreakdownResponse: Serializable {

    @SerializedName(value = "error")
    @Expose
    var error = true

    /**
     * This is separate from the singular message key below: it is a list of untyped entries, so
     * each entry's runtime type depends on the JSON value Gson reads for it.
     */
    @SerializedName(value = "messages")
    @Expose
    var messages: List<Any>? = null

    @SerializedName(value = "players")
    @Expose
    var players: ArrayList<Member>? = null

    @SerializedName(value = "rentals")
    @Expose
    var rentals: List<Any>? = null

    @SerializedName(value = "includes")
    @Expose
    var includes: ArrayList<String>? = null

    @SerializedName(value = "included_intotal")
    @Expose
    var includedIntotal: List<String>? = null

    @SerializedName(value = "cancellationPolicy")
    @Expose
    var cancellationPolicy: String? = null

    /**
     * The total arrives as a String, not a number, and is kept exactly as received.
     */
    @SerializedName(value = "totalAmount")
    @Expose
    var totalAmount: String? = null



    @SerializedName(value = "rentalItems")
    @Expose
    var rentalItems:  ArrayList<RentalItems>? = null








    @SerializedName(value = "recently_played_guests")
    @Expose
    var recently_played_guests: ArrayList<Member>? = null


    @SerializedName(value = "recently_played_members")
    @Expose
    var recently_played_members: ArrayList<Member>? = null


    @SerializedName(value = "loggedInPlayer")
    @Expose
    var loggedInPlayer: Member? = null


    @SerializedName(value = "guestPlayer")
    @Expose
    var guestPlayer: Member? = null

    @SerializedName(value = "message")
    @Expose
    var message: String? = null

    @SerializedName(value = "changeDetected")
    @Expose
    var changeDetected: Boolean = false




    /**
     * Leaves every property at its initializer, so error starts as true until a parsed reply or
     * withError sets it.
     */
    constructor() : super()


    /**
     * Sets eight properties; includedIntotal, the recently played lists, both players, message and
     * changeDetected keep their initializers.
     */
    constructor(
        messages: List<Any>,
        error: Boolean,
        players: ArrayList<Member>,
        rentals: List<Any>,
        includes: ArrayList<String>,
        cancellationPolicy: String,
        totalAmount: String,
        rentalItems: ArrayList<RentalItems>
    ) : super() {
        this.messages = messages
        this.error = error
        this.players = players
        this.rentals = rentals
        this.includes = includes
        this.cancellationPolicy = cancellationPolicy
        this.totalAmount = totalAmount
        this.rentalItems = rentalItems
    }

    /**
     * Same as the constructor above plus includedIntotal; the property initializers run before
     * either body, so these assignments overwrite the defaults.
     */
    constructor(
        messages: List<Any>,
        error: Boolean,
        players: ArrayList<Member>,
        rentals: List<Any>,
        includes: ArrayList<String>,
        includedIntotal: List<String>,
        cancellationPolicy: String,
        totalAmount: String,
        rentalItems: ArrayList<RentalItems>
    ) : super() {
        this.messages = messages
        this.error = error
        this.players = players
        this.rentals = rentals
        this.includes = includes
        this.includedIntotal = includedIntotal
        this.cancellationPolicy = cancellationPolicy
        this.totalAmount = totalAmount
        this.rentalItems = rentalItems
    }

    /**
     * Each with method assigns its argument and returns this, so calls chain on one instance, for
     * example GetBookingBreakdownResponse().withError(false).withTotalAmount("50").
     */
    fun withMessages(messages: List<Any>): GetBookingBreakdownResponse {
        this.messages = messages
        return this
    }

    fun withError(error: Boolean): GetBookingBreakdownResponse {
        this.error = error
        return this
    }

    fun withPlayers(players:  ArrayList<Member>): GetBookingBreakdownResponse {
        this.players = players
        return this
    }

    fun withRentals(rentals: List<Any>): GetBookingBreakdownResponse {
        this.rentals = rentals
        return this
    }

    fun withIncludes(includes: ArrayList<String>): GetBookingBreakdownResponse {
        this.includes = includes
        return this
    }
    /**
     * includedIntotal is set only here or by the nine-argument constructor; the eight-argument one
     * leaves it null.
     */
    fun withIncludedIntotal(includedIntotal: List<String>):GetBookingBreakdownResponse {
        this.includedIntotal = includedIntotal
        return this
    }

    fun withCancellationPolicy(cancellationPolicy: String): GetBookingBreakdownResponse{
        this.cancellationPolicy = cancellationPolicy
        return this
    }

    fun withTotalAmount(totalAmount: String): GetBookingBreakdownResponse{
        this.totalAmount = totalAmount
        return this
    }

    fun withRentalItems(rentalItems:  ArrayList<RentalItems>): GetBookingBreakdownResponse{
        this.rentalItems = rentalItems
        return this
    }
}
