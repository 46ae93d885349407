/*
 * Handles the visitor's continue action on the booking detail screen: it verifies the booking with
 * the server and, if that passes, opens VisitorCheckoutActivity with the booking state as intent
 * extras. In modify mode a verified booking first goes through a modification preview, and the
 * preview result is what reaches checkout as the reservation response. Every failure, whether the
 * request failed or the response carried an error flag, hides the loading view and shows a message
 * in the error view. All state is read from the VisitorBookingDetail activity passed in, which
 * also owns the views and starts the next activity.
 */
package com.ixnonia.golfscape.Activities

import android.content.Intent
import com.ixnonia.golfscape.CustomView.ErrorView
import com.ixnonia.golfscape.CustomView.LoadingView
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler

/**
 * Holds only the activity; each invoke reads that activity's current fields, so it sees whatever
 * the user has selected at tap time.
 */
class VisitorContinueTappedAction(private val detail: VisitorBookingDetail) : () -> Unit {
    override fun invoke() {
        // A missing rate card is sent as 0, but the property and its properyId must already be
        // set, or the !! throws before any request is made.
        val teeTimeId = detail.teeTime?.id.toString()
        val rateCodeId = detail.rateCardId ?: 0
        val propertyId = detail.property?.properyId!!

        // The account session id and the visitor session id both come from UserDefaultsHandler for
        // this activity and go out with the booking fields.
        APIgolfscape_.verifyBookingVisitor(detail, teeTimeId, rateCodeId, propertyId, detail.populatedPlayers, UserDefaultsHandler.getSessionId(detail),  detail.bookingNumber, detail.currencyCode, UserDefaultsHandler.getVisitorSessionId(detail))
        { success, data, msg ->
            if (success) {
                // A successful call can still be refused: a null body or error set to true goes to
                // the error branch further down.
                if (data != null && !data.error) {
                    if (detail.modifyMode) {
                        // A modification is previewed before going to checkout
                        val billingRefNo = data.sid ?: ""
                        APIgolfscape_.previewBookingModification(detail, billingRefNo, detail.bookingNumber) { resultSuccess, resultData, resultMsg ->
                            detail.runOnUiThread {
                                if (resultSuccess) {
                                    if (resultData != null && !resultData.error) {
                                        if (!detail.modifyMode) {
                                            data.payAtOnlineOnly = !detail.pay_at_course
                                            data.payAtCourseOnly = detail.only_pay_at_course
                                        }

                                        // The extra keys, including the spelling
                                        // "currencySymbole", are the names the checkout screen
                                        // must use to read these values back.
                                        val intent = Intent(detail, VisitorCheckoutActivity::class.java)
                                        intent.putExtra("property", detail.property)
                                        intent.putExtra("teetime", detail.teeTime)
                                        intent.putExtra("rateCardId", detail.rateCardId)
                                        intent.putExtra("numberOfPlayer", detail.numberOfPlayers)
                                        intent.putExtra("date", detail.selectedDate)
                                        intent.putExtra("selectedHole", detail.selectedHole)
                                        intent.putExtra("populatedPlayers", detail.populatedPlayers)
                                        intent.putExtra("modifyMode", detail.modifyMode)
                                        intent.putExtra("bookingNumber", detail.bookingNumber)
                                        intent.putExtra("currencySymbole", detail.currencySymbol)
                                        intent.putExtra("currencyCode", detail.currencyCode)
                                        // In modify mode checkout gets the preview result, not the
                                        // verification data.
                                        intent.putExtra("reservationResponse", resultData)
                                        intent.putExtra("cancellationPolicy", detail.cancellationPolicyText)
                                        detail.startActivity(intent)
                                        // The new screen slides in from the right while this one
                                        // slides out to the left.
                                        detail.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)

                                    } else {
                                        detail.runOnUiThread {
                                            // The error is shown from the callback passed to
                                            // hideLoadingView, and the server's message is
                                            // preferred over the callback's message.
                                            detail.findViewById<LoadingView>(R.id.loading_view).hideLoadingView({
                                                detail.findViewById<ErrorView>(R.id.error_view).showErrorMessage(if (resultData?.message != null) resultData?.message!! else resultMsg!!)
                                            })
                                        }
                                    }
                                } else {
                                    detail.runOnUiThread {
                                        detail.findViewById<LoadingView>(R.id.loading_view).hideLoadingView({
                                            detail.findViewById<ErrorView>(R.id.error_view).showErrorMessage(if (resultData?.message != null) resultData?.message!! else resultMsg!!)
                                        })
                                    }
                                }
                            }
                        }
                    } else {
                        detail.runOnUiThread {
                            // For a new booking, the payment flags are copied onto the response
                            // before it is sent: pay_at_course set to true gives payAtOnlineOnly
                            // false, and only_pay_at_course is copied as it is.
                            if (!detail.modifyMode) {
                                data.payAtOnlineOnly = !detail.pay_at_course
                                data.payAtCourseOnly = detail.only_pay_at_course
                            }

                            val intent = Intent(detail, VisitorCheckoutActivity::class.java)
                            intent.putExtra("property", detail.property)
                            intent.putExtra("teetime", detail.teeTime)
                            intent.putExtra("rateCardId", detail.rateCardId)
                            intent.putExtra("numberOfPlayer", detail.numberOfPlayers)
                            intent.putExtra("date", detail.selectedDate)
                            intent.putExtra("selectedHole", detail.selectedHole)
                            intent.putExtra("populatedPlayers", detail.populatedPlayers)
                            intent.putExtra("modifyMode", detail.modifyMode)
                            intent.putExtra("bookingNumber", detail.bookingNumber)
                            intent.putExtra("currencySymbole", detail.currencySymbol)
                            intent.putExtra("currencyCode", detail.currencyCode)
                            // In this path the verification response goes to checkout as the
                            // reservation response.
                            intent.putExtra("reservationResponse", data)
                            intent.putExtra("cancellationPolicy", detail.cancellationPolicyText)
                            detail.startActivity(intent)
                            detail.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                        }
                    }
                } else {
                    // The call went through, but the body was missing or flagged an error, so its
                    // message is shown if there is one.
                    detail.runOnUiThread {
                        detail.findViewById<LoadingView>(R.id.loading_view).hideLoadingView({
                            detail.findViewById<ErrorView>(R.id.error_view).showErrorMessage(if (data?.message != null) data?.message!! else msg!!)
                        })
                    }
                }

            } else {
                // The request itself failed; the same message choice applies, and usually only the
                // callback's message is present.
                detail.runOnUiThread {
                    detail.findViewById<LoadingView>(R.id.loading_view).hideLoadingView({
                        detail.findViewById<ErrorView>(R.id.error_view).showErrorMessage(if (data?.message != null) data?.message!! else msg!!)
                    })
                }
            }
        }
    }
}
