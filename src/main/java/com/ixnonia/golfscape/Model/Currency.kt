/*
 * Currency entry that Gson fills from JSON. Only code may be null, while name and symbol default
 * to empty strings.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Currency : Serializable {
    @SerializedName("code")
    @Expose
    var code: String? = null

    @SerializedName("name")
    @Expose
    var name: String = ""

    @SerializedName("symbol")
    @Expose
    var symbol: String = ""
}
