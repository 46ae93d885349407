/*
 * Carries a course's rating data read from JSON: a header, the course name, an average rating, a
 * list of Review entries and a string-to-string message map.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CourseRatingObject : Serializable {
    @Expose
    @SerializedName("header")
    var header: String? = null

    @Expose
    @SerializedName("course")
    var course: String = ""

    @Expose
    @SerializedName("average")
    var average: AverageRatingObject? = null

    @Expose
    @SerializedName("reviews")
    var reviews: List<Review>? = null

    @Expose
    @SerializedName("message")
    var message: HashMap<String, String>? = null
}
