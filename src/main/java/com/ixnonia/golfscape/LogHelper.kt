/*
 * Sends Firebase Analytics events and user properties for the golf booking flow, covering sign-up,
 * login, screens, date and tee-time choice, cart, checkout and purchase. Each method gets the
 * FirebaseAnalytics instance from a Context, or uses one the caller passes in. It fills a Bundle
 * and logs one named event; member and non-member variants differ only in the event name.
 * Purchase-flow events add an origin country name taken from the device, either read straight from
 * the SIM or through getOrigin, which falls back from SIM to network or a CDMA operator lookup,
 * then to the locale, then to "us". Apart from that constant fallback code no state is kept, so
 * the methods can be called in any order.
 */
package com.ixnonia.golfscape

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import android.util.Log

import com.google.firebase.analytics.FirebaseAnalytics

import java.lang.reflect.InvocationTargetException
import java.util.Locale

/**
 * Stateless singleton whose methods are called directly as LogHelper.method(...) from any screen.
 */
object LogHelper {

    /**
     * Records a "sign_up" event whose only parameter is the method string the caller passes.
     */
    fun logSignup(context: Context, method: String){
        // getInstance is called on every invocation rather than cached in this object, and the
        // result is treated as nullable, so a null instance skips logging silently.
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        bundle.putString("method", method)
        mFirebaseAnalytics?.logEvent("sign_up", bundle)
    }

    /**
     * Records a "login" event carrying only the method parameter, in the same bundle shape as
     * logSignup.
     */
    fun logLogin(context: Context, method: String, email:String){
        val  mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        bundle.putString("method", method)
        mFirebaseAnalytics?.logEvent("login", bundle)

    }

    /**
     * Logs any event name with a bundle the caller built, reusing the caller's FirebaseAnalytics
     * instance when one is given and fetching one from the context otherwise.
     */
    fun Log(context: Context, mFirebaseAnalytics: FirebaseAnalytics? , bundle: Bundle, event: String){
        var tempFirebaseAnalytics = mFirebaseAnalytics

        // Both branches log the same event; the split only decides where the instance comes from,
        // so passing null costs one getInstance lookup per call.
        if (tempFirebaseAnalytics == null) {
            tempFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
            tempFirebaseAnalytics?.logEvent(event, bundle)
        } else {
            tempFirebaseAnalytics.logEvent(event, bundle)
        }

    }

    /**
     * Reports the current screen under the given name with a null screen class, leaving the SDK to
     * attach the activity's own class name.
     */
    fun LogScreen(activity: Activity, mFirebaseAnalytics: FirebaseAnalytics? , context: Context, name: String){
        var tempFirebaseAnalytics = mFirebaseAnalytics

        if (tempFirebaseAnalytics == null) {
            tempFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
            tempFirebaseAnalytics?.setCurrentScreen(activity,name, null)
        } else {
            tempFirebaseAnalytics.setCurrentScreen(activity,name, null)
        }
    }



    /**
     * Does the same as the other LogScreen overload but with an explicit screen class; the two
     * overloads differ by parameter order, with Context first here and Activity first there.
     */
    fun LogScreen(context: Context, activity: Activity, mFirebaseAnalytics: FirebaseAnalytics? , screenName: String, screenClass: String){
        var tempFirebaseAnalytics = mFirebaseAnalytics
        if (tempFirebaseAnalytics == null) {
            tempFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
            tempFirebaseAnalytics?.setCurrentScreen(activity, screenName, screenClass)
        } else {
            tempFirebaseAnalytics.setCurrentScreen(activity,screenName, screenClass)
        }
    }

    /**
     * Records "member_select_payment_method" with the chosen method string under "method".
     */
    fun memberSelectPaymentMethod(context: Context, method: String){
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        bundle.putSerializable("method", method)

        mFirebaseAnalytics?.logEvent("member_select_payment_method", bundle)
    }



    /**
     * Sets four user properties that Firebase attaches to this user's later events; the booleans
     * are sent as the strings "true" or "false".
     */
    fun setUserData(context: Context, logged_in: Boolean, memberAtCourse: Boolean, member_home_club: String, member_app_bookings: Boolean){

        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics?.setUserProperty("logged_in", logged_in.toString())
        // This property is named "member" but takes the memberAtCourse flag.
        mFirebaseAnalytics?.setUserProperty("member", memberAtCourse.toString())
        // The home club string is passed through unchanged as the property value.
        mFirebaseAnalytics?.setUserProperty("member_home_club", member_home_club)
        mFirebaseAnalytics?.setUserProperty("member_app_bookings", member_app_bookings.toString())

    }

    /**
     * Logs "member_ecommerce_purchase" with quantity, coupon, price, origin, destination,
     * transaction and item fields; the next two methods build the same bundle under other event
     * names.
     */
    fun logEventMemberEcommercePurchase(context: Context, player: Int, coupon: String?, currency: String, value: Double,
                                  destination: String, transactionId: String, itemID: String, itemName: String, itemCategory: String ) {

        // The origin here comes from the SIM alone, with no network or locale fallback, unlike
        // getOrigin.
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simCountry = telephonyManager.simCountryIso
        // displayCountry gives the country name in the device's default display language, so only
        // the SIM code shapes the result: "gb" becomes "United Kingdom" on an English device, and
        // an empty SIM code gives an empty name.
        val origin = Locale("en_us", simCountry).displayCountry
        val  mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)

        val bundle = Bundle()
        // The Int player count is sent as text, so 4 players becomes "4" rather than a number.
        bundle.putSerializable("quantity", player.toString())
        // coupon is nullable, and a null is stored as a null value under "coupon".
        bundle.putSerializable("coupon", coupon)
        bundle.putSerializable("currency", currency)
        // value is stored as a Double, so 45.5 stays 45.5 with no rounding to currency units.
        bundle.putSerializable("value", value)
        bundle.putSerializable("origin", origin)
        bundle.putSerializable("destination", destination)
        bundle.putSerializable("transaction_id", transactionId)
        bundle.putSerializable("item_id", itemID)
        bundle.putSerializable("item_name", itemName)
        bundle.putSerializable("item_category", itemCategory)
        mFirebaseAnalytics?.logEvent("member_ecommerce_purchase", bundle)
    }

    /**
     * Builds the same bundle as logEventMemberEcommercePurchase and logs it as
     * "member_booking_confirmation".
     */
    fun logEventMemberBookingConfirmation(context: Context, player: Int, coupon: String?, currency: String, value: Double,
                                          destination: String, transactionId: String, itemID: String, itemName: String, itemCategory: String ) {

        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simCountry = telephonyManager.simCountryIso
        val origin = Locale("en_us", simCountry).displayCountry
        val  mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)

        val bundle = Bundle()
        bundle.putSerializable("quantity", player.toString())
        bundle.putSerializable("coupon", coupon)
        bundle.putSerializable("currency", currency)
        bundle.putSerializable("value", value)
        bundle.putSerializable("origin", origin)
        bundle.putSerializable("destination", destination)
        bundle.putSerializable("transaction_id", transactionId)
        bundle.putSerializable("item_id", itemID)
        bundle.putSerializable("item_name", itemName)
        bundle.putSerializable("item_category", itemCategory)
        mFirebaseAnalytics?.logEvent("member_booking_confirmation", bundle)
    }

    /**
     * Builds the same bundle as the member purchase event and logs it as "ecommerce_purchase" for
     * the non-member flow.
     */
    fun logEventEcommercePurchase(context: Context, player: Int, coupon: String?, currency: String, value: Double,
                                          destination: String, transactionId: String, itemID: String, itemName: String, itemCategory: String ) {

        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simCountry = telephonyManager.simCountryIso
        val origin = Locale("en_us", simCountry).displayCountry
        val  mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)

        val bundle = Bundle()
        bundle.putSerializable("quantity", player.toString())
        bundle.putSerializable("coupon", coupon)
        bundle.putSerializable("currency", currency)
        bundle.putSerializable("value", value)
        bundle.putSerializable("origin", origin)
        bundle.putSerializable("destination", destination)
        bundle.putSerializable("transaction_id", transactionId)
        bundle.putSerializable("item_id", itemID)
        bundle.putSerializable("item_name", itemName)
        bundle.putSerializable("item_category", itemCategory)
        mFirebaseAnalytics?.logEvent("ecommerce_purchase", bundle)
    }
    /**
     * Checkout variant whose bundle has content_type in place of transaction_id and no coupon
     * entry; it logs "member_begin_checkout".
     */
    fun logEventMemberBeginCheckout(context: Context, player: Int, coupon: String?, currency: String, value: Double,
                                  destination: String, ContentType: String, itemID: String, itemName: String, itemCategory: String ) {

        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simCountry = telephonyManager.simCountryIso
        val origin = Locale("en_us", simCountry).displayCountry
        val  mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)

        val bundle = Bundle()
        bundle.putSerializable("quantity", player.toString())
        bundle.putSerializable("currency", currency)
        bundle.putSerializable("value", value)
        bundle.putSerializable("origin", origin)
        bundle.putSerializable("destination", destination)
        bundle.putSerializable("content_type", ContentType)
        bundle.putSerializable("item_id", itemID)
        bundle.putSerializable("item_name", itemName)
        bundle.putSerializable("item_category", itemCategory)
        mFirebaseAnalytics?.logEvent("member_begin_checkout", bundle)
    }
    /**
     * Non-member counterpart of logEventMemberBeginCheckout, with the same bundle logged as
     * "begin_checkout".
     */
    fun logEvenBeginCheckout(context: Context, player: Int, coupon: String?, currency: String, value: Double,
                                          destination: String, ContentType: String, itemID: String, itemName: String, itemCategory: String ) {

        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simCountry = telephonyManager.simCountryIso
        val origin = Locale("en_us", simCountry).displayCountry
        val  mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)

        val bundle = Bundle()
        bundle.putSerializable("quantity", player.toString())
        bundle.putSerializable("currency", currency)
        bundle.putSerializable("value", value)
        bundle.putSerializable("origin", origin)
        bundle.putSerializable("destination", destination)
        bundle.putSerializable("content_type", ContentType)
        bundle.putSerializable("item_id", itemID)
        bundle.putSerializable("item_name", itemName)
        bundle.putSerializable("item_category", itemCategory)
        mFirebaseAnalytics?.logEvent("begin_checkout", bundle)
    }

    /**
     * Logs "view_item" with origin, destination, currency and item fields.
     */
    fun logEventviewItem(context: Context, destination: String, itemID: String, itemName: String, itemCategory: String, currency: String ) {

        // Unlike the purchase events, origin here comes from getOrigin, so it falls back through
        // network and locale data instead of relying on the SIM alone.
        val origin = getOrigin(context)

        val  mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)

        val bundle = Bundle()
        bundle.putSerializable("origin", origin)
        bundle.putSerializable("destination", destination)
        bundle.putSerializable("item_id", itemID)
        // Putting a key that is already in a Bundle replaces the earlier entry, so destination and
        // item_id each end up in the bundle once.
        bundle.putSerializable("destination", destination)
        bundle.putSerializable("currency", currency)
        bundle.putSerializable("item_id", itemID)
        bundle.putSerializable("item_name", itemName)
        bundle.putSerializable("item_category", itemCategory)
        mFirebaseAnalytics?.logEvent("view_item", bundle)
    }

    /**
     * Logs "view_item_list" with only the origin, destination and item category.
     */
    fun logEventviewItemList(context: Context, destination: String, itemCategory: String ) {

        val  mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)

        val bundle = Bundle()

        val origin = getOrigin(context)

        bundle.putSerializable("origin", origin)
        bundle.putSerializable("destination", destination)
        bundle.putSerializable("item_category", itemCategory)
        mFirebaseAnalytics?.logEvent("view_item_list", bundle)
    }
    /**
     * Records how a time-slot request went, with the server's response and its timing passed as
     * strings.
     */
    fun time_request(context: Context, server_response: String, server_response_time: String, visitor:Boolean = false ) {
        val  mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        bundle.putString("server_response_time", server_response_time)
        bundle.putString("server_response", server_response)

        // visitor defaults to false, so callers that leave it out log "member_time_request";
        // passing true logs plain "time_request".
        if(visitor){
            mFirebaseAnalytics?.logEvent("time_request", bundle)
        } else {
            mFirebaseAnalytics?.logEvent("member_time_request", bundle)
        }
    }
    /**
     * Logs "member_add_to_cart" with the origin and item fields; logEventAddToCart builds the same
     * bundle under "add_to_cart".
     */
    fun logEventMemberAddToCart(context: Context,  destination: String, itemID: String, itemName: String, itemCategory: String ) {

        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simCountry = telephonyManager.simCountryIso
        // Uses the same SIM-only origin lookup as the purchase events, so an empty SIM country
        // gives an empty origin.
        val origin = Locale("en_us", simCountry).displayCountry
        val  mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)

        val bundle = Bundle()
        bundle.putSerializable("origin", origin)
        bundle.putSerializable("destination", destination)
        bundle.putSerializable("item_id", itemID)
        bundle.putSerializable("item_name", itemName)
        bundle.putSerializable("item_category", itemCategory)
        mFirebaseAnalytics?.logEvent("member_add_to_cart", bundle)
    }
    fun logEventAddToCart(context: Context,  destination: String, itemID: String, itemName: String, itemCategory: String ) {

        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simCountry = telephonyManager.simCountryIso
        val origin = Locale("en_us", simCountry).displayCountry
        val  mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)

        val bundle = Bundle()
        bundle.putSerializable("origin", origin)
        bundle.putSerializable("destination", destination)
        bundle.putSerializable("item_id", itemID)
        bundle.putSerializable("item_name", itemName)
        bundle.putSerializable("item_category", itemCategory)
        mFirebaseAnalytics?.logEvent("add_to_cart", bundle)
    }

    /**
     * Logs "member_select_rentals" with an empty bundle, so the event carries no parameters.
     */
    fun member_add_rental(context: Context){
        val  mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        mFirebaseAnalytics?.logEvent("member_select_rentals", bundle)
    }

    /**
     * Logs "member_select_time" with the time type as an Int and the hour and quantity as strings,
     * exactly as the caller formatted them.
     */
    fun logEventMemberSelectTeeTime(context: Context, time_type: Int, time_hour: String, quantity: String) {
        val  mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        bundle.putSerializable("time_type", time_type)
        bundle.putSerializable("time_hour", time_hour)
        bundle.putSerializable("quantity", quantity)
        mFirebaseAnalytics?.logEvent("member_select_time", bundle)
    }
    /**
     * Non-member counterpart that logs "select_time" with the same three parameters.
     */
    fun logEventSelectTeeTime(context: Context, time_type: Int, time_hour: String, quantity: String) {
        val  mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        bundle.putSerializable("time_type", time_type)
        bundle.putSerializable("time_hour", time_hour)
        bundle.putSerializable("quantity", quantity)
        mFirebaseAnalytics?.logEvent("select_time", bundle)
    }
    /**
     * Logs "member_select_date" with the date text, a numeric weekday and the day count as a
     * string.
     */
    fun logEventMemberSelectDate(context: Context, day_of_week: String, date: String, days_until_date: String) {
        val  mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        // Writes the raw weekday name to logcat before it is converted.
        Log.wtf("day of week ",day_of_week)
        // Only exact English names match, from Sunday as 0 to Saturday as 6, so "Wednesday" gives
        // 3; anything else, such as "sunday" or a translated name, also maps to 0 and cannot be
        // told apart from Sunday.
        val week_day = when(day_of_week){
            "Sunday" -> 0
            "Monday" -> 1
            "Tuesday" -> 2
            "Wednesday" -> 3
            "Thursday" -> 4
            "Friday" -> 5
            "Saturday" -> 6
            else -> 0
        }

        val bundle = Bundle()
        bundle.putSerializable("date", date)
        bundle.putSerializable("day_of_week", week_day)
        bundle.putSerializable("days_until_date", days_until_date)
        mFirebaseAnalytics?.logEvent("member_select_date", bundle)
    }
    /**
     * Uses the same weekday mapping and bundle as logEventMemberSelectDate and logs them as
     * "select_date".
     */
    fun logEventSelectDate(context: Context, day_of_week: String, date: String, days_until_date: String) {
        val  mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        Log.wtf("day of week ",day_of_week)
        val week_day = when(day_of_week){
            "Sunday" -> 0
            "Monday" -> 1
            "Tuesday" -> 2
            "Wednesday" -> 3
            "Thursday" -> 4
            "Friday" -> 5
            "Saturday" -> 6
            else -> 0
        }

        val bundle = Bundle()
        bundle.putSerializable("date", date)
        bundle.putSerializable("day_of_week", week_day)
        bundle.putSerializable("days_until_date", days_until_date)
        mFirebaseAnalytics?.logEvent("select_date", bundle)
    }

    // Get user origin
    fun getOrigin(context: Context): String {
        // Turns the lowercase two-letter code into a country name in the default display language,
        // so the "us" fallback becomes "United States" on an English device.
        val origin = getDeviceCountryCode(context)
        return Locale("", origin).displayCountry
    }

    // Function to get user country
    private val COUNTRY_CODE_UNKNOWN = "us"
    /**
     * Returns a lowercase two-letter country code, trying the SIM first, then the CDMA operator or
     * the network, then the app's configured locale, and finally the "us" constant.
     */
    fun getDeviceCountryCode(context: Context): String {
        var countryCode: String?

        // try to get country code from TelephonyManager service
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (tm != null) {
            // query first getSimCountryIso()
            countryCode = tm.simCountryIso
            // A source counts only when its code is exactly two characters; an empty SIM code
            // falls through to the next source.
            if (countryCode != null && countryCode.length == 2) return countryCode.toLowerCase()
            // On CDMA phones the code comes from the home operator property read by
            // getCDMACountryIso, and other phone types use the network's country.
            countryCode = if (tm.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                // special case for CDMA Devices
                getCDMACountryIso()
            } else {
                // for 3G devices (with SIM) query getNetworkCountryIso()
                tm.networkCountryIso
            }
            // getCDMACountryIso returns uppercase codes such as "US", so lowercasing here keeps
            // the same format for every source.
            if (countryCode != null && countryCode.length == 2) return countryCode.toLowerCase()
        }

        // if network country not available, get country code from Locale class
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // From API 24 the first entry of the locale list is used; older versions read the
            // single locale field.
            countryCode = context.resources.configuration.locales[0].country
        } else countryCode = context.resources.configuration.locale.country
        // A locale with no region, such as plain English, has an empty country and so returns the
        // "us" fallback.
        return if (countryCode != null && countryCode.length == 2) {
            countryCode.toLowerCase()
        } else COUNTRY_CODE_UNKNOWN
        // general fallback for failure cases
    }

    /**
     * Reads the home CDMA operator numeric string by reflection on the SystemProperties class and
     * maps its first three digits to an uppercase country code, or returns null.
     */
    private fun getCDMACountryIso(): String? {
        try {
            val systemProperties = Class.forName("android.os.SystemProperties")
            // get(String) is static, so the receiver passed to invoke is ignored.
            val getMethod = systemProperties.getMethod("get", String::class.java)

            val homeOperatorNumeric = getMethod.invoke(systemProperties, "ro.cdma.home.operator.numeric") as String
            // The first three characters are taken as the country prefix, so "310120" gives 310
            // and then "US"; a string shorter than three characters throws and is caught below.
            val mcc = Integer.parseInt(homeOperatorNumeric.substring(0, 3))

            return when (mcc) {
                204 -> "NL"
                232 -> "AT"
                247 -> "LV"
                255 -> "UA"
                262 -> "DE"
                283 -> "AM"
                // Several prefixes share one country, and any prefix not in this table yields
                // null.
                310, 311, 312, 316 -> "US"
                330 -> "PR"
                414 -> "MM"
                434 -> "UZ"
                450 -> "KR"
                455 -> "MO"
                460 -> "CN"
                619 -> "SL"
                634 -> "SD"
                else -> null
            }
        } catch (e: ClassNotFoundException) {
        } catch (e: NoSuchMethodException) {
        } catch (e: IllegalAccessException) {
        } catch (e: InvocationTargetException) {
        } catch (e: NullPointerException) {
        } catch (e: IndexOutOfBoundsException) {
        } catch (e: NumberFormatException) {
        }

        // Every caught failure ends here, such as a missing class or method, blocked access, or a
        // short or non-numeric value; getDeviceCountryCode then falls back to the locale.
        return null
    }

}
