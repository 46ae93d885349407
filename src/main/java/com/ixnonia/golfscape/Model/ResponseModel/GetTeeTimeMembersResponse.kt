/*
 * Models the tee-time list reply that Gson fills from JSON, with chainable setters, and regroups
 * its tee times for display. After parsing, a caller runs processTeeTimeData. It walks teetimes
 * once and builds four maps from a time key to the tee times sharing it: one per game type
 * (eighteen, nine, twilight) and one keyed by time plus tee type. Each map has a list holding its
 * keys in first-seen order. The callback runs only after all maps are stored.
 */
package com.ixnonia.golfscape.Model.ResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixnonia.golfscape.Model.RentalItems
import com.ixnonia.golfscape.Model.TeeTimeModel
import com.ixnonia.golfscape.Model.Recommendation
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

class GetTeeTimeMembersResponse : Serializable {

    @SerializedName("error")
    @Expose
    var error: Boolean? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("game_type")
    @Expose
    var gameType: ArrayList<String>? = null

    @SerializedName("teeTimeAvailable")
    @Expose
    var teeTimeAvailable: Boolean? = null

    @SerializedName("rentalsEnabled")
    @Expose
    var rentalsEnabled: Boolean? = null

    @SerializedName("threetee_course")
    @Expose
    var threetee_course: Boolean? = null

    @SerializedName("recommendation")
    @Expose
    var recommendation: Recommendation? = null

    @SerializedName("cancellationPolicy")
    @Expose
    var cancellationPolicy: String? = null

    @SerializedName("appliedPolicy")
    @Expose
    var appliedPolicy: String? = null

    @SerializedName("rentalItems")
    @Expose
    var rentalItems: List<RentalItems>? = null

    @SerializedName("teetimes")
    @Expose
    var teetimes: ArrayList<TeeTimeModel>? = null

    @SerializedName("pay_at_course")
    @Expose
    var payAtCourse: Boolean? = null

    @SerializedName("only_pay_at_course")
    @Expose
    var only_pay_at_course: Boolean? = null

    @SerializedName("book_other_members")
    @Expose
    var bookOtherMembers: Boolean? = null

    /**
     * Stays null until processTeeTimeData handles a non-empty teetimes list; its key is display
     * time plus tee type, and teeStartTimes lists those keys in the order first added.
     */
    var orderedTeeTimes: HashMap<String,ArrayList<TeeTimeModel>> ?= null
    var teeStartTimes: ArrayList<String> = ArrayList()

    /**
     * Same pattern per game type: 18 holds items with a positive eighteen count, 9 a positive nine
     * count, T a positive twilight count.
     */
    var orderedTeeTimes18: HashMap<String,ArrayList<TeeTimeModel>> ?= null
    var teeStartTimes18: ArrayList<String> = ArrayList()

    var orderedTeeTimes9: HashMap<String,ArrayList<TeeTimeModel>> ?= null
    var teeStartTimes9: ArrayList<String> = ArrayList()

    var orderedTeeTimesT: HashMap<String,ArrayList<TeeTimeModel>> ?= null
    var teeStartTimesT: ArrayList<String> = ArrayList()

    constructor()

    /**
     * Sets the parsed fields except threetee_course and only_pay_at_course, which stay null; the
     * snake_case pay and booking arguments go into payAtCourse and bookOtherMembers.
     */
    constructor(
        error: Boolean?,
        message: String,
        gameType: ArrayList<String>,
        teeTimeAvailable: Boolean?,
        rentalsEnabled: Boolean?,
        pay_at_course: Boolean?,
        book_other_members: Boolean?,
        recommendation: Recommendation,
        cancellationPolicy: String,
        appliedPolicy: String,
        rentalItems: List<RentalItems>,
        teetimes: ArrayList<TeeTimeModel>
    ) {
        this.error = error
        this.message = message
        this.gameType = gameType
        this.teeTimeAvailable = teeTimeAvailable
        this.rentalsEnabled = rentalsEnabled
        this.recommendation = recommendation
        this.cancellationPolicy = cancellationPolicy
        this.appliedPolicy = appliedPolicy
        this.rentalItems = rentalItems
        this.teetimes = teetimes
        this.payAtCourse = pay_at_course
        this.bookOtherMembers = book_other_members

    }

    /**
     * Each with method sets one field and returns this, so calls can be chained.
     */
    fun withError(error: Boolean?): GetTeeTimeMembersResponse {
        this.error = error
        return this
    }

    fun withMessage(message: String): GetTeeTimeMembersResponse {
        this.message = message
        return this
    }

    fun withTeeTimeAvailable(teeTimeAvailable: Boolean?): GetTeeTimeMembersResponse {
        this.teeTimeAvailable = teeTimeAvailable
        return this
    }

    fun withRentalsEnabled(rentalsEnabled: Boolean?): GetTeeTimeMembersResponse {
        this.rentalsEnabled = rentalsEnabled
        return this
    }

    fun withRecommendation(recommendation: Recommendation): GetTeeTimeMembersResponse {
        this.recommendation = recommendation
        return this
    }

    fun withCancellationPolicy(cancellationPolicy: String): GetTeeTimeMembersResponse {
        this.cancellationPolicy = cancellationPolicy
        return this
    }

    fun withAppliedPolicy(appliedPolicy: String): GetTeeTimeMembersResponse {
        this.appliedPolicy = appliedPolicy
        return this
    }

    fun withRentalItems(rentalItems: List<RentalItems>): GetTeeTimeMembersResponse {
        this.rentalItems = rentalItems
        return this
    }

    fun withTeetimes(teetimes: ArrayList<TeeTimeModel>): GetTeeTimeMembersResponse {
        this.teetimes = teetimes
        return this
    }

    /**
     * Must be called after teetimes is set: a null list throws NullPointerException, and an empty
     * list calls the callback at once and leaves the maps as they were.
     */
    fun processTeeTimeData(callback: () -> Unit) {

        if (teetimes == null) { throw NullPointerException() } else if (!(teetimes!!.size > 0)) {
            callback.invoke()
            return
        }

        // Maps are built locally and assigned to the fields only at the end, but the start-time
        // lists are appended to directly and are not cleared between calls.
        val orderedTeeTimes = HashMap<String, ArrayList<TeeTimeModel>>()
        val orderedTeeTimes18 = HashMap<String, ArrayList<TeeTimeModel>>()
        val orderedTeeTimes9 = HashMap<String, ArrayList<TeeTimeModel>>()
        val orderedTeeTimesT = HashMap<String, ArrayList<TeeTimeModel>>()

        // One tee time can go into several maps: an item with positive eighteen and nine counts
        // appears under its time in both orderedTeeTimes18 and orderedTeeTimes9.
        for (item in teetimes!!) {
            // A null count fails the non-null assertion; the first item for a display time creates
            // the list and records the time in teeStartTimes18, and later ones append.
            if (item.gameType.eighteen!!.toInt() > 0) {
                if (orderedTeeTimes18[item.dateandtimeDisplay] != null) {
                    orderedTeeTimes18[item.dateandtimeDisplay]!!.add(item)
                } else {
                    teeStartTimes18.add(item.dateandtimeDisplay)
                    val tempArray = ArrayList<TeeTimeModel>()
                    tempArray.add(item)
                    orderedTeeTimes18[item.dateandtimeDisplay] = tempArray
                }
            }
            if (item.gameType.nine!!.toInt() > 0) {
                if (orderedTeeTimes9[item.dateandtimeDisplay] != null) {
                    orderedTeeTimes9[item.dateandtimeDisplay]!!.add(item)
                } else {
                    teeStartTimes9.add(item.dateandtimeDisplay)
                    val tempArray = ArrayList<TeeTimeModel>()
                    tempArray.add(item)
                    orderedTeeTimes9[item.dateandtimeDisplay] = tempArray
                }
            }
            if (item.gameType.twilight!!.toInt() > 0) {
                if (orderedTeeTimesT[item.dateandtimeDisplay] != null) {
                    orderedTeeTimesT[item.dateandtimeDisplay]!!.add(item)
                } else {
                    teeStartTimesT.add(item.dateandtimeDisplay)
                    val tempArray = ArrayList<TeeTimeModel>()
                    tempArray.add(item)
                    orderedTeeTimesT[item.dateandtimeDisplay] = tempArray
                }
            }

            // The key is the display time followed by the tee type, e.g. time 7:00 AM and tee type
            // 1 give 7:00 AM1, so the same time on different tees stays apart.
            val key = item.dateandtimeDisplay + item.teeType
            // Appends only when the list's last entry has the same tee type; otherwise a new list
            // replaces the one under this key and the key is added to teeStartTimes again.
            if (orderedTeeTimes[key] != null && orderedTeeTimes[key]?.last()?.teeType == item.teeType) {
                orderedTeeTimes[key]!!.add(item)
            } else {
                teeStartTimes.add(key)
                val tempArray = ArrayList<TeeTimeModel>()
                tempArray.add(item)
                orderedTeeTimes[key] = tempArray
            }
        }

        this.orderedTeeTimes = orderedTeeTimes
        this.orderedTeeTimes18 = orderedTeeTimes18
        this.orderedTeeTimes9 = orderedTeeTimes9
        this.orderedTeeTimesT = orderedTeeTimesT


        // Invoked synchronously after the fields are assigned, so the callback can read the
        // grouped maps directly.
        callback.invoke()
    }
}
