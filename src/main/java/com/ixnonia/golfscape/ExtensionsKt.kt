/*
 * Shared UI and formatting helpers: layout inflation, tinted drawables, spanned two-part text,
 * accent colors read from UserDefaultsHandler, currency code lookups in CourseInfo's supported
 * list, number and date formatting, and soft-keyboard helpers. The functions hold no state of
 * their own; each call reads from its arguments or from those two objects. The plain functions
 * after the extension ones only forward to the extension forms, so Java callers can pass the
 * receiver as the first argument. Their @JvmName values keep the generated static names apart.
 */
package com.ixnonia.golfscape

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.format.DateUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Extension function to simplify the inflation of layout onto a ViewGroup.
 * Uses the ViewGroup as the root for inflation.
 */
fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}

/**
 * Inflates a layout from a Context.
 * Uses null as the root for the inflation.
 */
fun inflate(context: Context, layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, null, attachToRoot)
}

/** The same, called on the Context (`context.inflate(R.layout.x, false)`). */
@JvmName("inflateFromContext")
fun Context.inflate(layoutRes: Int, attachToRoot: Boolean = false): View = inflate(this, layoutRes, attachToRoot)

/**
 * mutate() gives this drawable its own state, so the filter does not tint other drawables loaded
 * from the same resource. colorID is applied as a color int, not looked up as a resource. SRC_IN
 * keeps the icon's alpha and fills it with that one color.
 */
fun getTintedDrawable(res: Resources, drawableResId: Int, colorID: Int): Drawable {
    val drawable = res.getDrawable(drawableResId).mutate()
    drawable.setColorFilter(colorID, PorterDuff.Mode.SRC_IN)
    return drawable
}

// relative date-time string built from the current time
fun Date.formatToAgo(contex: Context): CharSequence {
    val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    df.timeZone = TimeZone.getTimeZone("GMT")
    val now = System.currentTimeMillis()
    // DateUtils measures against the clock at call time, so the same Date gives different text
    // later. The wording follows the device locale.
    return DateUtils.getRelativeDateTimeString(contex, this.time, now, DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_SHOW_TIME)
}

fun getDayNumberSuffix(day: Int): String {
    // 11, 12 and 13 are checked before the last digit: 12 gives "12th" rather than "12nd".
    if (day >= 11 && day <= 13) {
        return "${day}th"
    }
    // The suffix comes from the last digit only: 22 gives "22nd", 23 gives "23rd", and 0 or 10
    // fall to "th".
    when (day % 10) {
        1 -> return "${day}st"
        2 -> return "${day}nd"
        3 -> return "${day}rd"
        else -> return "${day}th"
    }
}

fun TextView.settextWithDifferentWeight(text1: String,text1size: Int,text1Font: android.graphics.Typeface,text2: String,text2size: Int,text2Font: android.graphics.Typeface){

    val text1String = SpannableString(text1)
    // text1size and text2size are dimension resource ids, turned into pixel sizes here. Only the
    // typeface's style flags (bold or italic) carry over through StyleSpan, not its font family.
    text1String.setSpan(AbsoluteSizeSpan(resources.getDimensionPixelSize(text1size)), 0, text1.length,
        Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    text1String.setSpan(StyleSpan(text1Font.style), 0, text1.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

    val text2String = SpannableString(text2)
    text2String.setSpan(AbsoluteSizeSpan(resources.getDimensionPixelSize(text2size)), 0, text2.length,
        Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    text2String.setSpan(StyleSpan(text2Font.style), 0, text2.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

    // TextUtils.concat keeps each part's spans, so the two sizes and styles stay attached to their
    // own ranges.
    this.text = TextUtils.concat(text1String, text2String)
    // Padding is cleared and the view is capped at two lines each time this is called.
    setPadding(0, 0, 0, 0)
    maxLines =2

}

// used to set the text color to the accent color setting
fun TextView.setaccentcolor(context: Context, visitor: Boolean = false){
    // Color.parseColor throws IllegalArgumentException if the stored accent string is not a color
    // it can read. The visitor flag is passed through unchanged.
    setTextColor(Color.parseColor(UserDefaultsHandler.getAccentColor(context,visitor)))
}

fun Activity.getaccentcolor(visitor: Boolean = false): Int {
    return Color.parseColor(UserDefaultsHandler.getAccentColor(this,visitor))
}

fun View.getaccentcolor(visitor: Boolean = false): Int {
    return Color.parseColor(UserDefaultsHandler.getAccentColor(context,visitor))
}

fun String.convertToCurrencySymbole(context: Context): String {
    // Currencies are matched by exact code, and the first match wins.
    val currencies = CourseInfo.getSupportedCurrencies(context)

    if (currencies.size>0){
        val currencyArr = currencies.filter { it.code == this }
        if (currencyArr.size>0){
            return currencyArr.first().symbol
        }
    }
    // When the list is empty or no code matches, the input code comes back unchanged, so callers
    // always get a string to show.
    return this
}

fun String.convertToCurrencyName(context: Context): String {
    val currencies = CourseInfo.getSupportedCurrencies(context)

    if (currencies.size>0){
        val currencyArr = currencies.filter { it.code == this }
        if (currencyArr.size>0){
            return currencyArr.first().name
        }
    }
    // The fallback works like the symbol lookup: an unknown code is returned as the display name.
    return this
}

/**
 * Builds the same spanned text as settextWithDifferentWeight but only returns it. It leaves the
 * view's text, padding and line limit untouched and uses the view only for its resources.
 */
fun TextView.getTextWithDifferentWeight(text1: String,text1size: Int,text1Font: android.graphics.Typeface,text2: String,text2size: Int,text2Font: android.graphics.Typeface): CharSequence {
    val text1String = SpannableString(text1)
    text1String.setSpan(AbsoluteSizeSpan(resources.getDimensionPixelSize(text1size)), 0, text1.length,
        Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    text1String.setSpan(StyleSpan(text1Font.style), 0, text1.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

    val text2String = SpannableString(text2)
    text2String.setSpan(AbsoluteSizeSpan(resources.getDimensionPixelSize(text2size)), 0, text2.length,
        Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    text2String.setSpan(StyleSpan(text2Font.style), 0, text2.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

    return TextUtils.concat(text1String, text2String)
}

fun hideKeyboardFrom(context: Context, view: View) {
    val imm = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    // The keyboard is hidden through the window the view is attached to; flag 0 asks for no
    // special hide behavior.
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

fun String.fixLink(): String {
    Log.wtf ("abi", this)
    if (CourseInfo.debugMode){
        return this.replace("https","http")
    }
    else{
        return this
    }
}

fun String.formatThousands(): String{
    Integer.parseInt(this)
    // parseInt throws NumberFormatException for text that is not a whole number within Int range.
    // "1234567" becomes "1,234,567".
    val parsed = Integer.parseInt(this)
    // Locale.US fixes the separator as a comma whatever the device locale is.
    return NumberFormat.getNumberInstance(Locale.US).format(parsed)
}

/**
 * A default number instance keeps at most three fraction digits, so 1234.5678 becomes "1,234.568".
 */
fun Double.formattedWithSeparator(): String = NumberFormat.getNumberInstance(Locale.US).format(this)

fun Window.getSoftInputMode():Int{
    return attributes.softInputMode
}

// The same helpers in the plain (Java static) form that many callers use, receiver first.
@JvmName("convertToCurrencySymboleOf")
fun convertToCurrencySymbole(code: String?, context: Context): String? = code?.convertToCurrencySymbole(context)

/**
 * A null code gives null instead of going through the currency lookup.
 */
@JvmName("convertToCurrencyNameOf")
fun convertToCurrencyName(code: String?, context: Context): String? = code?.convertToCurrencyName(context)

/**
 * A null link gives null and is not logged.
 */
@JvmName("fixLinkOf")
fun fixLink(link: String?): String? = link?.fixLink()

@JvmName("settextWithDifferentWeightOf")
fun settextWithDifferentWeight(textView: TextView, text1: String, text1size: Int, text1Font: android.graphics.Typeface, text2: String, text2size: Int, text2Font: android.graphics.Typeface) =
    textView.settextWithDifferentWeight(text1, text1size, text1Font, text2, text2size, text2Font)

@JvmName("getTextWithDifferentWeightOf")
fun getTextWithDifferentWeight(textView: TextView, text1: String, text1size: Int, text1Font: android.graphics.Typeface, text2: String, text2size: Int, text2Font: android.graphics.Typeface): CharSequence =
    textView.getTextWithDifferentWeight(text1, text1size, text1Font, text2, text2size, text2Font)

@JvmName("setaccentcolorOf")
fun setaccentcolor(textView: TextView, context: Context, visitor: Boolean = false) = textView.setaccentcolor(context, visitor)

/**
 * Reads the accent color straight from the context rather than through a receiver; it fails the
 * same way as the extension forms on a bad color string.
 */
@JvmName("getaccentcolorOf")
fun getaccentcolor(context: Context, visitor: Boolean = false): Int = Color.parseColor(UserDefaultsHandler.getAccentColor(context, visitor))

@JvmName("getaccentcolorOfView")
fun getaccentcolor(view: View, visitor: Boolean = false): Int = view.getaccentcolor(visitor)

@JvmName("getTintedDrawableOf")
fun Resources.getTintedDrawable(drawableResId: Int, colorID: Int): Drawable = getTintedDrawable(this, drawableResId, colorID)

@JvmName("getDayNumberSuffixOf")
fun Int.getDayNumberSuffix(): String = getDayNumberSuffix(this)

/**
 * The getter reads the window attributes on each access, so it reflects later changes to the soft
 * input mode.
 */
val Window.softInputMode: Int @JvmName("softInputModeOf") get() = getSoftInputMode()
