/*
 * Lists four kinds of schedule slot and maps each one to the codes 1 through 4, either as an Int
 * or as the same digit in a String.
 */
package com.ixnonia.golfscape.Model

enum class SlotType {
    BOOKED_SLOT,
    AVAILABLE_SLOT,
    BLOCKED_SLOT,
    OTHER_SLOT;

    fun descriptionInt(): Int = when(this) {
        BOOKED_SLOT -> 1
        AVAILABLE_SLOT -> 2
        BLOCKED_SLOT -> 3
        OTHER_SLOT -> 4
    }

    fun descriptionString(): String = when(this) {
        BOOKED_SLOT -> "1"
        AVAILABLE_SLOT -> "2"
        BLOCKED_SLOT -> "3"
        OTHER_SLOT -> "4"
    }

}
