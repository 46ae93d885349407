/*
 * Holds the MakeBookingResponse type so a request can parse replies into it.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.MakeBookingResponse

class APIgolfscapeRemoveMyselfFromTheBookingTypeToken: TypeToken<MakeBookingResponse>()
