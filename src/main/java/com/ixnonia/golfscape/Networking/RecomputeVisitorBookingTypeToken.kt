/*
 * Gson TypeToken capturing GetBookingBreakdownResponse for the visitor recomputation call.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.GetBookingBreakdownResponse

class RecomputeVisitorBookingTypeToken : TypeToken<GetBookingBreakdownResponse>()
