/*
 * Holds a JSON reply with a nullable error flag, a message and a list of email addresses, plus a
 * full constructor and chainable with- setters that edit and return the same instance.
 */
package com.ixnonia.golfscape.Model.ResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SendItineraryResponse : Serializable {

    @Expose
    @SerializedName("error")
    var error: Boolean? = null


    @Expose
    @SerializedName("message")
    var message: String? = null
    @Expose
    @SerializedName("emails")
    var emails: List<String>? = null

    /**
     * Gson calls this no-argument constructor, so error stays null rather than false when the JSON
     * omits it.
     */
    constructor() {}

    constructor(error: Boolean?, message: String, emails: List<String>) {
        this.error = error
        this.message = message
        this.emails = emails
    }

    fun withError(error: Boolean?): SendItineraryResponse {
        this.error = error
        return this
    }

    fun withMessage(message: String): SendItineraryResponse {
        this.message = message
        return this
    }

    fun withEmails(emails: List<String>): SendItineraryResponse {
        this.emails = emails
        return this
    }

}
