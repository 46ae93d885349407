/*
 * Gson data holder for a members login reply, carrying the session id, the member, the linked
 * properties and the membership flags.
 */
package com.ixnonia.golfscape.Model.ResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixnonia.golfscape.Model.GolfProperty
import com.ixnonia.golfscape.Model.Member
import java.io.Serializable

class MembersLoginResponse : Serializable {
    @SerializedName("app_session_id")
    @Expose
    var appSessionId: String? = null
    @SerializedName("email")
    @Expose
    var email: String? = null
    /**
     * Starts as true, so a reply without an error key still counts as failed.
     */
    @SerializedName("error")
    @Expose
    var error: Boolean = true
    /**
     * The JSON key ends with an underscore and must match exactly, or the flag keeps its false
     * default.
     */
    @SerializedName("golfscape_membership_")
    @Expose
    var golfscape_membership: Boolean = false
    @SerializedName("member")
    @Expose
    var member: Member? = null
    @SerializedName("message")
    @Expose
    var message: String? = null
    @SerializedName("properties")
    @Expose
    var properties: List<GolfProperty>? = null
    /**
     * A list of ids under the property_id key, kept apart from the full properties objects.
     */
    @SerializedName("property_id")
    @Expose
    var propertyId: List<String>? = null
    @SerializedName("valid_membership")
    @Expose
    var validMembership: Boolean = false

}
