/*
 * A stateless helper object for the app's screens. It parses date strings and does day arithmetic
 * with Calendar and SimpleDateFormat, formats prices and ordinal day numbers, builds span-styled
 * price text, looks up resources by name, guesses the user's country from telephony, and loads
 * phone codes from a JSON asset with Gson. The methods keep no shared state; each call makes its
 * own Calendar or formatter. Most parsers return the current time when a string cannot be parsed,
 * so callers never get an exception from a bad date. The string overload of formatDate routes
 * through convertServerDateStringToDate.
 */
package com.ixnonia.golfscape

import android.content.Context
import android.graphics.Typeface
import android.telephony.TelephonyManager
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.PhoneCodeJSON
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Currency
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

public object GlobalFunctions {

    // current year followed by the next 15 years
    fun getSuportedExpiryYear(): Array<String> =
            Calendar.getInstance().let { calendar ->
                calendar.time = Date()
                // The year pattern uses the default locale. The Calendar is advanced in place, so
                // each year is formatted after one more year has been added.
                val sdf = SimpleDateFormat("yyyy")
                val array: ArrayList<String> = arrayListOf()
                array.add(sdf.format(calendar.time))
                for (i in 1..15) {
                    calendar.add(Calendar.YEAR, 1)
                    array.add(sdf.format(calendar.time))
                }
                // The result always has 16 entries, with the current year first.
                array.toTypedArray()
            }

    public fun getCountryDetail(): String {
        // displayCountry gives the United States' name in the device's default display language,
        // not always in English.
        return Locale(Locale.US.language, "US").displayCountry
    }

    public fun convertStringToDate(date: String): Date {
        // This pattern is the shape Date.toString() prints. Day and month names are read in the
        // default locale.
        val format = SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy")
        try {
            return format.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
            return Date()
        }
    }

    public fun convertStringToDate(date: String, format: String): Date {
        // This local shadows the pattern parameter. From here on, format means the formatter, not
        // the string.
        val format = SimpleDateFormat(format)
        try {
            return format.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
            return Date()
        }
    }

    public fun addOneDayTo(date: Date): Date {
        val cal = Calendar.getInstance()
        cal.time = date
        // Adding to DATE rolls over month and year, so the last day of a month becomes the first
        // of the next.
        cal.add(Calendar.DATE, 1)
        return cal.time
    }

    public fun decreasOneDayTo(date: Date): Date {
        val cal = Calendar.getInstance()
        cal.time = date
        cal.add(Calendar.DATE, -1)
        return cal.time
    }

    public fun addXMinTo(date: Date, x: Int): Date {
        val cal = Calendar.getInstance()
        cal.time = date
        // A negative x moves the date back by that many minutes.
        cal.add(Calendar.MINUTE, x)
        return cal.time
    }

    public fun timeIsMoreThanAgo(date: Date, miniutes: Long): Boolean {
        // For example, 5 minutes becomes 300000 ms.
        val miliSeconds = TimeUnit.MILLISECONDS.convert(miniutes, TimeUnit.MINUTES)
        val today = Date()
        val diff = today.time - date.time
        // A future date gives a negative difference and so false. Exactly the threshold counts as
        // true.
        return diff >= miliSeconds
    }

    public fun numberofDaysBetweenTodayAnd(date: Date): Int {
        //Calendar without hour
        val todayCal = Calendar.getInstance()
        todayCal.time = Date()
        //Set hours, minute, second, millisecond to 0
        todayCal.set(Calendar.HOUR_OF_DAY, 0)
        todayCal.set(Calendar.MINUTE, 0)
        todayCal.set(Calendar.SECOND, 0)
        todayCal.set(Calendar.MILLISECOND, 0)

        //Calendar without hour
        val dateCal = Calendar.getInstance()
        dateCal.time = date
        //Set hours, minute, second, millisecond to 0
        dateCal.set(Calendar.HOUR_OF_DAY, 0)
        dateCal.set(Calendar.MINUTE, 0)
        dateCal.set(Calendar.SECOND, 0)
        dateCal.set(Calendar.MILLISECOND, 0)

        //Return number of days
        val diff = Math.round((dateCal.timeInMillis - todayCal.timeInMillis) / (1000.0 * 60 * 60 * 24))
        return diff.toInt()
    }


    public fun isThisMonth(date: Date): Boolean {
        //Calendar without hour
        val todayCal = Calendar.getInstance()
        todayCal.time = Date()
        //Set hours, minute, second, millisecond to 0
        todayCal.set(Calendar.HOUR_OF_DAY, 0)
        todayCal.set(Calendar.MINUTE, 0)
        todayCal.set(Calendar.SECOND, 0)
        todayCal.set(Calendar.MILLISECOND, 0)

        //Calendar without hour
        val dateCal = Calendar.getInstance()
        dateCal.time = date
        //Set hours, minute, second, millisecond to 0
        dateCal.set(Calendar.HOUR_OF_DAY, 0)
        dateCal.set(Calendar.MINUTE, 0)
        dateCal.set(Calendar.SECOND, 0)
        dateCal.set(Calendar.MILLISECOND, 0)


        // Only month and year are compared, so the same month of another year gives false.
        return dateCal.get(Calendar.MONTH) == todayCal.get(Calendar.MONTH) && dateCal.get(Calendar.YEAR) == todayCal.get(
            Calendar.YEAR
        )

    }


    public fun timeMillisBetween(date: Date, date2: Date): Long {
        val startCal = Calendar.getInstance()
        startCal.time = date
        val endCal = Calendar.getInstance()
        endCal.time = date2
        // The result is positive when date2 is later than date.
        return endCal.timeInMillis - startCal.timeInMillis
    }


    fun dateIsBeforToday(date: Date): Boolean {
        val todayCal = Calendar.getInstance()
        todayCal.time = Date()
        //Set hours, minute, second, millisecond to 0
        todayCal.set(Calendar.HOUR_OF_DAY, 0)
        todayCal.set(Calendar.MINUTE, 0)
        todayCal.set(Calendar.SECOND, 0)
        todayCal.set(Calendar.MILLISECOND, 0)

        // getTime returns a new Date, so today keeps midnight even though the same Calendar is
        // then reused for the argument.
        val today = todayCal.time
        //Calendar without hour
        todayCal.time = date
        //Set hours, minute, second, millisecond to 0
        todayCal.set(Calendar.HOUR_OF_DAY, 0)
        todayCal.set(Calendar.MINUTE, 0)
        todayCal.set(Calendar.SECOND, 0)
        todayCal.set(Calendar.MILLISECOND, 0)

        // The comparison is strictly before, so any time earlier today still gives false.
        return todayCal.time.before(today)
    }



    public fun formatDateForMenuDisplaye(date: Date): String {
        return SimpleDateFormat("dd MMM yyyy").format(date)
    }

    public fun formatDate(date: String, format: String): String {
        // The string is parsed with the server formats first. If both fail, the current time is
        // formatted.
        val servetDate: Date = this.convertServerDateStringToDate(date)
        return SimpleDateFormat(format).format(servetDate)
    }


    public fun formatDateForHeaderDisplaye(date: Date, pattern: String): String {
        return SimpleDateFormat(pattern).format(date)
    }

    public fun convertServerDateStringToDate(date: String): Date {
        // The full timestamp is tried first, then the date-only form. A date-only string yields
        // local midnight of that day.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        try {
            return format.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
            val format2 = SimpleDateFormat("yyyy-MM-dd")
            try {
                return format2.parse(date)
            } catch (e: ParseException) {
                e.printStackTrace()
                return Date()
            }

        }

    }

    public fun convertServerDateStringToDateWithTimeZone(date: String): Date {
        // Z expects an RFC 822 offset such as +0530 directly after the seconds.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ")
        try {
            return format.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
            return Date()
        }
    }

    fun ordinal(day: String): String {
        // parseInt throws NumberFormatException for non-numeric input.
        val i = Integer.parseInt(day)
        val sufffixes = arrayOf("th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th")
        // Using the value mod 100 lets 111 to 113 also take "th". For example, 12 gives mod 12 and
        // then "12th", and 103 gives mod 3 and then "103rd".
        val mod = i % 100
        // 4 to 20 always take "th"
        return i.toString() + sufffixes[if (mod > 3 && mod < 21) 0 else mod % 10]
    }


    public fun formatDateForMenuDisplayeToDate(date: String): Date {
        // The pattern is the same one formatDateForMenuDisplaye writes, so its output parses back
        // here at midnight.
        val format = SimpleDateFormat("dd MMM yyyy")
        try {
            return format.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
            return Date()
        }

    }

    public fun formatDateToCompleteDateFormatFullDayName(date: Date): String {
        // Four M letters give the full month name.
        return SimpleDateFormat("EEEE, d MMMM yyyy").format(date)
    }

    /**
     * This overload formats a Date directly, with no server-string parsing step.
     */
    public fun formatDate(date: Date, format: String): String {
        return SimpleDateFormat(format).format(date)
    }





    fun getformatedPrice(context: Context, price: Int): String {
        // The currency formatter follows the default locale for symbol placement and separators. A
        // minimum of zero fraction digits lets a whole Int print without decimals, so 1200 in USD
        // under a US locale gives "$1,200".
        val currencyFormat: NumberFormat = NumberFormat.getCurrencyInstance()
        currencyFormat.setMinimumFractionDigits(0)
        // Currency.getInstance throws IllegalArgumentException when the stored code is not a known
        // ISO 4217 code.
        currencyFormat.setCurrency(Currency.getInstance(UserDefaultsHandler.getCurrency(context)))
        return currencyFormat.format(price.toLong())
    }

    fun getformatedPrice(context: Context, price: Int, currency: String): String {
        val currencyFormat: NumberFormat = NumberFormat.getCurrencyInstance()
        currencyFormat.setMinimumFractionDigits(0)
        currencyFormat.setCurrency(Currency.getInstance(currency))
        return currencyFormat.format(price.toLong())
    }

    fun getformatedPrice(context: Context, price: Double): String {
        // This is a plain number format with no currency symbol. At least two decimals are kept,
        // so 1.5 gives "1.50".
        val currencyFormat = NumberFormat.getInstance()
        currencyFormat.minimumFractionDigits = 2
        return currencyFormat.format(price)
    }


    fun getStringIdentifier(context: Context, name: String): Int {
        // getIdentifier returns 0 when no resource of that name and type exists.
        return context.resources.getIdentifier(name, "string", context.packageName)
    }

    fun getDrawableIdentifier(context: Context, name: String): Int {
        return context.resources.getIdentifier(name, "drawable", context.packageName)
    }

    fun getImageIdentifier(context: Context, name: String): Int {
        return context.resources.getIdentifier(name, "mipmap", context.packageName)
    }


    fun getCurrencyName(code: String, context: Context): String {
        // When code names no string resource, the id is 0 and getString throws
        // Resources.NotFoundException.
        return context.getString(context.resources.getIdentifier(code, "string", context.packageName))
    }


    fun getUserCountry(context: Context): String {
        try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // The SIM country is a two-letter ISO code and is preferred over the network country.
            val simCountry = tm.getSimCountryIso()
            if (simCountry != null && simCountry.length == 2) { // SIM country code is available
                // Lowercasing and then uppercasing yields the upper-case code the caller receives.
                return simCountry.toLowerCase(Locale.US).toUpperCase()
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // device is not CDMA
                // The network country is read only when the SIM gave no usable code and the phone
                // type is not CDMA.
                val networkCountry = tm.getNetworkCountryIso()
                if (networkCountry != null && networkCountry.length == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US).toUpperCase()
                }
            }
        } catch (e: Exception) {
        }
        // This is reached when neither source gives a two-letter code or when anything above
        // throws.
        return "US"
    }

    fun isValidEmail(target: CharSequence?): Boolean {
        // A null target is rejected here. Any other value is matched in full against Android's
        // built-in email pattern.
        return if (target == null)
            false
        else
            android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }

    fun lastFourDigit(cardNumber: String?): String {
        var last4 = cardNumber
        // Strings shorter than four characters are kept whole, so "12" gives "•••• 12". Only null
        // throws.
        if (last4 != null && last4.length >= 4) {
            last4 = last4.substring(last4.length - 4)
        } else
            if (last4 == null) {
                throw NullPointerException()
            }
        return "\u2022\u2022\u2022\u2022 " + last4
    }


    fun formatInOrdinal(day: Int): String {
        // Only 11 to 13 are special-cased here, and the rest is chosen by day % 10. For example,
        // 22 gives "22nd" and 12 gives "12th".
        if (day >= 11 && day <= 13) {
            return day.toString() + "th";
        }

        when (day % 10) {
            1 -> return day.toString() + "st"
            2 -> return day.toString() + "nd"
            3 -> return day.toString() + "rd"
            else -> return day.toString() + "th"
        }
    }

    /**
     * The same rule as formatInOrdinal applies, but only the suffix is returned, for example "nd"
     * for 22.
     */
    fun formatInOrdinalPrefix(day: Int): String {
        if (day >= 11 && day <= 13) {
            return "th";
        }

        when (day % 10) {
            1 -> return "st"
            2 -> return "nd"
            3 -> return "rd"
            else -> return "th"
        }
    }


    fun formatInOrdinalSpannableString(day: Int): SpannableString {
        val dayStr = day.toString()
        val str: String

        if (day >= 11 && day <= 13) {
            str = "th"
        } else {
            when (day % 10) {
                1 -> str = "st"
                2 -> str = "nd"
                3 -> str = "rd"
                else -> str = "th"
            }
        }

        val ss1 = SpannableString(dayStr + str)
        // The subscript span covers only the suffix. For day 3 the text is "3rd" and the span runs
        // over indices 1 to 3.
        ss1.setSpan(SubscriptSpan(), dayStr.length, (dayStr + str).length, 0)
        return ss1
    }

    public fun getTotalPrice(context: Context, compShortened:Boolean = true, total: Int, currencySymbole: String?, currencyCode: String, symboleSize: Int, symbolefont:Typeface,  valueSize: Int, valuefont: Typeface, canHaveNegative: Boolean = false): CharSequence {

        // Zero is shown as a word instead of an amount. A negative total shows an amount only when
        // canHaveNegative is set, and "not available" otherwise.
        return if ( total == 0)
            {
                if (compShortened) "comp" else "complimentary"
            }
        else if (total < 0)
            {
                if ( canHaveNegative )
                    {
                        // The symbol falls back to convertToCurrencySymbole and then to an empty
                        // string. In that last case the text starts with a lone space.
                        val scrollSymbol = currencySymbole ?: convertToCurrencySymbole(currencyCode, context) ?: ""
                        var format = scrollSymbol + " "
                        var cs1 = SpannableString(format)
                        // symboleSize is a dimension resource id, resolved to pixels here.
                        // StyleSpan applies only the typeface's style flags such as bold or
                        // italic, not the typeface itself.
                        cs1.setSpan(AbsoluteSizeSpan(context.resources.getDimensionPixelSize(symboleSize)), 0, format.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                        cs1.setSpan(StyleSpan(symbolefont.style), 0, format.length,  Spanned.SPAN_INCLUSIVE_INCLUSIVE)

                        // total.toString keeps the minus sign, so -50 with symbol S reads "S -50".
                        var cs2 = SpannableString(total.toString())
                        cs2.setSpan(AbsoluteSizeSpan(context.resources.getDimensionPixelSize(valueSize)), 0, total.toString().length,  Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                        cs2.setSpan(StyleSpan(valuefont.style), 0, total.toString().length,  Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                        // TextUtils.concat keeps the spans of both parts in the combined text.
                        TextUtils.concat(cs1, cs2)
                    }
                else
                    {
                        "not available"
                    }
            }
        else
            {
                val scrollSymbol = currencySymbole ?: convertToCurrencySymbole(currencyCode, context) ?: ""
                var format = scrollSymbol + " "
                var cs1 = SpannableString(format)
                cs1.setSpan(AbsoluteSizeSpan(context.resources.getDimensionPixelSize(symboleSize)), 0, format.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                cs1.setSpan(StyleSpan(symbolefont.style), 0, format.length,  Spanned.SPAN_INCLUSIVE_INCLUSIVE)

                var cs2 = SpannableString(total.toString())
                cs2.setSpan(AbsoluteSizeSpan(context.resources.getDimensionPixelSize(valueSize)), 0, total.toString().length,  Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                cs2.setSpan(StyleSpan(valuefont.style), 0, total.toString().length,  Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                // Positive totals get the same two-part styling as the negative branch: the symbol
                // and a space at one size, then the digits at another.
                TextUtils.concat(cs1, cs2)
            }
    }


    fun twoTextWithDifferentFont(context: Context, text1: String, Text2: String, text1Size:Int, text1font:Typeface,  text2Size: Int, text2font: Typeface): CharSequence {

        val cs1 = SpannableString(text1)
        // Sizes are dimension resource ids. Only each typeface's style flags are applied, through
        // StyleSpan.
        cs1.setSpan(AbsoluteSizeSpan(context.resources.getDimensionPixelSize(text1Size)), 0, text1.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        cs1.setSpan(StyleSpan(text1font.style), 0, text1.length,  Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        val cs2 = SpannableString(Text2)
        cs2.setSpan(AbsoluteSizeSpan(context.resources.getDimensionPixelSize(text2Size)), 0, Text2.length,  Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        cs2.setSpan(StyleSpan(text2font.style), 0, Text2.length,  Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return TextUtils.concat(cs1, cs2)
    }

    //COUNTRY CODE FUNCTION
    fun getAreaCodes(context: Context): ArrayList<PhoneCodeJSON>? {
        var json: String? = null
        try {
            // The whole asset is read into memory in one pass. available() is taken as the full
            // size and a single read fills the buffer.
            val `is` = context.assets.open("PhoneCode.JSON")

            val size = `is`.available()

            val buffer = ByteArray((size))
            `is`.read(buffer)
            `is`.close()

            json = String(buffer, StandardCharsets.UTF_8)

        } catch (ex: IOException) {
            ex.printStackTrace()
            // An asset that cannot be opened or read returns null instead of a list.
            return null
        }

        var result: ArrayList<PhoneCodeJSON>? = null

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // PhoneCodeJSON objects instead of maps.
        val listType = object : TypeToken<ArrayList<PhoneCodeJSON>>() {

        }.type
        try {
            // A NumberFormatException is swallowed and leaves result null. Other Gson exceptions
            // propagate to the caller.
            result = Gson().fromJson<ArrayList<PhoneCodeJSON>>(json, listType)
        } catch (e: NumberFormatException) {
        }

        return result

    }
}
