/*
 * Keeps app state in one private SharedPreferences file named "MyPreferences", using a singleton
 * of paired save and get functions where each pair shares one key string. Booleans and strings are
 * stored directly. Member, profile, settings and list objects are turned into JSON with Gson and
 * read back through TypeToken types. Dates are stored as Date.toString() text and parsed back by
 * GlobalFunctions.convertStringToDate. Every save ends with commit(), which writes before
 * returning. Every getter reopens the file by name and falls back to a default when its key is
 * absent, so a getter can run before any save.
 */
package com.ixnonia.golfscape

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.AppSettings
import com.ixnonia.golfscape.Model.FeaturedDropDownSectionObject
import com.ixnonia.golfscape.Model.Member
import com.ixnonia.golfscape.Model.PhoneCode
import com.ixnonia.golfscape.Model.ResponseModel.GetUserProfileResponse
import com.ixnonia.golfscape.Model.ResponseModel.HomePageContentResponse
import java.util.ArrayList
import java.util.Date

/**
 * As a Kotlin object this has one instance and no fields; all state lives in the preferences file,
 * so every caller that passes a Context of this app reads and writes the same values.
 */
object UserDefaultsHandler {

    /**
     * The saved text is Date.toString() output, so getDate and convertStringToDate must accept
     * that format; commit() blocks the calling thread until the write finishes.
     */
    fun savedate(context: Context, date: Date) {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        var editor = sharedPref.edit()
        editor.putString("selectedDate", date.toString())
        editor.commit()
    }

    fun getDate(context: Context): Date {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        // With nothing saved, the default is the current time's text, so getDate returns roughly
        // "now" after a round trip through convertStringToDate rather than failing.
        val defaultDate = Date().toString()
        val defaultValue = sharedPref.getString("selectedDate", defaultDate)
        if (defaultValue == null) { return Date() } else { return GlobalFunctions.convertStringToDate(defaultValue) }
    }

    fun getCurrency(context: Context): String {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        var editor = sharedPref.edit()
        // The course currency is used only while the user has never saved one; once saveCurrency
        // has run, the stored value wins no matter which currency the course reports later.
        return sharedPref.getString("UsersCurrency", CourseInfo.getCourseCurrency(context))!!
    }

    fun saveCurrency(context: Context, currency: String) {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        var editor = sharedPref.edit()
        editor.putString("UsersCurrency", currency.toString())
        editor.commit()
    }

    /**
     * The parameter is nullable, but date!! throws NullPointerException before anything is
     * written, so callers must pass true or false.
     */
    fun saveUsersManuallySetCurrencySetting(context: Context, date: Boolean?) {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        var editor = sharedPref.edit()
        editor.putBoolean("usersManuallySetCurrencySetting", date!!)
        editor.commit()
    }

    /**
     * Reads false until saveUsersManuallySetCurrencySetting has stored a value.
     */
    fun getUsersManuallySetCurrencySetting(context: Context): Boolean {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        return sharedPref.getBoolean("usersManuallySetCurrencySetting", false)
    }

    /**
     * Same rule as the currency flag: a null argument throws at date!! and leaves the stored flag
     * unchanged.
     */
    fun saveUsersContinueWithoutLogin(context: Context, date: Boolean?) {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        var editor = sharedPref.edit()
        editor.putBoolean("ContinueWithoutLogin", date!!)
        editor.commit()
    }

    fun getUsersContinueWithoutLogin(context: Context): Boolean {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        return sharedPref.getBoolean("ContinueWithoutLogin", false)
    }

    fun saveAppstateBackground(context: Context, date: Boolean) {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        var editor = sharedPref.edit()
        editor.putBoolean("AppstateBackground", date)
        editor.commit()
    }

    /**
     * Reads false when the flag was never saved, so a fresh install counts as not backgrounded.
     */
    fun getAppstateBackground(context: Context): Boolean {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        return sharedPref.getBoolean("AppstateBackground", false)
    }

    fun saveForceUpdate(context: Context, date: Boolean) {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        var editor = sharedPref.edit()
        editor.putBoolean("ForceUpdate", date)
        editor.commit()
    }

    fun getForceUpdate(context: Context): Boolean {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        return sharedPref.getBoolean("ForceUpdate", false)
    }

    /**
     * Shares the "TokenRegistered" key with saveTokenRegistered; reads false until that function
     * stores true.
     */
    fun getTokenRegistered(context: Context): Boolean {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        var editor = sharedPref.edit()
        return sharedPref.getBoolean("TokenRegistered", false)
    }

    fun saveTokenRegistered(context: Context, registered: Boolean) {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        var editor = sharedPref.edit()
        editor.putBoolean("TokenRegistered", registered)
        editor.commit()
    }

    fun savePushToken(context: Context, color: String) {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        var editor = sharedPref.edit()
        editor.putString("PushToken", color)
        editor.commit()
    }

    /**
     * The empty-string default means a missing token comes back as "" rather than null, so the !!
     * cannot throw when nothing is saved.
     */
    fun getPushToken(context: Context): String {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        val defaultValue = ""
        return sharedPref.getString("PushToken", defaultValue)!!
    }

    /**
     * "sessionId" and "VisitorsessionId" are separate keys, so saving one session id leaves the
     * other as it was.
     */
    fun getSessionId(context: Context): String {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        val defaultValue = ""
        return sharedPref.getString("sessionId", defaultValue)!!
    }

    fun saveSessionId(context: Context, sessionId: String) {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        var editor = sharedPref.edit()
        editor.putString("sessionId", sessionId.toString())
        editor.commit()
    }

    fun getVisitorSessionId(context: Context): String {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        val defaultValue = ""
        return sharedPref.getString("VisitorsessionId", defaultValue)!!
    }

    fun saveVisitorSessionId(context: Context, sessionId: String) {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        var editor = sharedPref.edit()
        editor.putString("VisitorsessionId", sessionId.toString())
        editor.commit()
    }

    fun saveLoggedInMemberData(context: Context, data: Member?) {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        var editor = sharedPref.edit()
        // Gson().toJson(null) produces the text "null", so saving null keeps the key rather than
        // removing it, and the getter then parses it back to null.
        editor.putString("loggedInMemberData", Gson().toJson(data))
        editor.commit()
    }

    fun getLoggedInMemberData(context: Context): Member {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        // A missing key parses "{}" into a non-null Member whose fields are whatever Gson gives an
        // empty object. The Member("") fallback is reached only after saving null or on
        // NumberFormatException.
        val defaultJson = "{}"
        try {
            // The anonymous TypeToken subclass captures the full target type for Gson at runtime.
            val mType = object : TypeToken<Member>() {}.type
            val data: Member? = Gson().fromJson(sharedPref.getString("loggedInMemberData", defaultJson), mType)
            if (data != null) {
                return data
            } else {
                return Member("")
            }
        } catch (e: NumberFormatException) {
            return Member("")
        }
    }

    fun saveSelectedCountryCode(context: Context, data: PhoneCode?) {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        var editor = sharedPref.edit()
        editor.putString("selectedCountryCode", Gson().toJson(data))
        editor.commit()
    }

    fun getSelectedCountryCode(context: Context): PhoneCode {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        val defaultJson = "null"
        try {
            val mType = object : TypeToken<PhoneCode>() {}.type
            val data: PhoneCode? = Gson().fromJson(sharedPref.getString("selectedCountryCode", defaultJson), mType)
            if (data != null) {
                return data
            } else {
                // Nothing saved (a missing key reads as "null"), or a saved null.
                return PhoneCode("United States", "1", "US", "")
            }
        } catch (e: NumberFormatException) {
            // Returns the same United States default as the null case, so a number-parse failure
            // looks the same to callers as having no saved selection.
            return PhoneCode("United States", "1", "US", "")
        }
    }

    fun saveLastHomeContentUpdate(context: Context, date: Date?) {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        var editor = sharedPref.edit()
        // Kotlin's toString on a nullable Date turns null into the text "null". That text is
        // stored, so the getter passes "null" to convertStringToDate instead of taking its Date()
        // branch.
        editor.putString("lastHomeContentUpdate", date.toString())
        editor.commit()
    }

    fun getLastHomeContentUpdate(context: Context): Date {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        // getString returns this null only when the key is absent. The getter then returns Date(),
        // so a timestamp that was never saved reads as the moment of the call.
        val defaultDate = null
        val defaultValue = sharedPref.getString("lastHomeContentUpdate", defaultDate)
        if (defaultValue == null) { return Date() } else { return GlobalFunctions.convertStringToDate(defaultValue) }
    }

    fun saveLoggedInMemberProfile(context: Context, data: GetUserProfileResponse?) {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        var editor = sharedPref.edit()
        editor.putString("loggedInMemberProfile", Gson().toJson(data))
        editor.commit()
    }

    fun getLoggedInMemberProfile(context: Context): GetUserProfileResponse? {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        // Because of "{}", a profile that was never saved comes back as a non-null empty object.
        // Null is returned only after saving null or when parsing throws NumberFormatException.
        val defaultJson = "{}"
        try {
            val mType = object : TypeToken<GetUserProfileResponse>() {}.type
            val data: GetUserProfileResponse? = Gson().fromJson(sharedPref.getString("loggedInMemberProfile", defaultJson), mType)
            return data
        } catch (e: NumberFormatException) {
            return null
        }
    }

    fun saveHomePageContent(context: Context, data: HomePageContentResponse?) {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        var editor = sharedPref.edit()
        editor.putString("homePageContent", Gson().toJson(data))
        editor.commit()
    }

    fun getHomePageContent(context: Context): HomePageContentResponse? {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        // Same defaults as the profile getter: a missing key gives an empty non-null response, and
        // a saved null or NumberFormatException gives null.
        val defaultJson = "{}"
        try {
            val mType = object : TypeToken<HomePageContentResponse>() {}.type
            val data: HomePageContentResponse? = Gson().fromJson(sharedPref.getString("homePageContent", defaultJson), mType)
            return data
        } catch (e: NumberFormatException) {
            return null
        }
    }

    fun saveAppSettings(context: Context, data: AppSettings?) {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        var editor = sharedPref.edit()
        editor.putString("appSettings", Gson().toJson(data))
        editor.commit()
    }

    fun getAppSettings(context: Context): AppSettings? {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        // A missing key yields an AppSettings built from "{}", not null, so callers get an object
        // with Gson's empty-object field values.
        val defaultJson = "{}"
        try {
            val mType = object : TypeToken<AppSettings>() {}.type
            val data: AppSettings? = Gson().fromJson(sharedPref.getString("appSettings", defaultJson), mType)
            return data
        } catch (e: NumberFormatException) {
            return null
        }
    }

    /**
     * The stored key string is "getMemberLoggedIn" for both this function and its getter; renaming
     * it in only one place makes the getter read false.
     */
    fun saveMemberLoggedIn(context: Context, date: Boolean?) {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        var editor = sharedPref.edit()
        editor.putBoolean("getMemberLoggedIn", date!!)
        editor.commit()
    }

    fun getMemberLoggedIn(context: Context): Boolean {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        return sharedPref.getBoolean("getMemberLoggedIn", false)
    }

    /**
     * A null argument throws at date!! before the editor writes, so the previous flag value stays
     * in place.
     */
    fun saveUserProfileNeedsToUpdate(context: Context, date: Boolean?) {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        var editor = sharedPref.edit()
        editor.putBoolean("userProfileNeedsToUpdate", date!!)
        editor.commit()
    }

    /**
     * Defaults to false, so a profile update is requested only after it has been saved as true.
     */
    fun getUserProfileNeedsToUpdate(context: Context): Boolean {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        return sharedPref.getBoolean("userProfileNeedsToUpdate", false)
    }

    fun saveAccentColor(context: Context, color: String) {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        var editor = sharedPref.edit()
        editor.putString("AccentColor", color)
        editor.commit()
    }

    // Visitors always get the default accent color, ignoring any saved one
    fun getAccentColor(context: Context, visitor: Boolean = false): String {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        // "#80C745" appears twice, once for visitors and once as the default for unsaved users;
        // changing one without the other makes those two cases show different colors.
        if (visitor == true) { return "#80C745" } else {
            val color = "#80C745"
            return sharedPref.getString("AccentColor", color)!!
        }
    }

    /**
     * Returns the parsed ArrayList itself. Changes to it persist only after the whole list is
     * passed back to saveDeletedMembers.
     */
    fun getDeletedMembers(context: Context): MutableList<Member> {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        val defaultValue = "[]"
        try {
            val mType = object : TypeToken<ArrayList<Member>>() {}.type
            val data: ArrayList<Member>? = Gson().fromJson(sharedPref.getString("deletedMembers", defaultValue), mType)
            // Null comes back only if "null" is stored, which saveDeletedMembers cannot write
            // because its parameter is non-null; the check still falls back to an empty list.
            if (data != null) {
                return data
            } else {
                return ArrayList()
            }
        } catch (e: NumberFormatException) {
            return ArrayList()
        }
    }

    fun saveDeletedMembers(context: Context, data: List<Member>) {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        var editor = sharedPref.edit()
        // Each save replaces the entire stored list. An empty list is stored as "[]", which is the
        // same as the getter's default.
        editor.putString("deletedMembers", Gson().toJson(data))
        editor.commit()
    }

    /**
     * Works like getDeletedMembers: "[]" when unsaved yields an empty mutable list, and a
     * NumberFormatException also gives an empty list instead of propagating.
     */
    fun getFeaturedDestinations(context: Context): MutableList<FeaturedDropDownSectionObject> {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        val defaultValue = "[]"
        try {
            val mType = object : TypeToken<ArrayList<FeaturedDropDownSectionObject>>() {}.type
            val data: ArrayList<FeaturedDropDownSectionObject>? = Gson().fromJson(sharedPref.getString("featuredDestinations", defaultValue), mType)
            if (data != null) {
                return data
            } else {
                return ArrayList()
            }
        } catch (e: NumberFormatException) {
            return ArrayList()
        }
    }

    fun saveFeaturedDestinations(context: Context, data: List<FeaturedDropDownSectionObject>) {
        val sharedPref: SharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        var editor = sharedPref.edit()
        // The whole list is overwritten each time, so appending one destination means reading the
        // list, adding to it and saving it all again.
        editor.putString("featuredDestinations", Gson().toJson(data))
        editor.commit()
    }
}
