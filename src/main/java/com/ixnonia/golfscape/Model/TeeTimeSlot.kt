/*
 * Holds a slot's mutable state: whether it is blocked, its blocked count, and the members booked
 * into it.
 */
package com.ixnonia.golfscape.Model

data class TeeTimeSlot (var blocked: Boolean = false,
                        var blockedCount: Int = 0,
                        var booked: ArrayList<Member> = arrayListOf()
)
