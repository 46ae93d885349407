/*
 * Holds the ReserveTeeTimeResponse type so a visitor reservation reply can be parsed into it.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.ReserveTeeTimeResponse

class APIgolfscapeVerifyBookingVisitorTypeToken: TypeToken<ReserveTeeTimeResponse>()
