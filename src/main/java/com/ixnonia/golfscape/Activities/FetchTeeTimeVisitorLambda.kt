/*
 * Starts the visitor tee-time request using the activity's property, currency, selected date and
 * booking number. It passes the send time to FetchTeeTimeResponseLambda, which logs the elapsed
 * milliseconds.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.UserDefaultsHandler
import java.util.Date

internal class FetchTeeTimeVisitorLambda(
    private val activity: SelectTeeTimeActivity
) : Function0<Unit> {

    override fun invoke() {
        activity.threeTeeCourse = false
        val beforeSend = Date()

        // Falls back to "0" when there is no property or its id is null.
        val propertyId = activity.property?.properyId ?: "0"

        APIgolfscape_.getVisitorTeeTime(
            activity,
            propertyId,
            UserDefaultsHandler.getCurrency(activity),
            activity.selectedDate,
            activity.bookingNumber,
            FetchTeeTimeResponseLambda(activity, beforeSend)
        )
    }
}
