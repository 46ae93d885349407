/*
 * Holds one notification's id, text, image, action and time fields as mapped from JSON by Gson,
 * with the times kept as unparsed strings.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class NotificationObject : Serializable {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("image")
    @Expose
    var image = ""

    @SerializedName("action")
    @Expose
    var action: NotificationAction? = null

    @SerializedName("expiry_time")
    @Expose
    var expiry_time: String? = null

    @SerializedName("created_on")
    @Expose
    var created_on: String? = null

    @SerializedName("format")
    @Expose
    var format: String? = null

    /**
     * format is required here even though the property is nullable. image must be non-null because
     * that property defaults to an empty string rather than null.
     */
    constructor(
        id: String?,
        title: String?,
        message: String?,
        image: String,
        action: NotificationAction?,
        expiry_time: String?,
        created_on: String?,
        format: String
    ) {
        this.id = id
        this.title = title
        this.message = message
        this.image = image
        this.action = action
        this.expiry_time = expiry_time
        this.created_on = created_on
        this.format = format
    }

    /**
     * Leaves every property null except image, which stays an empty string until it is set.
     */
    constructor() {}
}
