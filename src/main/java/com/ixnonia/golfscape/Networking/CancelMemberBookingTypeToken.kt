/*
 * Gson TypeToken that keeps the MakeBookingResponse type available at runtime for parsing.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.MakeBookingResponse

class CancelMemberBookingTypeToken : TypeToken<MakeBookingResponse>()
