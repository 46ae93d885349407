/*
 * Gson TypeToken capturing MakeBookingResponse for the member create-booking call.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.MakeBookingResponse

class MakeMembersBookingTypeToken : TypeToken<MakeBookingResponse>()
