/*
 * Gson maps app settings into this class from the JSON keys named in each SerializedName. The
 * Kotlin property names mix snake_case and camelCase, while the JSON key names decide the mapping.
 * Because the class is Serializable, it can be written out whole only if the GolfProperty and
 * Currency objects in its lists are Serializable too.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AppSettings : Serializable {
    @SerializedName("properties")
    @Expose
    var properties: List<GolfProperty>? = null

    @SerializedName("course_logo")
    @Expose
    var course_logo: String? = null

    /**
     * Read as a JSON integer, so a non-numeric string under this key fails to parse; the property
     * stays null when the key is absent.
     */
    @SerializedName("accentColor")
    @Expose
    var accentColor: Int? = null

    @SerializedName("splash_image")
    @Expose
    var splashImage: String? = null

    @SerializedName("supported_currencies")
    @Expose
    var supportedCurrencies: List<Currency>? = null

    @SerializedName("property_currency_code")
    @Expose
    var propertyCurrencyCode: String? = null

    /**
     * The checkout fields default to empty strings rather than null, so callers get "" when the
     * keys are missing.
     */
    @SerializedName("checkout_currency")
    @Expose
    var checkout_currency: String = ""

    @SerializedName("checkout_public_key")
    @Expose
    var checkout_public_key: String = ""

    @SerializedName("pay_at_course")
    @Expose
    var pay_at_course: String? = null

    @SerializedName("country_code_iso2")
    @Expose
    var country_code_iso2: String? = null

    @SerializedName("property_email")
    @Expose
    var propertyEmail: String? = null

    @SerializedName("property_phone_number")
    @Expose
    var propertyPhoneNumber: String? = null

    @SerializedName("bundle_id")
    @Expose
    var bundle_id: String? = null

    /**
     * Both flags default to true, so a response that omits them leaves these options switched on.
     */
    @SerializedName("book_other_members")
    @Expose
    var book_other_members: Boolean = true

    @SerializedName("invite_enabled")
    @Expose
    var invite_enabled: Boolean = true

    fun performSettingToApp() {


    }
}
