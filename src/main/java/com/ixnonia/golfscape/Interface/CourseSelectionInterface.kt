/*
 * Reports a chosen course, which may be null. The destination defaults to null, and
 * implementations inherit that default.
 */
package com.ixnonia.golfscape.Interface

import com.ixnonia.golfscape.Model.CourseSelectionDestination
import com.ixnonia.golfscape.Model.GolfProperty

interface CourseSelectionInterface {

    fun courseSelected(course: GolfProperty?, detination: CourseSelectionDestination? = null)
}
