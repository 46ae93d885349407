/*
 * Captures InitBookingResponse as a Gson type for typed response parsing.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.InitBookingResponse

class InitVisitorBookingTypeToken : TypeToken<InitBookingResponse>()
