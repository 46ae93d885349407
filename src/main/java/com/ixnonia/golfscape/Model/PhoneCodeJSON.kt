/*
 * Has the same properties as PhoneCode but reads different JSON keys: iso2 from code, country_name
 * from name and country_code from dial_code.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PhoneCodeJSON : Serializable {
    @SerializedName("number")
    @Expose
    var number = ""

    @SerializedName("code")
    @Expose
    var iso2 = ""

    @SerializedName("name")
    @Expose
    var country_name = ""

    @SerializedName("dial_code")
    @Expose
    var country_code = ""

    /**
     * Leaves country_name as an empty string. The four-argument form takes country_name first and
     * the other strings in a different order, so swapped arguments still compile.
     */
    constructor(country_code: String, number: String, iso2: String) {
        this.country_code = country_code
        this.number = number
        this.iso2 = iso2
    }

    constructor(country_name: String, country_code: String, iso2: String, number: String) {
        this.country_code = country_code
        this.number = number
        this.iso2 = iso2
        this.country_name = country_name
    }
}
