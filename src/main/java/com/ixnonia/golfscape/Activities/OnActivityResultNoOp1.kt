package com.ixnonia.golfscape.Activities

/**
 * Empty action for the first loading view of MemberBookingDetail.onActivityResult (removing an invited player); invoking it does nothing.
 */
val OnActivityResultNoOp = {}
