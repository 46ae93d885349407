/*
 * Holds one home-page section decoded by Gson: a type tag, a heading and description, several
 * typed lists, and an untyped homePageContent list whose elements take a shape that depends on the
 * section type. Each parse method turns homePageContent back into JSON and decodes that text again
 * as a list of one model class, so the caller picks the method that matches type. The parse
 * methods only read homePageContent and change no state, so they can be called in any order and
 * more than once.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

import java.io.Serializable

class HomePageContent : Serializable {

    @SerializedName("type")
    @Expose
    var type: HomePageContentType = HomePageContentType.bookaRound

    @SerializedName("heading")
    @Expose
    var heading: String? = null
    @SerializedName("properties")
    @Expose
    var properties: List<GolfProperty>? = null
    @SerializedName("bookings")
    @Expose
    var booking: List<Bookings>? = null
    @SerializedName("contact")
    @Expose
    var contact: PropertyContact? = null
    @SerializedName("news")
    @Expose
    var news: List<NotificationObject>? = null
    @SerializedName("home_page_content")
    @Expose
    var homePageContent: List<Any>? = null
    @SerializedName("description")
    @Expose
    var description: String? = null


    fun parseProperty(): List<GolfProperty>? {
        var golfProperty: List<GolfProperty>? = null

        // If homePageContent is null, Gson writes the text "null", which decodes back to a null
        // result rather than an empty list.
        val thingsString = Gson().toJson(homePageContent)
        if (thingsString != null) {
            // The anonymous TypeToken subclass keeps the element type past erasure, so Gson builds
            // GolfProperty objects instead of maps.
            val list = object : TypeToken<ArrayList<GolfProperty>>() {

            }.type


            // Only NumberFormatException is caught, which leaves the result null; any other
            // decoding error reaches the caller.
            try {
                golfProperty = Gson().fromJson(thingsString, list)
            } catch (e: NumberFormatException) {
            }

        }
        return golfProperty
    }


    fun parseMembership(): List<MembershipObject>? {
        var golfProperty: List<MembershipObject>? = null

        val thingsString = Gson().toJson(homePageContent)
        if (thingsString != null) {
            val list = object : TypeToken<ArrayList<MembershipObject>>() {

            }.type


            try {
                golfProperty = Gson().fromJson(thingsString, list)
            } catch (e: NumberFormatException) {
            }

        }
        return golfProperty
    }

    fun parseBooking(): List<Bookings>? {
        var booking: List<Bookings>? = null

        val gson = Gson()
        val bookingString = gson.toJson(homePageContent)
        if (bookingString != null) {
            val list = object : TypeToken<ArrayList<Bookings>>() {

            }.type

            try {
                booking = gson.fromJson(bookingString, list)
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }

        }
        return booking

    }

    fun parseNews(): List<NotificationObject>? {
        var news: List<NotificationObject>? = null

        val newsString = Gson().toJson(homePageContent)
        if (newsString != null) {
            val list = object : TypeToken<ArrayList<NotificationObject>>() {

            }.type


            try {
                news = Gson().fromJson(newsString, list)
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }

        }
        return news
    }

    fun parseContact(): List<PropertyContact>? {
        var contact: List<PropertyContact>? = null

        val contactString = Gson().toJson(homePageContent)
        if (contactString != null) {
            val list = object : TypeToken<ArrayList<PropertyContact>>() {

            }.type


            try {
                contact = Gson().fromJson(contactString, list)
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }

        }
        return contact
    }
}
