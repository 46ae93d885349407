package com.ixnonia.golfscape.Activities

/**
 * Empty action for the third loading view of MemberBookingDetail.onActivityResult (removing a player); invoking it does nothing.
 */
val OnStopNoOp = {}
