/*
 * Gson TypeToken capturing MakeBookingResponse for the booking modification call.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.MakeBookingResponse

class ModifyMemberBookingTypeToken : TypeToken<MakeBookingResponse>()
