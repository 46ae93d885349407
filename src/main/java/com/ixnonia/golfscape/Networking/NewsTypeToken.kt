/*
 * Subclassing Gson's TypeToken captures NewsResponse as a runtime-readable type.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.NewsResponse

internal class NewsTypeToken : TypeToken<NewsResponse>()
