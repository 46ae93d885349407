/*
 * Holds one golf property that Gson maps to and from JSON through the @Expose fields and their
 * listed keys, and that can be passed around as Serializable. The courses list reuses this type,
 * so a property can hold its own sub-properties. Each with-method changes this instance and
 * returns it, so setters can be chained.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class GolfProperty : Serializable {
    @SerializedName("courses")
    @Expose
    var courses: ArrayList<GolfProperty>? = null
    @SerializedName("generalName")
    @Expose
    var generalName: String? = null
    @SerializedName("logo")
    @Expose
    var logo: String? = null
    @SerializedName("firstImage")
    @Expose
    var firstImage: String = ""
    /**
     * Starts as the literal text "(null)" instead of null, so the field is a non-null String even
     * before any value is set.
     */
    @SerializedName("destination")
    @Expose
    var destination: String = "(null)"

    @SerializedName("item_category")
    @Expose
    var item_category: String = "(null)"


    @SerializedName("propery_id")
    @Expose
    var properyId: String? = null


    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("club_id")
    @Expose
    var clubId: String? = null

    constructor()
    constructor (properyId: String, name: String, clubId: String) {
        this.properyId = properyId
        this.name = name
        this.clubId = clubId
    }

    fun withProperyId(properyId: String): GolfProperty {
        this.properyId = properyId
        return this
    }

    fun withName(name: String): GolfProperty {
        this.name = name
        return this
    }

    fun withClubId(clubId: String): GolfProperty {
        this.clubId = clubId
        return this
    }

}
