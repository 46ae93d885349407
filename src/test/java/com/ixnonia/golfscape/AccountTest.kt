/*
 * Drives the sign-in, sign-up and password-reset screens through Robolectric against the server
 * that ServerTestRunner supplies, checking which screen each path opens and what ends up in saved
 * preferences and in server.state. Each test builds an activity, fills its fields with type,
 * clicks a button, and reads the started intent through opened, which waits for a started activity
 * before taking it. Local validation errors are read at once, while server replies are awaited
 * with waitUntil. The companion helpers are shared with other test classes, such as ExploreTest,
 * so changing their signatures affects those tests too.
 */
package com.ixnonia.golfscape

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixnonia.golfscape.Activities.AdvancedLoginActivity
import com.ixnonia.golfscape.Activities.ForgotPasswordActivity
import com.ixnonia.golfscape.Activities.Home
import com.ixnonia.golfscape.Activities.LoginActivity
import com.ixnonia.golfscape.Activities.PropertySelectionActivity
import com.ixnonia.golfscape.Activities.SignupActivity
import com.ixnonia.golfscape.Activities.Temorary_golfscapeMessageActivity
import com.ixnonia.golfscape.Activities.launcher
import com.ixnonia.golfscape.Model.GolfProperty
import com.ixnonia.golfscape.ServerTestRunner.Companion.server
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(ServerTestRunner::class)
class AccountTest : PicassoTest() {
    /**
     * The Robolectric application, used as the Context for every UserDefaultsHandler and
     * CourseInfo read and write in these tests.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun launcherOpensLoginWhenLoggedOutElseHome() {
        // The first launch must open the login screen, so this test relies on neither the guest
        // flag nor the member flag being set when it starts.
        assertEquals(AdvancedLoginActivity::class.java.name, opened(Robolectric.setupActivity(launcher::class.java)).component!!.className)
        UserDefaultsHandler.saveUsersContinueWithoutLogin(app, true)
        assertEquals(Home::class.java.name, opened(Robolectric.setupActivity(launcher::class.java)).component!!.className)
        // The guest flag is cleared before the member flag is set, so the last check shows that
        // the member flag alone leads to Home.
        UserDefaultsHandler.saveUsersContinueWithoutLogin(app, false)
        UserDefaultsHandler.saveMemberLoggedIn(app, true)
        assertEquals(Home::class.java.name, opened(Robolectric.setupActivity(launcher::class.java)).component!!.className)
    }

    @Test
    fun memberOfOneClubLogsInToHomeWithThatClub() {
        // logIn types into a fresh AdvancedLoginActivity and returns the intent it started. This
        // account belongs to one club, so no picker appears.
        val home = logIn("sam.lee@example.com", "eagle456")
        assertEquals(Home::class.java.name, home.component!!.className)
        // The home course is stored without a choice by the user, and "4" is the one club the
        // server gives this account.
        assertEquals("4", CourseInfo.getLoggedInHomeCourse(app)?.properyId)
        assertTrue(UserDefaultsHandler.getMemberLoggedIn(app))
        // server.state.sessions maps a session id to an email, so the saved id must be one the
        // server issued for this account.
        assertEquals("sam.lee@example.com", server.state.sessions[UserDefaultsHandler.getSessionId(app)])
    }

    @Test
    fun memberOfTwoClubsPicksTheHomeClub() {
        val pick = logIn("alex.morgan@example.com", "birdie123")
        // With two clubs the login stops at the picker, and the member flag stays false until a
        // club is chosen.
        assertEquals(PropertySelectionActivity::class.java.name, pick.component!!.className)
        assertFalse(UserDefaultsHandler.getMemberLoggedIn(app))
        // The picker is built from the very intent login started, so it gets whatever extras login
        // put on it.
        val selection = Robolectric.buildActivity(PropertySelectionActivity::class.java, pick).setup().get()
        val list = selection.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(2, list.adapter!!.itemCount)
        // Position 1 is the second of the two clubs. Clicking it must store club "7" as the home
        // course and pass that GolfProperty to Home under "property".
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val home = shadowOf(selection).nextStartedActivity
        assertEquals(Home::class.java.name, home.component!!.className)
        assertEquals("Heritage Golf Club", (home.getSerializableExtra("property") as GolfProperty).name)
        assertEquals("7", CourseInfo.getLoggedInHomeCourse(app)?.properyId)
        assertTrue(UserDefaultsHandler.getMemberLoggedIn(app))
    }

    @Test
    fun wrongPasswordAndEmptyFieldsShowAMessageAndStayLoggedOut() {
        val login = Robolectric.setupActivity(AdvancedLoginActivity::class.java)
        type(login, R.id.email_input, "sam.lee@example.com")
        login.findViewById<View>(R.id.login_btn).performClick()
        // Only the email was typed, so the password check fails locally and the message is read at
        // once without waiting.
        assertEquals(Messages.passwordRequired, errorShown(login))
        type(login, R.id.password_input, "bogey")
        login.findViewById<View>(R.id.login_btn).performClick()
        // A wrong password is refused by the server, so the test waits for that reply's text to
        // reach the error view.
        waitUntil { errorShown(login) == "Wrong password" }
        assertNull(shadowOf(login).nextStartedActivity)
        // No screen opened and the server holds no session, so the failed attempt left the user
        // logged out.
        assertTrue(server.state.sessions.isEmpty())
    }

    @Test
    fun inactiveGolfscapeMembershipOpensTheNotice() {
        val login = Robolectric.setupActivity(AdvancedLoginActivity::class.java)
        // The existing login screen is passed in so the last check can inspect that same screen
        // after the notice closes.
        val notice = logIn("jo.smith@example.com", "par789", login)
        assertEquals(Temorary_golfscapeMessageActivity::class.java.name, notice.component!!.className)
        val screen = Robolectric.buildActivity(Temorary_golfscapeMessageActivity::class.java, notice).setup().get()
        assertTrue(texts(screen).contains("Back to Member Log In"))
        screen.findViewById<View>(R.id.back_btn).performClick()
        // The back button only finishes the notice, which returns the user to the login screen
        // underneath.
        assertTrue(screen.isFinishing)
        // back on the login screen, its loading layer is gone
        assertFalse(login.findViewById<View>(R.id.loading_view).isShown)
    }

    @Test
    fun facebookLogInWithTheDeviceAccount() {
        val login = Robolectric.setupActivity(AdvancedLoginActivity::class.java)
        login.findViewById<View>(R.id.fb_login_btn).performClick()
        // pickAccount answers the account screen that the button started, and the login then
        // proceeds with that account.
        pickAccount(login)
        assertEquals(Home::class.java.name, opened(login).component!!.className)
        assertEquals("sam.lee@example.com", server.state.sessions[UserDefaultsHandler.getSessionId(app)])
    }

    @Test
    fun googleLogInWithTheDeviceAccountOrCancelled() {
        val login = Robolectric.setupActivity(AdvancedLoginActivity::class.java)
        login.findViewById<View>(R.id.google_login_btn).performClick()
        // A cancelled picker shows the Google error and leaves the login screen open, so the same
        // button can be pressed again.
        pickAccount(login, Activity.RESULT_CANCELED)
        assertEquals("error occurred while trying to login using Google", errorShown(login))
        login.findViewById<View>(R.id.google_login_btn).performClick()
        pickAccount(login)
        assertEquals(Home::class.java.name, opened(login).component!!.className)
        assertEquals("sam.lee@example.com", server.state.sessions[UserDefaultsHandler.getSessionId(app)])
    }

    @Test
    fun guestContinuesWithoutLogin() {
        val login = Robolectric.setupActivity(AdvancedLoginActivity::class.java)
        login.findViewById<View>(R.id.continue_without_login).performClick()
        assertEquals(Home::class.java.name, opened(login).component!!.className)
        // Continuing as a guest sets the guest flag that launcher later reads to open Home.
        assertTrue(UserDefaultsHandler.getUsersContinueWithoutLogin(app))
    }

    @Test
    fun signUpMakesAMemberAndLogsIn() {
        val signup = Robolectric.setupActivity(SignupActivity::class.java)
        type(signup, R.id.first_name_input, "Kim")
        type(signup, R.id.last_name_input, "Park")
        type(signup, R.id.email_input, "kim.park@example.com")
        type(signup, R.id.password_input, "fairway1")
        signup.findViewById<View>(R.id.signup_btn).performClick()
        assertEquals(Home::class.java.name, opened(signup).component!!.className)
        // The stored member is matched as a JSON fragment with email, password and fname in that
        // order, so a change in the field order of the server's record fails this check.
        assertTrue(server.state.members.toString().contains("{\"email\":\"kim.park@example.com\",\"password\":\"fairway1\",\"fname\":\"Kim\""))
        // The new member's data is saved locally as well as on the server, and the member flag is
        // set without a separate login.
        assertEquals("kim.park@example.com", UserDefaultsHandler.getLoggedInMemberData(app).email)
        assertTrue(UserDefaultsHandler.getMemberLoggedIn(app))
    }

    @Test
    fun signUpRefusesATakenEmailAndNeedsNames() {
        val signup = Robolectric.setupActivity(SignupActivity::class.java)
        type(signup, R.id.email_input, "sam.lee@example.com")
        type(signup, R.id.password_input, "fairway1")
        signup.findViewById<View>(R.id.signup_btn).performClick()
        // Both names are empty, so the first-name check fires locally before any request is sent.
        assertEquals(Messages.firstnameRequired, errorShown(signup))
        type(signup, R.id.first_name_input, "Sam")
        type(signup, R.id.last_name_input, "Lee")
        signup.findViewById<View>(R.id.signup_btn).performClick()
        // With the names filled in, only the server can refuse the email, so the test waits for
        // its reply.
        waitUntil { errorShown(signup) == "An account with this email address already exists" }
        // The member count must still be 3 after the refusal, meaning the taken email added no
        // record.
        assertEquals(3, server.state.members.size)
    }

    @Test
    fun signUpWithGoogleMakesAMemberOfANewAccount() {
        // Sets the account the Google picker returns, as an email and a full name separated by
        // "|". The later check expects the full name split at the space into fname and lname.
        System.setProperty("google.account", "lou.grant@example.com|Lou Grant")
        try {
            val signup = Robolectric.setupActivity(SignupActivity::class.java)
            signup.findViewById<View>(R.id.google_login_btn).performClick()
            pickAccount(signup, Activity.RESULT_CANCELED)
            assertEquals("error occurred while trying to login using Google", errorShown(signup))
            signup.findViewById<View>(R.id.google_login_btn).performClick()
            pickAccount(signup)
            assertEquals(Home::class.java.name, opened(signup).component!!.className)
            assertTrue(server.state.members.toString().contains("{\"email\":\"lou.grant@example.com\",\"fname\":\"Lou\",\"lname\":\"Grant\""))
        } finally {
            // Cleared in finally so later tests get the default device account even if an
            // assertion above fails.
            System.clearProperty("google.account")
        }
    }

    @Test
    fun forgotPasswordSendsResetInstructions() {
        val login = Robolectric.setupActivity(AdvancedLoginActivity::class.java)
        login.findViewById<View>(R.id.forgot_bassword_btn).performClick()
        // The reset screen is built from the intent the login screen started.
        val screen = Robolectric.buildActivity(ForgotPasswordActivity::class.java, opened(login)).setup().get()
        // Fields on this screen hold their EditText under inputField, not under input as type
        // expects, so the helper is not used here.
        val email = screen.findViewById<View>(R.id.email_input).findViewById<EditText>(R.id.inputField)
        email.setText("sam.lee")
        screen.findViewById<View>(R.id.send_btn).performClick()
        // An address without a domain fails the local check, and no request is sent.
        assertEquals("Please enter a valid email", errorShown(screen))
        email.setText("sam.lee@example.com")
        screen.findViewById<View>(R.id.send_btn).performClick()
        waitUntil { screen.findViewById<TextView>(R.id.message).text.startsWith("If sam.lee@example.com has an account") }
        // After a successful send the email field is hidden and the message text is replaced.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.email_input).visibility)
        // The server records each reset request in its "account.resets" part as an entry keyed by
        // the email.
        assertTrue(server.state.parts["account.resets"].toString().contains("sam.lee@example.com="))
        // Pressing the same button again after success closes the screen.
        screen.findViewById<View>(R.id.send_btn).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun emailOnlyLoginScreenLogsInAndShowsErrors() {
        val login = Robolectric.setupActivity(LoginActivity::class.java)
        type(login, R.id.email_input, "sam.lee")
        login.findViewById<View>(R.id.login_btn).performClick()
        // This screen shows its validation message in error_heading rather than in an error view,
        // so errorShown would not find it.
        assertEquals(Messages.emailNotValid, login.findViewById<TextView>(R.id.error_heading).text)
        type(login, R.id.email_input, "sam.lee@example.com")
        type(login, R.id.password_input, "eagle456")
        login.findViewById<View>(R.id.login_btn).performClick()
        assertEquals(Home::class.java.name, opened(login).component!!.className)
        assertEquals("4", CourseInfo.getLoggedInHomeCourse(app)?.properyId)
    }

    /**
     * The default argument builds a fresh login screen; pass an existing one when a test must
     * inspect it after the login.
     */
    private fun logIn(email: String, password: String, login: AdvancedLoginActivity = Robolectric.setupActivity(AdvancedLoginActivity::class.java)): Intent {
        type(login, R.id.email_input, email)
        type(login, R.id.password_input, password)
        login.findViewById<View>(R.id.login_btn).performClick()
        return opened(login)
    }

    companion object {
        /**
         * Each form field is a compound view whose EditText has the id input, and setText goes
         * through that EditText as typing would.
         */
        fun type(activity: Activity, field: Int, text: String) =
            activity.findViewById<View>(field).findViewById<EditText>(R.id.input).setText(text)

        /** The screen an activity opened, once the network answers have been handled. */
        fun opened(activity: Activity): Intent {
            // peekNextStartedActivity is used while waiting because it leaves the intent queued;
            // nextStartedActivity then removes it, so a second call returns the next screen, not
            // this one.
            waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
            return shadowOf(activity).nextStartedActivity
        }

        /** The message of the activity's error view, or null while it is hidden. */
        fun errorShown(activity: Activity): String? =
            activity.findViewById<View>(R.id.error_view).takeIf { it.visibility == View.VISIBLE }
                ?.findViewById<TextView>(R.id.error_message)?.text?.toString()

        /** Plays the Facebook or Google account screen: the user picks this device's account. */
        fun pickAccount(activity: Activity, result: Int = Activity.RESULT_OK) {
            // The account screen is started for a result, so it is taken from the for-result queue
            // to get the intent the result must answer.
            val picker = shadowOf(activity).nextStartedActivityForResult
            // The same start is also queued as a plain started activity. Dropping it here lets a
            // later opened return the screen opened after the result, not the picker.
            shadowOf(activity).nextStartedActivity
            // The picker's own intent is returned as data only on RESULT_OK; a cancel delivers
            // null data.
            shadowOf(activity).receiveResult(picker.intent, result, picker.intent.takeIf { result == Activity.RESULT_OK })
        }

        /**
         * Gathers the texts shown in the whole window, starting from the decor view.
         */
        fun texts(activity: Activity) = StartApp.texts(activity.window.decorView)
    }
}
