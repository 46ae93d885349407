package com.ixnonia.golfscape.Activities

import android.widget.ImageView
import com.squareup.picasso.Picasso
import com.ixnonia.golfscape.CourseInfo
import com.ixnonia.golfscape.CustomView.ErrorView
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.PlayerType
import com.ixnonia.golfscape.Model.ResponseModel.HomePageContentResponse
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler
import java.util.Date

/**
 * Callback from: getHomeContent
 */
class HomeGetHomeContent1(
    private val home: Home,
    private val callback: (result: Boolean, data: HomePageContentResponse?, message: String) -> Unit
) : (Boolean, HomePageContentResponse?, String) -> Unit {

    /**
     * The whole body runs on the UI thread. The callback always fires there, with false when the
     * request failed or the data is null or flagged as an error.
     */
    override fun invoke(result: Boolean, data: HomePageContentResponse?, msg: String) {home.runOnUiThread { line@ home.run {
        if (result) {
            if (data != null && !data.error) {
                // Store the last home content update date-time
                UserDefaultsHandler.saveLastHomeContentUpdate(this, Date())

                // Save content data
                UserDefaultsHandler.saveHomePageContent(this, data)

                // Mark the member as logged in
                UserDefaultsHandler.saveMemberLoggedIn(this, true)

                // Parse the app settings
                data.appsetting?.also { a ->
                    // Load the course logo
                    val picasso = Picasso.get()
                    // The logo only loads when app settings are present. The callback below fires
                    // either way.
                    picasso.load(a.course_logo).into(findViewById<ImageView>(R.id.course_logo))

                    // Store logged in member details
                    data.member?.also { member ->
                        member.type = PlayerType.Me
                        // The type is set to Me before saving, so the stored member carries it.
                        UserDefaultsHandler.saveLoggedInMemberData(this, member)

                        // Pass member details to the log helper
                        val atClub = data.member?.member_at_club ?: false
                        // When no home course is stored, the literal "(null)" goes to the log
                        // helper.
                        val courseName = CourseInfo.getLoggedInHomeCourse(this)?.name ?: "(null)"
                        val appBookings = data.member?.member_app_bookings ?: false
                        LogHelper.setUserData(this, true, atClub, courseName, appBookings)
                    }

                    // Update phone and email from the settings
                    phone =
                        data.appsetting?.propertyPhoneNumber ?: phone
                    // Phone and email keep their previous values when the settings omit them.
                    email =
                        data.appsetting?.propertyEmail ?: email

                    // Save the app settings
                    UserDefaultsHandler.saveAppSettings(this, a)

                    // Save the accent color
                    UserDefaultsHandler.saveAccentColor(
                        this, String.format(
                            "#%06X",
                            0xFFFFFF and (data.appsetting?.accentColor ?: 0x80C745)
                        )
                    )

                    // Save the course currency
                    CourseInfo.saveCourseCurrency(this, data.appsetting?.propertyCurrencyCode ?: "USD")

                    // Update UI for new colors
                    home.updateColors()

                    // Save the supported currencies
                    CourseInfo.saveSupportedCurrencies(
                        this,
                        data.appsetting?.supportedCurrencies ?: arrayListOf()
                    )

                    // Unless the user picked a currency, follow the course's currency
                    if (!UserDefaultsHandler.getUsersManuallySetCurrencySetting(this)) {
                        // The course currency, or "USD" if it is missing, replaces the currency
                        // only when the user has not set one manually.
                        UserDefaultsHandler.saveCurrency(this, data.appsetting?.propertyCurrencyCode ?: "USD")
                    }
                }

                // Call the callback
                callback(true, data, msg)

                // Get the profile as well
                val sessionId = UserDefaultsHandler.getSessionId(this)
                val loggedInHomeCourse = CourseInfo.getLoggedInHomeCourse(this)
                val propertyId = loggedInHomeCourse?.properyId
                // The profile fetch starts after the callback has already reported success. A
                // profile failure only shows the error view and never changes that result.
                APIgolfscape_.getUserProfile(this, sessionId, propertyId, "en") { getSuccess, getUserProfileResponse, _ ->
                    // Back on UI thread
                    runOnUiThread {
                        if (getSuccess) {
                            if (getUserProfileResponse != null && !getUserProfileResponse.error) {
                                // Save the profile
                                UserDefaultsHandler.saveLoggedInMemberProfile(this, getUserProfileResponse)

                                // Update the me page view
                                updateMePage(getUserProfileResponse)
                            }
                            else {
                                // A flagged error response and a failed request show the same
                                // message.
                                findViewById<ErrorView>(R.id.error_view).showErrorMessage("Connecting...\nPlease try again")
                            }
                        }
                        else {
                            findViewById<ErrorView>(R.id.error_view).showErrorMessage("Connecting...\nPlease try again")
                        }
                    }
                }
            }
            else {
                // The data is passed through even when flagged as an error, so the caller can
                // inspect it.
                callback(false, data, msg)
            }
        }
        else {
            callback(false, data, msg)
        }
    }}}
}
