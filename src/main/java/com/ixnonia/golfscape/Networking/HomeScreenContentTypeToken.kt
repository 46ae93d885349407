package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.HomePageContentResponse

/**
 * Subclassing Gson's TypeToken captures HomePageContentResponse as a type that can be read at
 * runtime.
 */
internal class HomeScreenContentTypeToken: TypeToken<HomePageContentResponse>()
