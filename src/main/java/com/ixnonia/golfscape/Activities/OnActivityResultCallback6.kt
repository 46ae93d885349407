package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.Model.ResponseModel.GetBookingBreakdownResponse

/**
 * Ignores status, response and message, so resume results trigger nothing further.
 */
val MemberBookingOnResumeCallback: (Boolean, GetBookingBreakdownResponse?, String?) -> Unit = { _, _, _ -> }
