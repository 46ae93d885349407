/*
 * Holds one image record for a club, which Gson reads from and writes to JSON through its @Expose
 * fields and which can be passed as Serializable. Every field, including sequence and status, is a
 * nullable String. Each with-method sets one field on this instance and returns it, so calls can
 * be chained after the no-argument constructor.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Image : Serializable {


    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("club_id")
    @Expose
    var clubId: String? = null

    @SerializedName("image_name")
    @Expose
    var imageName: String? = null

    @SerializedName("image_url")
    @Expose
    var imageUrl: String? = null

    /**
     * Stored as text, so sorting by this field compares strings unless the caller converts it; for
     * example, "10" sorts before "2".
     */
    @SerializedName("sequence")
    @Expose
    var sequence: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    constructor()
    constructor(id: String, clubId: String, imageName: String, imageUrl: String, sequence: String, status: String) {
        this.id = id
        this.clubId = clubId
        this.imageName = imageName
        this.imageUrl = imageUrl
        this.sequence = sequence
        this.status = status
    }

    fun withId(id: String): Image {
        this.id = id
        return this
    }

    fun withClubId(clubId: String): Image {
        this.clubId = clubId
        return this
    }

    fun withImageName(imageName: String): Image {
        this.imageName = imageName
        return this
    }

    fun withImageUrl(imageUrl: String): Image {
        this.imageUrl = imageUrl
        return this
    }

    fun withSequence(sequence: String): Image {
        this.sequence = sequence
        return this
    }

    fun withStatus(status: String): Image {
        this.status = status
        return this
    }

}
