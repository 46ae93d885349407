/*
 * Gson TypeToken capturing ReserveTeeTimeResponse so its full type is kept at runtime.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.ReserveTeeTimeResponse

class PreviewBookingModificationTypeToken : TypeToken<ReserveTeeTimeResponse>()
