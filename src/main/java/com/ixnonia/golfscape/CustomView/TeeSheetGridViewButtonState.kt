/*
 * Lists the looks a tee sheet button can take. Under Gson, each constant maps to a JSON string "0"
 * to "8" through SerializedName, and getType maps the same numbers given as ints.
 */
package com.ixnonia.golfscape.CustomView

import com.google.gson.annotations.SerializedName
import java.util.Locale

enum class TeeSheetGridViewButtonState {
    @SerializedName("0") allBlocked, @SerializedName("1") allBooked, @SerializedName("2") someBooked, @SerializedName("3") availabel, @SerializedName("4") availabelModify, @SerializedName("5") availabelNoModify, @SerializedName("6") blocked, @SerializedName("7") activated,@SerializedName("8") availabelWithoutIcon;


    /**
     * Gives the uppercased name, e.g. availabelModify becomes "AVAILABELMODIFY"; the JSON form
     * still comes from SerializedName.
     */
    override fun toString(): String {
        return super.toString().uppercase(Locale.getDefault())
    }

    /**
     * The result doesn't depend on the receiver: allBlocked.getType(5) returns availabelNoModify.
     * Codes outside 0 to 8, such as -1 or 9, fall back to allBlocked.
     */
    fun getType(code: Int): TeeSheetGridViewButtonState {
        return when (code) {
            0 -> allBlocked
            1 -> allBooked
            2 -> someBooked
            3 -> availabel
            4 -> availabelModify
            5 -> availabelNoModify
            6 -> blocked
            7 -> activated
            8 -> availabelWithoutIcon
            else -> allBlocked
        }
    }
}
