/*
 * Holds a JSON reply carrying checkout details for a tee-time booking: the error state and
 * messages, payment requirements and totals, cards, players, rentals and policy texts. Each
 * property is bound to a JSON key by @SerializedName. Gson uses the no-argument constructor, so
 * the property defaults are set before the keys present in the JSON are copied in. The full
 * constructor and the chainable with- setters build or edit one shared instance in code rather
 * than producing copies. Java serialization of an instance also requires the nested Member,
 * CreditCardModel and rental objects it holds to be Serializable.
 */
package com.ixnonia.golfscape.Model.ResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixnonia.golfscape.Model.CreditCardModel
import com.ixnonia.golfscape.Model.InvitedPlayers
import com.ixnonia.golfscape.Model.Member
import com.ixnonia.golfscape.Model.ModificationPreview
import com.ixnonia.golfscape.Model.RentalItems
import com.ixnonia.golfscape.Model.SelectedRentalItems
import java.io.Serializable

class ReserveTeeTimeResponse : Serializable {

    @Expose
    @SerializedName("messages")
    var messages: ArrayList<String>? = null

    /**
     * Defaults to true, so a reply that omits the error key is read as a failure; Gson overwrites
     * it only when the key is present.
     */
    @Expose
    @SerializedName("error")
    var error: Boolean = true

    @Expose
    @SerializedName("guarantee")
    var guarantee: String? = null

    @Expose
    @SerializedName("guarantee_payatcourse")
    var guaranteePayatcourse: String? = null

    @Expose
    @SerializedName("cancellation_payatcourse")
    var cancellationPayatcourse: String? = null

    @Expose
    @SerializedName("agreement")
    var agreement: String? = null

    @Expose
    @SerializedName("data")
    var data: String? = null

    @Expose
    @SerializedName("cards")
    var cards: ArrayList<String>? = null

    /**
     * Nullable rather than false: null means the reply did not say whether payment is needed,
     * which callers must handle apart from an explicit false.
     */
    @Expose
    @SerializedName("paymentRequired")
    var paymentRequired: Boolean? = null

    @Expose
    @SerializedName("totalAmount")
    var totalAmount: String? = null

    @Expose
    @SerializedName("sid")
    var sid: String? = null

    @Expose
    @SerializedName("players")
    var players: ArrayList<Member>? = null

    @Expose
    @SerializedName("rentals")
    var rentals: ArrayList<SelectedRentalItems>? = null

    /**
     * Starts as an empty list, so reading it after a reply without saved_cards gives an empty list
     * instead of null.
     */
    @Expose
    @SerializedName("saved_cards")
    var savedcards: ArrayList<CreditCardModel>? = ArrayList()

    @Expose
    @SerializedName("includes")
    var includes: ArrayList<String>? = null

    @Expose
    @SerializedName("included_intotal")
    var includedIntotal: ArrayList<String>? = null

    @Expose
    @SerializedName("cancellationPolicy")
    var cancellationPolicy: String? = null

    @Expose
    @SerializedName("rentalItems")
    var rentalItems: ArrayList<RentalItems>? = null

    /**
     * Non-null with a default, unlike most fields here, so reads need no null check when the key
     * is absent.
     */
    @Expose
    @SerializedName("checkout_currency")
    var checkout_currency: String = ""

    /**
     * Like payAtCourseOnly below, this flag has three states: null when the key is absent,
     * otherwise true or false as sent.
     */
    @Expose
    @SerializedName("payAtOnlineOnly")
    var payAtOnlineOnly: Boolean? = null

    @Expose
    @SerializedName("payAtCourseOnly")
    var payAtCourseOnly: Boolean? = null

    @Expose
    @SerializedName("checkout_public_key")
    var checkout_public_key: String? = null

    /**
     * Read from the JSON key preview, so a search by key must use that name rather than the Kotlin
     * one; paymentDifferenceMessage likewise comes from difference_message.
     */
    @Expose
    @SerializedName("preview")
    var modificationpreview: ModificationPreview? = null

    @Expose
    @SerializedName("to_proceed_message")
    var to_proceed_message: String? = null

    @Expose
    @SerializedName("course_image")
    var course_image: String? = null

    @Expose
    @SerializedName("appliedPolicy")
    var appliedPolicy: String? = null

    @Expose
    @SerializedName("logged_in_user")
    var logged_in_user: Member? = null

    @Expose
    @SerializedName("invited_players")
    var invited_players: ArrayList<InvitedPlayers>? = null

    @Expose
    @SerializedName("need_cancel_authorization")
    var need_cancel_authorization: Boolean? = null

    @Expose
    @SerializedName("difference_message")
    var paymentDifferenceMessage: String? = null

    @Expose
    @SerializedName("message")
    var message: String? = null

    @Expose
    @SerializedName("policyMessage")
    var policyMessage: String? = null

    /**
     * Camel-case alias with no backing field of its own. Both accessors go straight to
     * checkout_currency, so Gson sees only that field, and a write through the alias changes the
     * JSON-mapped value.
     */
    var checkoutCurrency: String
        get() = checkout_currency
        set(checkout_currency) {
            this.checkout_currency = checkout_currency
        }

    /**
     * Gson calls this constructor when it creates the object, so every initializer above, such as
     * error = true, applies before the JSON values.
     */
    constructor() {
        this.savedcards = ArrayList()
    }

    /**
     * Fills the first nineteen properties in declaration order, from messages to
     * checkout_currency. Later fields such as payAtOnlineOnly or preview keep their defaults and
     * must be assigned directly. The lists are stored by reference, not copied.
     */
    constructor(
        messages: ArrayList<String>,
        error: Boolean,
        guarantee: String,
        guaranteePayatcourse: String,
        cancellationPayatcourse: String,
        agreement: String,
        data: String,
        cards: ArrayList<String>,
        paymentRequired: Boolean?,
        totalAmount: String,
        sid: String,
        players: ArrayList<Member>,
        rentals: ArrayList<SelectedRentalItems>,
        savedcards: ArrayList<CreditCardModel>,
        includes: ArrayList<String>,
        includedIntotal: ArrayList<String>,
        cancellationPolicy: String,
        rentalItems: ArrayList<RentalItems>,
        checkout_currency: String
    ) {
        this.savedcards = ArrayList()
        this.messages = messages
        this.error = error
        this.guarantee = guarantee
        this.guaranteePayatcourse = guaranteePayatcourse
        this.cancellationPayatcourse = cancellationPayatcourse
        this.agreement = agreement
        this.data = data
        this.cards = cards
        this.paymentRequired = paymentRequired
        this.totalAmount = totalAmount
        this.sid = sid
        this.players = players
        this.rentals = rentals
        this.savedcards = savedcards
        this.includes = includes
        this.includedIntotal = includedIntotal
        this.cancellationPolicy = cancellationPolicy
        this.rentalItems = rentalItems
        this.checkout_currency = checkout_currency
    }

    /**
     * Builder-style setter: assigns the field on this instance and returns the same object, so
     * calls chain; the list is kept as given, so later changes the caller makes to it show
     * through.
     */
    fun withMessages(messages: ArrayList<String>): ReserveTeeTimeResponse {
        this.messages = messages
        return this
    }

    fun withError(error: Boolean): ReserveTeeTimeResponse {
        this.error = error
        return this
    }

    fun withGuarantee(guarantee: String): ReserveTeeTimeResponse {
        this.guarantee = guarantee
        return this
    }

    fun withGuaranteePayatcourse(guaranteePayatcourse: String): ReserveTeeTimeResponse {
        this.guaranteePayatcourse = guaranteePayatcourse
        return this
    }

    fun withCancellationPayatcourse(cancellationPayatcourse: String): ReserveTeeTimeResponse {
        this.cancellationPayatcourse = cancellationPayatcourse
        return this
    }

    fun withAgreement(agreement: String): ReserveTeeTimeResponse {
        this.agreement = agreement
        return this
    }

    fun withData(data: String): ReserveTeeTimeResponse {
        this.data = data
        return this
    }

    fun withCards(cards: ArrayList<String>): ReserveTeeTimeResponse {
        this.cards = cards
        return this
    }

    /**
     * Accepts null, unlike most with- setters, so a chain can put the flag back to its unknown
     * state.
     */
    fun withPaymentRequired(paymentRequired: Boolean?): ReserveTeeTimeResponse {
        this.paymentRequired = paymentRequired
        return this
    }

    fun withTotalAmount(totalAmount: String): ReserveTeeTimeResponse {
        this.totalAmount = totalAmount
        return this
    }

    fun withSid(sid: String): ReserveTeeTimeResponse {
        this.sid = sid
        return this
    }

    fun withPlayers(players: ArrayList<Member>): ReserveTeeTimeResponse {
        this.players = players
        return this
    }

    fun withRentals(rentals: ArrayList<SelectedRentalItems>): ReserveTeeTimeResponse {
        this.rentals = rentals
        return this
    }

    fun withSavedcards(savedcards: ArrayList<CreditCardModel>): ReserveTeeTimeResponse {
        this.savedcards = savedcards
        return this
    }

    fun withIncludes(includes: ArrayList<String>): ReserveTeeTimeResponse {
        this.includes = includes
        return this
    }

    fun withIncludedIntotal(includedIntotal: ArrayList<String>): ReserveTeeTimeResponse {
        this.includedIntotal = includedIntotal
        return this
    }

    fun withCancellationPolicy(cancellationPolicy: String): ReserveTeeTimeResponse {
        this.cancellationPolicy = cancellationPolicy
        return this
    }

    /**
     * The chained setters end here: checkout_currency and every field declared after it are set
     * only by Gson or by direct assignment.
     */
    fun withRentalItems(rentalItems: ArrayList<RentalItems>): ReserveTeeTimeResponse {
        this.rentalItems = rentalItems
        return this
    }
}
