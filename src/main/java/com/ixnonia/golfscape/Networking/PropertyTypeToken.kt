/*
 * Subclassing Gson's TypeToken captures CourseDetailResponse as a runtime-readable type.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.CourseDetailResponse

internal class PropertyTypeToken: TypeToken<CourseDetailResponse>()
