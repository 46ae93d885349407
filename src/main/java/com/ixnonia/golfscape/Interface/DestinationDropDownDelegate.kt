/*
 * Callbacks from a destination drop-down: show all countries or all destinations, or report a
 * selected destination or course. A destination comes as an object or as an ID with two flags.
 */
package com.ixnonia.golfscape.Interface

import com.ixnonia.golfscape.Model.CoursePreviewObject
import com.ixnonia.golfscape.Model.FeaturedDestinationsObject

interface DestinationDropDownDelegate {

    fun showAllCountries()
    fun showAllDestinations()
    fun destinationSelected(destination: FeaturedDestinationsObject?)

    fun destinationSelected(destinationID: String?, childDestinations: Boolean, subDestination: Boolean)

    fun couresSelected(destination: CoursePreviewObject?)
}
