/*
 * Gson data holder for a news reply: an error flag, a message and the notification list.
 */
package com.ixnonia.golfscape.Model.ResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixnonia.golfscape.Model.NotificationObject
import java.io.Serializable

/**
 * Instances are either filled by Gson or built through the constructors and chained with-methods.
 */
class NewsResponse : Serializable {
    @Expose
    @SerializedName("error")
    var error: Boolean? = null
    @Expose
    @SerializedName("message")
    var message: String? = null
    @Expose
    @SerializedName("notifications")
    var notifications: List<NotificationObject>? = null

    constructor()

    /**
     * Sets all three fields at once, as an alternative to chaining the with-methods.
     */
    constructor(error: Boolean?, message: String, notifications: List<NotificationObject>) : this() {
        this.error = error
        this.message = message
        this.notifications = notifications
    }

    /**
     * Each with-method sets one field and returns this instance, so one expression can build a
     * whole response.
     */
    fun withError(error: Boolean?): NewsResponse {
        this.error = error
        return this
    }

    fun withMessage(message: String): NewsResponse {
        this.message = message
        return this
    }

    fun withNotifications(notifications: List<NotificationObject>): NewsResponse {
        this.notifications = notifications
        return this
    }
}
