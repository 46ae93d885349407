package com.ixnonia.golfscape.Activities

/**
 * Empty action for the fifth loading view of MemberBookingDetail.onActivityResult (an edited or added player); invoking it does nothing.
 */
val OnDestroyNoOp = {}
