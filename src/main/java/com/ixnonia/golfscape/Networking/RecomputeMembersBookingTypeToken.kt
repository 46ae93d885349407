/*
 * Gson TypeToken capturing GetBookingBreakdownResponse so its full type is kept at runtime.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.GetBookingBreakdownResponse

class RecomputeMembersBookingTypeToken : TypeToken<GetBookingBreakdownResponse>()
