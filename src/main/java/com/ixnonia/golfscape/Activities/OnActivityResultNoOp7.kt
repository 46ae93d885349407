package com.ixnonia.golfscape.Activities

/**
 * Empty action for the seventh loading view of MemberBookingDetail.onActivityResult (a new date or tee time); invoking it does nothing.
 */
val OnBackPressedNoOp = {}
