/*
 * Gson TypeToken capturing MakeBookingResponse so its full type is kept at runtime.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.MakeBookingResponse

class MakeBookingVisitorTypeToken : TypeToken<MakeBookingResponse>()
