/*
 * Holds the SendItineraryResponse type so a request can parse its reply into it.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.SendItineraryResponse

class APIgolfscapeResendCondirmationTypeToken: TypeToken<SendItineraryResponse>()
