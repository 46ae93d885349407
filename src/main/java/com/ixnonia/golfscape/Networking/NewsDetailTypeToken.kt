/*
 * Subclassing Gson's TypeToken captures NotificationObject as a runtime-readable type.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.NotificationObject

internal class NewsDetailTypeToken: TypeToken<NotificationObject>()
