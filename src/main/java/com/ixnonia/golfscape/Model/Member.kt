/*
 * Holds one player as sent to and read from the server, with Gson mapping each annotated property
 * to its JSON key. Each constructor fills a different subset of the name, type, price, id and
 * contact fields and leaves the rest at their defaults, so type stays Guest and price stays "-1"
 * unless passed in. assignPlayerType then reclassifies the player by comparing membersID with the
 * stored logged-in member, so it must run after membersID is set.
 */
package com.ixnonia.golfscape.Model

import android.content.Context
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixnonia.golfscape.UserDefaultsHandler
import java.io.Serializable

class Member: Serializable {
    @SerializedName("fname")
    @Expose
    var fname: String? = null

    @SerializedName("lname")
    @Expose
    var lname: String? = null

    @SerializedName("type")
    @Expose
    var type = PlayerType.Guest
    @SerializedName("profile_picture")
    @Expose
    var profile_picture: String? = null
    @SerializedName("price")
    @Expose
    var price: String? = "-1"

    /**
     * An empty string rather than null means there is no id, and assignPlayerType classifies an
     * empty id as a guest.
     */
    @SerializedName("member_id")
    @Expose
    var membersID = ""
    @SerializedName("slot_type")
    @Expose
    var slot_type: Int? = null
    @SerializedName("slot_label")
    @Expose
    var slot_label: String? = null

    @SerializedName("validMembership")
    @Expose
    var validMembership = false

    @SerializedName("rentalItems")
    @Expose
    var rentalItems: List<RentalItems>? = emptyList()

    /**
     * Stored separately from fname and lname and never built from them here, so constructors that
     * take fullname need it already joined.
     */
    @SerializedName("fullName")
    @Expose
    var fullName: String? = null

    @SerializedName("phone")
    @Expose
    var phone: PhoneCode? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("invitedPlayer")
    @Expose
    var invitedPlayer = false

    @SerializedName("includes")
    @Expose
    var includes: ArrayList<String>? = null

    @SerializedName("sec")
    @Expose
    var sec: String? = null

    @SerializedName("member_app_bookings")
    @Expose
    var member_app_bookings = false
    @SerializedName("member_at_club")
    @Expose
    var member_at_club = false

    @SerializedName("rentals")
    @Expose
    var rentals: ArrayList<SelectedRentalItems> = ArrayList()

    /**
     * Defaults to an empty list rather than null, so callers can iterate it on objects built by
     * these constructors without a null check.
     */
    @SerializedName("saved_cards")
    @Expose
    var savedCards: List<BankCard> = emptyList()

    constructor(fname: String?) {
        this.fname = fname
    }

    constructor(fname: String?, lname: String?) {
        this.fname = fname
        this.lname = lname
    }

    constructor(fname: String?, lname: String?, slot_type: Int) {
        this.fname = fname
        this.lname = lname
        this.slot_type = slot_type
    }

    constructor(fname: String?, lname: String?, type: PlayerType) {
        this.fname = fname
        this.lname = lname
        this.type = type
    }

    constructor(fname: String?, lname: String?, type: PlayerType, price: String?) {
        this.fname = fname
        this.lname = lname
        this.type = type
        this.price = price
    }

    constructor(
        fname: String?,
        lname: String?,
        type: PlayerType,
        fullname: String,
        price: String,
        membersID: String
    ) {
        this.fname = fname
        this.lname = lname
        this.type = type
        this.fullName = fullname
        this.price = price
        this.membersID = membersID
    }

    constructor(
        fname: String?,
        lname: String?,
        type: PlayerType,
        fullname: String,
        price: String,
        membersID: String,
        email: String,
        phone: PhoneCode
    ) {
        this.fname = fname
        this.lname = lname
        this.type = type
        this.fullName = fullname
        this.price = price
        this.membersID = membersID
        this.phone = phone
        this.email = email
    }

    constructor(
        fname: String?,
        lname: String?,
        type: PlayerType,
        fullname: String,
        price: String,
        membersID: String,
        includes: ArrayList<String>
    ) {
        this.fname = fname
        this.lname = lname
        this.type = type
        this.fullName = fullname
        this.price = price
        this.membersID = membersID
        this.includes = includes
    }

    /**
     * Sets the id but leaves type at Guest, so call assignPlayerType afterwards to get Me or
     * Member.
     */
    constructor(fname: String?, lname: String?, membersId: String) {
        this.fname = fname
        this.lname = lname
        membersID = membersId
    }

    // Members without an id are guests; otherwise compare against the logged-in member
    fun assignPlayerType(context: Context) {
        if (membersID != null && membersID!!.isNotEmpty()) {
            // Example: with membersID "42", a logged-in member whose id is "42" yields Me, one
            // whose id is "7" yields Member, and an empty id yields Guest.
            val me = UserDefaultsHandler.getLoggedInMemberData(context)
            // When no logged-in member is stored, type is not reset, so it keeps whatever value it
            // had before the call.
            if (me != null) {
                if (me.membersID == membersID) type =
                    PlayerType.Me else type =
                    PlayerType.Member
            }
        } else {
            type = PlayerType.Guest
        }
    }
}
