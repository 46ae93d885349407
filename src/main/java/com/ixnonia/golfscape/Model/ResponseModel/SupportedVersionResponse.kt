/*
 * Holds a JSON reply saying whether the app version and the platform version are supported, along
 * with heading, content, button_text and alternative_message strings.
 */
package com.ixnonia.golfscape.Model.ResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SupportedVersionResponse : Serializable {
    @Expose
    @SerializedName("error")
    var error: Boolean? = null
    @Expose
    @SerializedName("message")
    var message: String? = null
    @Expose
    @SerializedName("heading")
    var heading: String? = null
    @Expose
    @SerializedName("content")
    var content: String? = null
    @Expose
    @SerializedName("button_text")
    var button_text: String? = null
    @Expose
    @SerializedName("alternative_message")
    var alternative_message: String? = null
    @Expose
    @SerializedName("app_version_supported")
    var app_version_supported: Boolean? = null
    @Expose
    @SerializedName("platform_version_supported")
    var platform_version_supported: Boolean? = null

    /**
     * As the only constructor, it takes four arguments, so Gson finds no no-argument constructor
     * and creates the object without running one. Heading, content, button_text and
     * alternative_message are then set only from JSON or by direct assignment.
     */
    constructor(
        error: Boolean?,
        message: String?,
        platform_version_supported: Boolean?,
        app_version_supported: Boolean?
    ) {
        this.error = error
        this.message = message
        this.platform_version_supported = platform_version_supported
        this.app_version_supported = app_version_supported
    }
}
