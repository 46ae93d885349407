/*
 * Gson data holder for a member search reply: the error flag, messages and found members are
 * filled from JSON keys or set through the chained with-methods, and getStringArray then turns the
 * member list into display names.
 */
package com.ixnonia.golfscape.Model.ResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixnonia.golfscape.Model.Member
import java.io.Serializable

class MemberSearchResponse : Serializable {

    @Expose
    @SerializedName("error")
    var error: Boolean? = null
    @Expose
    @SerializedName("messages")
    var messages: ArrayList<String>? = null
    @Expose
    @SerializedName("members")
    var members: ArrayList<Member>? = null

    /**
     * Empty constructor that leaves every field null until Gson or the with-methods fill it.
     */
    constructor()

    constructor(messages: ArrayList<String>, error: Boolean?, members: ArrayList<Member>) : this() {
        this.messages = messages
        this.error = error
        this.members = members
    }

    /**
     * Each with-method replaces one field and returns this same instance, so calls can be chained
     * after either constructor.
     */
    fun withMessages(messages: ArrayList<String>): MemberSearchResponse {
        this.messages = messages
        return this
    }

    fun withError(error: Boolean?): MemberSearchResponse {
        this.error = error
        return this
    }

    /**
     * Despite its name, this sets the members field.
     */
    fun withPlayers(members: ArrayList<Member>): MemberSearchResponse {
        this.members = members
        return this
    }


    /**
     * Builds one "fname lname" entry per member in list order, so Ann and Lee become "Ann Lee"; it
     * throws if members, or any member's fname or lname, is null.
     */
    fun getStringArray(): List<String> {
        var array: ArrayList<String> = ArrayList()
        members!!.forEachIndexed() { index, member ->
            array.add(index, "${member.fname!!} ${member.lname!!}")
        }
        return array.toList()
    }

}
