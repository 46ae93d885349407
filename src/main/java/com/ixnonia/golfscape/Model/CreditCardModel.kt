/*
 * Holds one payment card in two forms: the raw details passed to the constructor, and the fields
 * Gson maps from JSON by @SerializedName, such as id, last4, type, issuer and expiration.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CreditCardModel(number: String, expiryMonth: String, expiryYear: String, cvc: String, holderName: String) : Serializable {
    @Expose
    @SerializedName("id")
    var id: String = ""

    @Expose
    @SerializedName("last4")
    var last4: String = ""

    @Expose
    @SerializedName("type")
    var type: String = ""

    @Expose
    @SerializedName("card_holder_name")
    var cardHolderName: String = ""

    @Expose
    @SerializedName("issuer_name")
    var issuerName: String = ""

    @Expose
    @SerializedName("expiryMonth")
    var expiryMonth: String = ""

    @Expose
    @SerializedName("expiryYear")
    var expiryYear: String = ""

    @Expose
    @SerializedName("cvc")
    var cvc: String = ""

    @Expose
    @SerializedName("number")
    var number: String = ""

    @Expose
    @SerializedName("expiration")
    var expiration: String = ""

    /**
     * Copies the five constructor arguments into their properties. id, last4, type, issuerName and
     * expiration keep their empty-string defaults until they are set separately.
     */
    init {
        this.number = number
        this.expiryYear = expiryYear
        this.expiryMonth = expiryMonth
        this.cvc = cvc
        this.cardHolderName = holderName
    }
}
