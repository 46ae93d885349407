/*
 * Gson fills the group from JSON and parses each player into the nested Invitee. The list and the
 * fields stay null when their keys are missing.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * One group of invited players with the line that describes it.
 */
class InvitedPlayers : Serializable {
    @SerializedName("players")
    @Expose
    var players: List<Invitee>? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    class Invitee : Serializable {
        @SerializedName("name")
        @Expose
        var name: String? = null

        /**
         * Rate must be a whole number in the JSON, because Gson rejects a fraction for an Int.
         */
        @SerializedName("rate")
        @Expose
        var rate: Int? = null
    }
}
