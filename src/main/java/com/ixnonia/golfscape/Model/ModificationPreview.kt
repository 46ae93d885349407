/*
 * Holds four optional price tenders for booking, session, difference and policy amounts. Each is
 * read from its own JSON key and is null when that key is absent. The with-methods let callers
 * fill them in one chained expression.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ModificationPreview : Serializable {

    @SerializedName("booking_amount_tender")
    @Expose
    var bookingAmountTender: PriceTender? = null

    @SerializedName("session_amount_tender")
    @Expose
    var sessionAmountTender: PriceTender? = null

    @SerializedName("difference_amount_tender")
    @Expose
    var differenceAmountTender: PriceTender? = null

    @SerializedName("policy_amount_tender")
    @Expose
    var policyAmountTender: PriceTender? = null

    /**
     * Each with-method changes this same instance and returns it, so
     * ModificationPreview().withBookingAmountTender(a).withPolicyAmountTender(b) leaves the
     * session and difference tenders null.
     */
    fun withBookingAmountTender(bookingAmountTender: PriceTender): ModificationPreview {
        this.bookingAmountTender = bookingAmountTender
        return this
    }

    fun withSessionAmountTender(sessionAmountTender: PriceTender): ModificationPreview {
        this.sessionAmountTender = sessionAmountTender
        return this
    }

    fun withDifferenceAmountTender(differenceAmountTender: PriceTender): ModificationPreview {
        this.differenceAmountTender = differenceAmountTender
        return this
    }

    fun withPolicyAmountTender(policyAmountTender: PriceTender): ModificationPreview {
        this.policyAmountTender = policyAmountTender
        return this
    }

}
