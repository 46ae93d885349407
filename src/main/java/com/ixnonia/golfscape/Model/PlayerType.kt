/*
 * Defines the three kinds of player exchanged as JSON through Gson, each with its serialized name,
 * and converts between constants and text. Text comes in through getPlayerType and goes out
 * through toString or the description functions.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.SerializedName

enum class PlayerType {

    @SerializedName("Me")
    Me,
    @SerializedName("Member")
    Member,
    @SerializedName("Guest")
    Guest;

    /**
     * Upper-cases the constant name, so Member prints as MEMBER, using the default locale.
     */
    override fun toString(): String = super.toString().toUpperCase()


    fun description(): String = when (this) {
        PlayerType.Me -> "Me"
        PlayerType.Member -> "Member"
        PlayerType.Guest -> "Guest"
    }

    fun descriptionUpperCase(): String = when (this) {
        PlayerType.Me -> "Me".toUpperCase()
        PlayerType.Member -> "Member".toUpperCase()
        PlayerType.Guest -> "Guest".toUpperCase()
    }

    fun descriptionForDisplay(): String = when (this) {
        PlayerType.Me -> "Me"
        PlayerType.Member -> "Member"
        PlayerType.Guest -> "Guest"
    }

    /**
     * This is an instance method whose receiver is ignored. Matching is exact and case-sensitive:
     * "YOU" also maps to Me, and any other text, such as lower-case "member", falls back to Guest.
     */
    fun getPlayerType(string: String): PlayerType {
        return when (string) {
            "ME" -> PlayerType.Me
            "YOU" -> PlayerType.Me
            "GUEST" -> PlayerType.Guest
            "MEMBER" -> PlayerType.Member
            else -> {
                return PlayerType.Guest
            }
        }
    }

}
