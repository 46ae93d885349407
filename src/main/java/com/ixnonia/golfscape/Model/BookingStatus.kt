/*
 * Maps four booking statuses to the code strings "0" to "3" through description().
 */
package com.ixnonia.golfscape.Model

enum class BookingStatus {
    STATUS_ACTIVE,
    STATUS_PLAYED,
    STATUS_CANCELLED,
    STATUS_NOSHOW;

    /**
     * Each code equals the constant's ordinal, so reordering the constants would break that match.
     */
    fun description(): String {
        return when (this) {
            STATUS_ACTIVE -> "0"
            STATUS_PLAYED -> "1"
            STATUS_CANCELLED -> "2"
            STATUS_NOSHOW -> "3"
        }
    }
}
