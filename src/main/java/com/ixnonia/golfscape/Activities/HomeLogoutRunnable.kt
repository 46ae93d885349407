/*
 * Resets the stored member session and app settings to a logged-out state, then brings up
 * AdvancedLoginActivity. HomeMembersLoginCallback posts it to the UI thread, and it reaches the
 * activity through that callback's home.
 */
package com.ixnonia.golfscape.Activities

import android.content.Intent
import com.ixnonia.golfscape.CourseInfo
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.UserDefaultsHandler
import java.util.Date

// Clears the stored member session and returns to the login screen.
internal class HomeLogoutRunnable(private val outer: HomeMembersLoginCallback) : Runnable {
    override fun run() {
        // The logged-in home course is cleared both here and again after the settings reset.
        CourseInfo.saveLoggedInHomeCourse(outer.home, null)

        // Member properties become an empty list rather than null.
        CourseInfo.saveMemberProperties(outer.home, ArrayList())

        UserDefaultsHandler.saveMemberLoggedIn(outer.home, false)
        UserDefaultsHandler.saveSessionId(outer.home, "")

        UserDefaultsHandler.saveAppSettings(outer.home, null)
        UserDefaultsHandler.saveHomePageContent(outer.home, null)
        UserDefaultsHandler.saveAccentColor(outer.home, "#80C745")
        UserDefaultsHandler.saveLoggedInMemberProfile(outer.home, null)
        UserDefaultsHandler.saveDeletedMembers(outer.home, ArrayList())
        UserDefaultsHandler.saveUsersContinueWithoutLogin(outer.home, false)

        // Stores the current time at the moment of logout.
        UserDefaultsHandler.savedate(outer.home, Date())

        UserDefaultsHandler.saveUsersManuallySetCurrencySetting(outer.home, false)
        UserDefaultsHandler.saveAccentColor(outer.home, "#80C745")

        CourseInfo.saveLoggedInHomeCourse(outer.home, null)

        // The user id is passed as the literal text "null", not a null reference.
        LogHelper.setUserData(outer.home, false, false, "null", false)

        val openHomeIntent = Intent(outer.home, AdvancedLoginActivity::class.java)

        // With CLEAR_TOP and SINGLE_TOP, an AdvancedLoginActivity already in the task is reused
        // and the activities above it are finished.
        openHomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        openHomeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        outer.home.startActivity(openHomeIntent)
    }
}
