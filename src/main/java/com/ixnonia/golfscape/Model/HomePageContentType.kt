/*
 * Lists the kinds of home-page section, each bound by @SerializedName to a numeric string code
 * from "-1" to "9", so Gson reads and writes the codes rather than the constant names. The two
 * getType overloads map an Int or a String code to a constant using the same table.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.SerializedName

enum class HomePageContentType {

    @SerializedName("-1")
    none,
    @SerializedName("0")
    bookaRound,
    @SerializedName("1")
    existingBooking,
    @SerializedName("2")
    news,
    @SerializedName("3")
    contact,
    @SerializedName("4")
    about,
    @SerializedName("5")
    membership,
    @SerializedName("6")
    accounts,
    @SerializedName("7")
    subscription,
    @SerializedName("8")
    competition,
    @SerializedName("9")
    existingCompetition;


    override fun toString(): String {
        // Upper-cases the constant name, so bookaRound prints as BOOKAROUND.
        return super.toString().toUpperCase()
    }

    /**
     * This is an instance method whose receiver is not used; any code outside -1..9, such as 42,
     * falls back to contact.
     */
    fun getType(code: Int): HomePageContentType {
        when (code) {
            -1 -> return none
            0 -> return bookaRound
            1 -> return existingBooking
            2 -> return news
            3 -> return contact
            4 -> return about
            5 -> return membership
            6 -> return accounts
            7 -> return subscription
            8 -> return competition
            9 -> return existingCompetition
            else -> return contact
        }
    }

    fun getType(code: String): HomePageContentType {


        when (code) {
            "0" -> return bookaRound
            "1" -> return existingBooking
            "2" -> return news
            "3" -> return contact
            "4" -> return about
            "5" -> return membership
            "6" -> return accounts
            "7" -> return subscription
            "8" -> return competition
            "9" -> return existingCompetition
            "-1" -> return none
            else -> return contact
        }
    }
}
