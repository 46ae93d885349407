/*
 * Lists the three tee-time hole options, which Gson reads and writes as "18", "9" and "T", and
 * converts them to and from display strings and integer codes. The lookups named getHole are
 * member functions, so they must be called on an existing constant, and any input they do not
 * recognise maps to _18.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.SerializedName

enum class TeeTimeHole {
    @SerializedName("18")
    _18,
    @SerializedName("9")
    _9,
    @SerializedName("T")
    _T;

    /**
     * super.toString() returns the constant's name, so the results are "_18", "_9" and "_T", not
     * the Gson names.
     */
    override fun toString(): String {
        return super.toString().toUpperCase()
    }

    /**
     * This accepts exactly the strings produced by descriptionShort, description,
     * descriptionUpperCase and descriptionForHoleSelector, plus "twilight". Any other spelling,
     * such as "18 HOLES", falls to _18.
     */
    fun getHole(code: String): TeeTimeHole {
        return when (code) {
            "18 Holes" -> _18
            "18\nHoles" -> _18
            "18" -> _18
            "18 holes" -> _18
            "9 Holes" -> _9
            "9\nHoles" -> _9
            "9" -> _9
            "9 holes" -> _9
            "Twilight" -> _T
            "T" -> _T
            "twilight" -> _T
            else -> _18
        }
    }

    /**
     * This is the inverse of descriptionInt: 2 gives _T, while -1 or 3 give _18.
     */
    fun getHole(code: Int): TeeTimeHole {
        return when (code) {
            0 -> _18
            1 -> _9
            2 -> _T
            else -> _18
        }
    }

    fun descriptionShort(): String {
        return when (this) {
            _18 -> "18"
            _9 -> "9"
            _T -> "T"
        }
    }

    fun descriptionUpperCase(): String {
        return when (this) {
            _18 -> "18 Holes"
            _9 -> "9 Holes"
            _T -> "Twilight"
        }
    }

    fun descriptionForHoleSelector(): String {
        return when (this) {
            _18 -> "18\nHoles"
            _9 -> "9\nHoles"
            _T -> "Twilight"
        }
    }

    fun description(): String {
        return when (this) {
            _18 -> "18 holes"
            _9 -> "9 holes"
            _T -> "Twilight"
        }
    }

    fun descriptionInt(): Int {
        return when (this) {
            _18 -> 0
            _9 -> 1
            _T -> 2
        }
    }

    /**
     * Twilight reports 0 here because it has no hole count.
     */
    fun descriptionAnalytic(): Int {
        return when (this) {
            _18 -> 18
            _9 -> 9
            _T -> 0
        }
    }
}
