/*
 * Holds a phone number with its country code, ISO country code and country name, each mapped to
 * its JSON key by Gson.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PhoneCode : Serializable {
    @SerializedName("number")
    @Expose
    var number = ""

    @SerializedName("iso2")
    @Expose
    var iso2 = ""

    @SerializedName("country_name")
    @Expose
    var country_name = ""

    @SerializedName("country_code")
    @Expose
    var country_code = ""

    constructor(country_code: String, number: String, iso2: String) {
        this.country_code = country_code
        this.number = number
        this.iso2 = iso2
    }

    /**
     * The parameter order differs from the three-argument constructor, and because every parameter
     * is a String, a swapped call still compiles. The three-argument form leaves country_name
     * empty.
     */
    constructor(country_name: String, country_code: String, iso2: String, number: String) {
        this.country_code = country_code
        this.number = number
        this.iso2 = iso2
        this.country_name = country_name
    }
}
