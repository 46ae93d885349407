/*
 * Captures SubscriptionsResponse as a Gson type for typed parsing.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.SubscriptionsResponse

class SubscriptionsTypeToken : TypeToken<SubscriptionsResponse>()
