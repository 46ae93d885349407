/*
 * Captures WeatherResponse as a Gson type for typed response parsing.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.WeatherResponse

class WeatherTypeToken : TypeToken<WeatherResponse>()
