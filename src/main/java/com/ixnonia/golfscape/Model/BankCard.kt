/*
 * Holds a card record built from constructor arguments. The init block copies those arguments into
 * Gson-mapped fields, so one instance serializes under the id, last4, type and cvc keys.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class BankCard(id: String, last4: String, type: String, cvc: String) : Serializable{

    @SerializedName("id")
    @Expose
    var id: String = ""

    @SerializedName("last4")
    @Expose
    var last4: String = ""

    @SerializedName("type")
    @Expose
    var type: String = ""

    @SerializedName("cvc")
    @Expose
    var cvc: String = ""

    /**
     * Runs after the property initializers above it, so the empty-string defaults are replaced by
     * the constructor arguments.
     */
    init {
        this.id = id
        this.last4 = last4
        this.type = type
        this.cvc = cvc
    }
}
