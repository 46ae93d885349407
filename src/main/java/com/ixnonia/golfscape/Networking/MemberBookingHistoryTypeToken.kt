/*
 * Subclassing Gson's TypeToken captures GetBookingHistoryResponse as a type that can be read at
 * runtime.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.GetBookingHistoryResponse

internal class MemberBookingHistoryTypeToken: TypeToken<GetBookingHistoryResponse>()
