/*
 * Reads the booking state held by a MemberBookingDetail screen and sends it as a member
 * reservation request. Later steps run only inside that request's callback. A failed call, or a
 * response that is missing or flagged as an error, hides the loading view and shows an error. A
 * successful reservation opens checkout straight away unless the screen is in modify mode. In
 * modify mode, a second call previews the change using the reservation's sid, and its result is
 * the response handed to checkout.
 */
package com.ixnonia.golfscape.Activities

import android.content.Intent
import com.ixnonia.golfscape.CustomView.ErrorView
import com.ixnonia.golfscape.CustomView.LoadingView
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler

/**
 * Body of MemberBookingDetail.continueTapped(): builds the player list, calls
 * APIgolfscape_.reserveMembersBooking, previews the modification when in
 * modify mode, then launches CheckoutActivity or shows the error.
 */
internal class ContinueTappedAction(private val detail: MemberBookingDetail) : () -> Unit {
    override fun invoke() {
        // toMutableList builds a new list, so appending to it leaves detail.populatedPlayers
        // unchanged. Invited players come after the populated ones, in the invitedPlayers map's
        // value order.
        val playerList = detail.populatedPlayers.toMutableList().apply {
            addAll(detail.invitedPlayers.values)
        }
        // A null property sends an empty property_id. A null tee time sends the text "null",
        // because toString is called on the nullable id. Rentals are always empty and language is
        // always "en". invite is true only for BookingStyle.invite.
        APIgolfscape_.reserveMembersBooking(
            context = detail,
            app_session_id = UserDefaultsHandler.getSessionId(detail),
            property_id = detail.property?.properyId ?: "",
            tee_time_id = detail.teeTime?.id.toString(),
            ratecard_id = detail.rateCardId.toString(),
            players = playerList,
            currency_code = detail.currencyCode,
            rentals = ArrayList(),
            language = "en",
            booking_number = detail.bookingNumber,
            invite = detail.bookingStyle == BookingStyle.invite
        ) { status, reservationResponse, message ->
            if (!status) {
                // View updates are posted to the UI thread. The error text is shown in the lambda
                // passed to hideLoadingView. It prefers the response's message and falls back to
                // the callback's message.
                detail.runOnUiThread {
                    (detail.findViewById(R.id.loading_view) as LoadingView).hideLoadingView {
                        (detail.findViewById(R.id.error_view) as ErrorView)
                            .showErrorMessage(reservationResponse?.message ?: message)
                    }
                }
                return@reserveMembersBooking
            }

            // A successful status with a missing or error-flagged response is handled the same way
            // as a failed call.
            if (reservationResponse == null || reservationResponse.error) {
                detail.runOnUiThread {
                    (detail.findViewById(R.id.loading_view) as LoadingView).hideLoadingView {
                        (detail.findViewById(R.id.error_view) as ErrorView)
                            .showErrorMessage(reservationResponse?.message ?: message)
                    }
                }
                return@reserveMembersBooking
            }

            if (!detail.modifyMode) {
                detail.runOnUiThread {
                    // continue tapped to checkout screen
                    if (!detail.modifyMode) {
                        // pay_at_course false gives payAtOnlineOnly true. only_pay_at_course is
                        // copied across unchanged.
                        reservationResponse.payAtOnlineOnly = !detail.pay_at_course
                        reservationResponse.payAtCourseOnly = detail.only_pay_at_course
                    }

                    // Extras are read back by these exact key strings, including the spellings
                    // "currencySymbole" and "numberOfPlayer".
                    val intent = Intent(detail, CheckoutActivity::class.java).apply {
                        putExtra("property", detail.property)
                        putExtra("teetime", detail.teeTime)
                        putExtra("rateCardId", detail.rateCardId)
                        putExtra("numberOfPlayer", detail.numberOfPlayers)
                        putExtra("date", detail.selectedDate)
                        putExtra("selectedHole", detail.selectedHole)
                        putExtra("populatedPlayers", detail.populatedPlayers)
                        putExtra("modifyMode", detail.modifyMode)
                        putExtra("bookingNumber", detail.bookingNumber)
                        putExtra("currencySymbole", detail.currencySymbol)
                        putExtra("currencyCode", detail.currencyCode)
                        putExtra("reservationResponse", reservationResponse)
                        putExtra("cancellationPolicy", detail.cancellationPolicyText)
                    }
                    detail.startActivity(intent)
                    detail.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                }
                // Returning here means the modification preview is skipped when the screen is not
                // in modify mode.
                return@reserveMembersBooking
            }

            // This is reached only in modify mode. A missing sid on the reservation is sent as an
            // empty string.
            APIgolfscape_.previewBookingModification(
                context = detail,
                sid = reservationResponse.sid ?: "",
                bookingNumber = detail.bookingNumber
            ) { previewStatus, previewResponse, previewMessage ->
                detail.runOnUiThread {
                    // A failed status, a null preview and an error-flagged preview all take this
                    // one error path.
                    if (!previewStatus || previewResponse == null || previewResponse.error) {
                        (detail.findViewById(R.id.loading_view) as LoadingView).hideLoadingView {
                            (detail.findViewById(R.id.error_view) as ErrorView)
                                .showErrorMessage(previewResponse?.message ?: previewMessage)
                        }
                        // This leaves only the runOnUiThread block, so checkout is not opened.
                        return@runOnUiThread
                    }

                    // continue tapped to checkout screen
                    if (!detail.modifyMode) {
                        reservationResponse.payAtOnlineOnly = !detail.pay_at_course
                        reservationResponse.payAtCourseOnly = detail.only_pay_at_course
                    }

                    val intent = Intent(detail, CheckoutActivity::class.java).apply {
                        putExtra("property", detail.property)
                        putExtra("teetime", detail.teeTime)
                        putExtra("rateCardId", detail.rateCardId)
                        putExtra("numberOfPlayer", detail.numberOfPlayers)
                        putExtra("date", detail.selectedDate)
                        putExtra("selectedHole", detail.selectedHole)
                        putExtra("populatedPlayers", detail.populatedPlayers)
                        putExtra("modifyMode", detail.modifyMode)
                        putExtra("bookingNumber", detail.bookingNumber)
                        putExtra("currencySymbole", detail.currencySymbol)
                        putExtra("currencyCode", detail.currencyCode)
                        // The preview response replaces the reservation response under the same
                        // "reservationResponse" key.
                        putExtra("reservationResponse", previewResponse)
                        putExtra("cancellationPolicy", detail.cancellationPolicyText)
                    }
                    detail.startActivity(intent)
                    detail.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                }
            }
        }
    }
}
