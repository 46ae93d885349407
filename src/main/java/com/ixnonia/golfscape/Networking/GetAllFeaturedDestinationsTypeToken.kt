/*
 * Gson TypeToken that keeps the AllDestinationsObject type available at runtime for parsing.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.AllDestinationsObject

class GetAllFeaturedDestinationsTypeToken : TypeToken<AllDestinationsObject>()
