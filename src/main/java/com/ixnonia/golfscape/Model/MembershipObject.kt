/*
 * Carries membership flags and type from JSON. The Kotlin names differ from the keys, so payments
 * reads enable_payment, accounts reads enable_accounts and subscriptions reads
 * enable_subscription, while expiryDate stays an unparsed string.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MembershipObject : Serializable{
    @SerializedName("enable_payment")
    @Expose
    var payments:Boolean = false
    @SerializedName("enable_accounts")
    @Expose
    var accounts:Boolean = false
    @SerializedName("enable_subscription")
    @Expose
    var subscriptions:Boolean = false
    @SerializedName("membershipType")
    @Expose
    var membershipType:String? = null
    @SerializedName("expiryDate")
    @Expose
    var expiryDate:String? = null
}
