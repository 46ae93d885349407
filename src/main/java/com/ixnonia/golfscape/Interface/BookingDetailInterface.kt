/*
 * Callbacks from a booking-detail list, each taking the index of the player cell acted on.
 */
package com.ixnonia.golfscape.Interface

interface BookingDetailInterface {

    fun hightlightedCell(index: Int)

    fun addMemberPlayer(index: Int)

    fun addGuestPlayer(index: Int)

    fun editPlayer(index: Int)

    fun deletePlayer(index: Int)
}
