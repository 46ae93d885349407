/*
 * Holds the home-page reply parsed by Gson: app settings, the member, a message, an error flag and
 * the list of content items.
 */
package com.ixnonia.golfscape.Model.ResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixnonia.golfscape.Model.AppSettings
import com.ixnonia.golfscape.Model.HomePageContent
import com.ixnonia.golfscape.Model.Member
import java.io.Serializable

class HomePageContentResponse : Serializable {
    @SerializedName("app_settings")
    @Expose
    var appsetting: AppSettings? = null

    @SerializedName("member")
    @Expose
    var member: Member? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    /**
     * Defaults to true, and content to an empty list, when the JSON omits them.
     */
    @SerializedName("error")
    @Expose
    var error: Boolean = true

    @SerializedName("content")
    @Expose
    var content: List<HomePageContent> = listOf()
}
