/*
 * Subclassing Gson's TypeToken captures FeaturedDestinationsResponse as a type that can be read at
 * runtime.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.FeaturedDestinationsResponse

internal class FeaturedDestinationsTypeToken: TypeToken<FeaturedDestinationsResponse>()
