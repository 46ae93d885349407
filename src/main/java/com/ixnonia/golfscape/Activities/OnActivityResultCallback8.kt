/*
 * Breakdown callback that ignores status, response and message entirely.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.Model.ResponseModel.GetBookingBreakdownResponse

val MemberBookingDetailOnActivityResultCallback: (Boolean, GetBookingBreakdownResponse?, String?) -> Unit = { _, _, _ -> }
