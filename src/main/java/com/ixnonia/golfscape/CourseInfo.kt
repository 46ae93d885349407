/*
 * Holds app-wide payment settings and a card-brand table, and caches course data as JSON strings
 * in the private "MyPreferences" store. Each save/get pair shares one key: saves serialize with
 * Gson and commit synchronously, and gets parse the string back with a TypeToken for the generic
 * type. Course details work differently, because they live in one map keyed by property id under
 * "coursesDetail". saveCoursesDetail therefore reads the whole map, changes one entry and writes
 * it all back, and cleareCoursesDetail resets the map to empty.
 */
package com.ixnonia.golfscape

import android.content.Context
import com.checkout.CheckoutKit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.CreditCards
import com.ixnonia.golfscape.Model.Currency
import com.ixnonia.golfscape.Model.GolfProperty
import com.ixnonia.golfscape.Model.PropertyContact
import com.ixnonia.golfscape.Model.ResponseModel.CourseDetailResponse
import com.ixnonia.golfscape.Model.ResponseModel.WeatherResponse

object CourseInfo {
    /**
     * Keys are lowercase currency codes; an empty code resolves to the same entry as "aed".
     */
    var checkoutPaymentGatwayKey = hashMapOf<String, String>(
        "aed" to "CHECKOUT_PUBLIC_KEY_AED",
         "zar" to "CHECKOUT_PUBLIC_KEY_ZAR",
         "sgd" to "CHECKOUT_PUBLIC_KEY_SGD",
         "usd" to "CHECKOUT_PUBLIC_KEY_USD",
         "" to "CHECKOUT_PUBLIC_KEY_AED",
         "aud" to "CHECKOUT_PUBLIC_KEY_AUD",
         "omr" to "CHECKOUT_PUBLIC_KEY_OMR",
         "eur" to "CHECKOUT_PUBLIC_KEY_EUR",
         "gbp" to "CHECKOUT_PUBLIC_KEY_GBP",
         "jyp" to "CHECKOUT_PUBLIC_KEY_JYP"
    )
    /**
     * A getter with no backing field, so every read returns LIVE.
     */
    val checkoutEnvironment: CheckoutKit.Environment
        get() = CheckoutKit.Environment.LIVE
    /**
     * Each pattern is anchored at the start and tests only the leading digits; for example "5412…"
     * matches "^5[1-5]" and "378…" matches "^3[47]". None of these prefixes overlap, so a number
     * matches at most one entry. The third value counts up from 0 in list order.
     */
    var cards = listOf<CreditCards>(
        CreditCards("Visa", "^4", 0),
        CreditCards("Mastercard", "^5[1-5]", 1),
        CreditCards("AMEX", "^3[47]", 2),
        CreditCards("Diners", "^36", 3),
        CreditCards("JCB", "^35(2[89]|[3-8][0-9])", 4),
        CreditCards("Discover", "^(6011|622(12[6-9]|1[3-9][0-9]|[2-8][0-9]{2}|9[0-1][0-9]|92[0-5]|64[4-9])|65)", 5)
    )
    var bundleId:String = "com.ixnonia.golfscape"
    var defaultCourseImage = "https://content.example/i-0386/placeimg-xl.png"
    val debugMode = false

    /**
     * Falls back to an empty list when nothing is stored (the "[]" default) or when the stored
     * JSON is "null". Only NumberFormatException is swallowed; other Gson parse errors reach the
     * caller.
     */
    fun getMemberProperties(context: Context): List<GolfProperty> {
        val sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        val type = object : TypeToken<ArrayList<GolfProperty>>() {}.type
        var list: ArrayList<GolfProperty>? = null
        try {
            list = Gson().fromJson<ArrayList<GolfProperty>>(
                sharedPreferences.getString(
                    "memberProperties", "[]"
                ), type
            )
        } catch (ignored: NumberFormatException) {
        }

        return list ?: ArrayList()
    }

    fun saveMemberProperties(context: Context, data: List<GolfProperty>) {
        val sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        val json = Gson().toJson(data)
        editor.putString("memberProperties", json)
        // commit() writes before returning, and its success flag is ignored.
        editor.commit()
    }
    /**
     * A null home course is written as the JSON "null", which getLoggedInHomeCourse reads back as
     * null.
     */
    fun saveLoggedInHomeCourse(context: Context, data: GolfProperty?) {
        val sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        val json = Gson().toJson(data)
        editor.putString("homeCourse", json)
        editor.commit()
    }
    fun getLoggedInHomeCourse(context: Context): GolfProperty? {
        val sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        val type = object : TypeToken<GolfProperty>() {}.type
        var storedValue: GolfProperty? = null
        try {
            // With nothing stored, the "{}" default parses to a GolfProperty whose fields are left
            // at their defaults, not to null.
            storedValue = Gson().fromJson(sharedPreferences.getString("homeCourse", "{}"), type)
        } catch (ignored: NumberFormatException) {
        }
        return storedValue
    }

    fun getCourseCurrency(context: Context): String {
        val sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Defaults to uppercase "USD" when nothing is saved, while the keys of
        // checkoutPaymentGatwayKey are lowercase.
        return sharedPreferences.getString("courseCurrency", "USD")!!
    }
    fun saveCourseCurrency(context: Context, currency: String) {
        val sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("courseCurrency", currency)
        editor.commit()
    }
    // contact

    fun saveCourseContact(context: Context, data: PropertyContact) {
        val sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        val json = Gson().toJson(data)
        editor.putString("courseContact", json)
        editor.commit()
    }
    fun getCourseContact(context: Context): PropertyContact? {
        val sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        val type = object : TypeToken<PropertyContact>() {}.type
        var storedValue: PropertyContact? = null
        try {
            // A missing contact likewise parses from "{}" to an empty object rather than null.
            storedValue = Gson().fromJson(sharedPreferences.getString("courseContact", "{}"), type)
        } catch (ignored: NumberFormatException) {
        }
        return storedValue
    }

    fun getSupportedCurrencies(context: Context): List<Currency> {
        val sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        val type = object : TypeToken<List<Currency>>() {}.type
        var storedValue: List<Currency>? = null
        try {
            storedValue = Gson().fromJson<List<Currency>>(
                sharedPreferences.getString(
                    "supportedCurrencies", "[]"
                ), type
            )
        } catch (ignored: NumberFormatException) {
        }

        return storedValue ?: ArrayList()
    }

    fun saveSupportedCurrencies(context: Context, data: List<Currency>) {
        val sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        val json = Gson().toJson(data)
        editor.putString("supportedCurrencies", json)
        editor.commit()
    }

    // course Detial
    fun getcoursesDetail(context: Context, property_id: String): CourseDetailResponse? {
        val sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        val type = object : TypeToken<HashMap<String, CourseDetailResponse>>() {}.type
        var storedValue: HashMap<String, CourseDetailResponse>? = null
        try {
            storedValue = Gson().fromJson(
                sharedPreferences.getString(
                    "coursesDetail", "{}"
                ), type
            )
        } catch (ignored: NumberFormatException) {
        }

        storedValue?.let {
            return it[property_id]
        }
        return null
    }
    /**
     * Returns an empty map when nothing was saved, and null only if the stored string parses to
     * null.
     */
    fun getAllcoursesDetail(context: Context): HashMap<String, CourseDetailResponse>? {
        val sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        val type = object : TypeToken<HashMap<String, CourseDetailResponse>>() {}.type
        var storedValue: HashMap<String, CourseDetailResponse>? = null
        try {
            storedValue = Gson().fromJson(
                sharedPreferences.getString(
                    "coursesDetail", "{}"
                ), type
            )
        } catch (ignored: NumberFormatException) {
        }

        return storedValue
    }




    /**
     * Read-modify-write: an existing entry with the same propertyId is replaced, and a detail with
     * no propertyId is filed under the empty-string key. For example, with {"12": A} stored,
     * saving B with propertyId "12" leaves {"12": B}, and two details without ids overwrite each
     * other under "".
     */
    fun saveCoursesDetail(context: Context, data: CourseDetailResponse) {
        val sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        val storedValue: HashMap<String, CourseDetailResponse>? =
            getAllcoursesDetail(context)


        if (storedValue != null) {
             storedValue[data.propertyId?:""] = data
            editor.putString("coursesDetail", Gson().toJson(storedValue))
            editor.commit()
        } else {
            // Reached only when the stored map parsed to null; a fresh map holding just this entry
            // replaces it.
            val  newCoursesDetail = HashMap<String, CourseDetailResponse>()
            newCoursesDetail[data.propertyId?:""] = data
            editor.putString("coursesDetail", Gson().toJson(newCoursesDetail))
            editor.commit()
        }


    }
    /**
     * Writes "{}" rather than removing the key, so later reads get an empty map.
     */
    fun cleareCoursesDetail(context: Context){
        val sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        val storedValue :HashMap<String, CourseDetailResponse> = HashMap()
        editor.putString("coursesDetail", Gson().toJson(storedValue))
        editor.commit()
    }

    fun saveWeather(context: Context, data: WeatherResponse) {
        val sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        val json = Gson().toJson(data)
        editor.putString("Weather", json)
        editor.commit()
    }
    /**
     * With no saved weather, the "{}" default yields an empty WeatherResponse, not null.
     */
    fun getWeather(context: Context): WeatherResponse? {
        val sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        val type = object : TypeToken<WeatherResponse>() {}.type
        var storedValue: WeatherResponse? = null
        try {
            storedValue = Gson().fromJson(sharedPreferences.getString("Weather", "{}"), type)
        } catch (ignored: NumberFormatException) {
        }
        return storedValue
    }
}
