/*
 * Carries the error flag and optional message of a forgot-password reply, both set through the
 * constructor, and is Serializable.
 */
package com.ixnonia.golfscape.Model.ResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ForgotPasswordResponse (

    @SerializedName(value = "error")
    @Expose
    var error: Boolean,


    @SerializedName(value = "message")
    @Expose
    var message: String?

): Serializable
