package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.Model.ResponseModel.GetBookingBreakdownResponse

/**
 * Ignores status, response and message, so the breakdown after an edited or added player (MemberBookingDetail.onActivityResult) triggers
 * nothing further.
 */
val MemberBookingOnResumeCallback: (Boolean, GetBookingBreakdownResponse?, String?) -> Unit = { _, _, _ -> }
