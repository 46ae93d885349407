/*
 * Gson TypeToken that keeps the CourseDetailResponse type available at runtime for parsing.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.CourseDetailResponse

class GetCourseDetailTypeToken : TypeToken<CourseDetailResponse>()
