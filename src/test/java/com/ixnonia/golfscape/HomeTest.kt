/*
 * Checks Home, its Me tab and the settings screen against the test server. Each test signs in or
 * stays a guest, builds the activity, waits for network content, then clicks by visible text. It
 * then checks the screen each click starts and what the app stored in its preferences. The
 * companion's helpers are also used by other tests: click() finds shown text and climbs to a
 * clickable parent, next() checks the started screen's class, and offline() points the API at an
 * address where nothing answers. seedKey() and addBooking() change the server's data before a
 * screen asks for it. Several tests end by checking everything a log-out must clear.
 */
package com.ixnonia.golfscape

import android.Manifest
import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import com.ixnonia.golfscape.AccountTest.Companion.errorShown
import com.ixnonia.golfscape.AccountTest.Companion.opened
import com.ixnonia.golfscape.AccountTest.Companion.texts
import com.ixnonia.golfscape.Activities.CurrencySelectionActivity
import com.ixnonia.golfscape.Activities.Home
import com.ixnonia.golfscape.Activities.SettingsActivity
import com.ixnonia.golfscape.Model.GolfProperty
import com.ixnonia.golfscape.Model.NotificationObject
import com.ixnonia.golfscape.ServerTestRunner.Companion.server
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(ServerTestRunner::class)
class HomeTest : PicassoTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun clubDashboardShowsTheClubsSectionsAndKeepsItsSettings() {
        signIn("alex.morgan@example.com", "birdie123")
        // The booking is dated 2030, so it is upcoming and fills the next-round section.
        addBooking("GS2001", "alex.morgan@example.com", "2030-05-04 08:10:00")
        val home = memberHome()
        val shown = texts(home)
        // Every section title must be among the shown texts; the message names the missing title
        // and everything that was shown.
        listOf("Book a Round", "Your Next Round", "GS2001 · Anahita Golf Club", "About the Club", "Contact the Club",
            "Full Member", "Accounts", "Subscriptions", "Payments").forEach { assertTrue("$it in $shown", it in shown) }
        // Signing in stored the club's accent colour, and the next-round heading is drawn in it.
        assertEquals("#1E6B52", UserDefaultsHandler.getAccentColor(app))
        val heading = home.findViewById<LinearLayout>(R.id.home_content).findViewById<TextView>(R.id.booking_heading)
        assertEquals("GS2001 · Anahita Golf Club", heading.text.toString())
        assertEquals(Color.parseColor("#1E6B52"), heading.currentTextColor)
        // Signing in also stored the currency MUR, four supported currencies and the member's id.
        assertEquals("MUR", UserDefaultsHandler.getCurrency(app))
        assertEquals(4, CourseInfo.getSupportedCurrencies(app).size)
        assertEquals("M1001", UserDefaultsHandler.getLoggedInMemberData(app).membersID)
    }

    @Test
    fun dashboardSectionsOpenTheirScreens() {
        // The news item is seeded before signing in, so the dashboard's first load already
        // contains it.
        seedKey("news", """[{"id": "101", "property_id": "4", "title": "Greens re-laid", "message": "The course is open again.",
            "image": "https://images.golfscape.example/anahita/greens.jpg", "created_on": "2024-05-02 09:30:00", "format": "image"}]""")
        signIn("alex.morgan@example.com", "birdie123")
        addBooking("GS2001", "alex.morgan@example.com", "2030-05-04 08:10:00")
        val home = memberHome()
        // find() compares whole texts, so "Tee times at" must be a label of its own.
        click(home, "Tee times at")
        // Each section passes the club on as a serializable extra whose id is "4".
        assertEquals("4", (next(home, "SelectDateActivity").getSerializableExtra("property") as GolfProperty).properyId)
        click(home, "Learn about")
        assertEquals("4", (next(home, "CourseProfileActivity").getSerializableExtra("property") as GolfProperty).properyId)
        click(home, "GS2001 · Anahita Golf Club")
        assertEquals("GS2001", next(home, "BookingViewActivity").getStringExtra("bookingNumber"))
        click(home, "Greens re-laid")
        assertEquals("101", (next(home, "NewsDetailActivity").getSerializableExtra("news") as NotificationObject).id)
        click(home, "Accounts")
        next(home, "AccountsMonthSelectionActivity")
        click(home, "Subscriptions")
        next(home, "SubscriptionsActivity")
        click(home, "Payments")
        next(home, "MakePaymentActivity")
        click(home, "Mail")
        // Mail opens a chooser, so the mail intent is the chooser's wrapped EXTRA_INTENT, and its
        // scheme-specific part is the address.
        val mail = shadowOf(home).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("golf@anahita.example", mail.data!!.schemeSpecificPart)
        // A phone call needs CALL_PHONE; once it is granted, the click starts an intent with a
        // tel: URI.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        click(home, "Phone")
        assertEquals("tel:+2304022200", shadowOf(home).nextStartedActivity.data.toString())
    }

    @Test
    fun homeContentThatCantBeLoadedShowsTheConnectionError() {
        signIn("sam.lee@example.com", "eagle456")
        // Home is built while the API points where nothing answers, and the wait stays inside the
        // block so requests fail before the address is restored.
        val home = offline { Robolectric.buildActivity(Home::class.java).setup().get().also { h -> waitUntil { errorShown(h) != null } } }
        assertEquals("Connecting...\nPlease try again", errorShown(home))
    }

    @Test
    fun meTabShowsBookingsAndOpensTheMembersScreens() {
        signIn("sam.lee@example.com", "eagle456")
        addBooking("GS2002", "sam.lee@example.com", "2030-05-04 08:10:00")
        addBooking("GS2003", "sam.lee@example.com", "2020-05-04 08:10:00")
        val home = memberHome()
        // Selecting the Me item switches tabs; its content arrives later, hence the wait for its
        // heading.
        home.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_me
        waitUntil { "My Bookings" in texts(home) }
        val shown = texts(home)
        assertTrue(shown.toString(), listOf("Sam Lee", "Saturday, 4 May 2030", "Anahita Golf Club", "Currency (MUR)", "Log Out").all { it in shown })
        // The 2020 booking is past, so the Me tab's list leaves it out.
        assertFalse("Monday, 4 May 2020" in shown)
        click(home, "Saturday, 4 May 2030")
        assertEquals("GS2002", next(home, "BookingViewActivity").getStringExtra("bookingNumber"))
        click(home, "All Bookings")
        assertEquals("preview", next(home, "BookingHistoryActivity").getStringExtra("type"))
        // nth = 1 skips the first match, the upcoming booking's course name, and clicks the home
        // course row.
        click(home, "Anahita Golf Club", nth = 1)
        assertTrue(next(home, "PropertySelectionActivity").getBooleanExtra("showBackButton", false))
        click(home, "Manage Credit Cards")
        next(home, "ManageCardsActivity")
        click(home, "Currency (MUR)")
        // The currency screen is started for a result with request code 101.
        assertEquals(101, shadowOf(home).nextStartedActivityForResult.requestCode)
        // Reading the for-result start leaves it on the plain started list, so it is taken here to
        // let next() below read the settings screen.
        shadowOf(home).nextStartedActivity
        // Settings is started from the right button of the Me tab's own nav bar.
        home.findViewById<View>(R.id.nav_bar2).findViewById<View>(R.id.right_button).performClick()
        next(home, "SettingsActivity")
    }

    @Test
    fun guestMeTabOffersTheLoginForm() {
        val home = guestMeTab()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.login_me_view_container).visibility)
        // a guest has no name to head the tab with
        assertEquals("", home.findViewById<View>(R.id.nav_bar).findViewById<TextView>(R.id.title_text_).text.toString())
        AccountTest.type(home, R.id.email_input, "sam.lee@example.com")
        AccountTest.type(home, R.id.password_input, "eagle456")
        home.findViewById<View>(R.id.login_btn).performClick()
        // After logging in from the tab, Home is started again for the signed-in member.
        assertEquals(Home::class.java.name, opened(home).component!!.className)
        assertTrue(UserDefaultsHandler.getMemberLoggedIn(app))
        // Signing in stores the member's home course.
        assertEquals("4", CourseInfo.getLoggedInHomeCourse(app)?.properyId)
    }

    @Test
    fun guestLogsInWithGoogleFromTheMeTabUnlessCancelled() {
        val home = guestMeTab()
        home.findViewById<View>(R.id.google_login_btn).performClick()
        // A cancelled account pick ends in the error below; the second pick, with the default
        // result, signs in.
        AccountTest.pickAccount(home, Activity.RESULT_CANCELED)
        assertEquals("error occurred while trying to login using Google", errorShown(home))
        home.findViewById<View>(R.id.google_login_btn).performClick()
        AccountTest.pickAccount(home)
        assertEquals(Home::class.java.name, opened(home).component!!.className)
        // The stored session id is one the server knows for that email.
        assertEquals("sam.lee@example.com", server.state.sessions[UserDefaultsHandler.getSessionId(app)])
    }

    @Test
    fun guestLogsInWithFacebookFromTheMeTab() {
        val home = guestMeTab()
        home.findViewById<View>(R.id.fb_login_btn).performClick()
        AccountTest.pickAccount(home)
        assertEquals(Home::class.java.name, opened(home).component!!.className)
        assertEquals("sam.lee@example.com", server.state.sessions[UserDefaultsHandler.getSessionId(app)])
    }

    @Test
    fun logOutFromTheMeTabClearsTheMember() {
        signIn("sam.lee@example.com", "eagle456")
        val home = memberHome()
        home.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_me
        waitUntil { "Log Out" in texts(home) }
        click(home, "Log Out")
        // Log Out starts the login screen; assertLoggedOut checks what was cleared.
        assertLoggedOut(next(home, "AdvancedLoginActivity"))
    }

    @Test
    fun settingsShowTheChoicesAndLogOut() {
        signIn("sam.lee@example.com", "eagle456")
        // A stored currency is shown by settings as "Currency (EUR)".
        UserDefaultsHandler.saveCurrency(app, "EUR")
        val settings = Robolectric.setupActivity(SettingsActivity::class.java)
        assertTrue(listOf("Settings", "Anahita Golf Club", "Currency (EUR)").all { it in texts(settings) })
        settings.findViewById<View>(R.id.course_selection_btn).performClick()
        assertTrue(next(settings, "PropertySelectionActivity").getBooleanExtra("showBackButton", false))
        settings.findViewById<View>(R.id.manage_cards_btn).performClick()
        next(settings, "ManageCardsActivity")
        settings.findViewById<View>(R.id.logout_btn).performClick()
        assertLoggedOut(next(settings, "AdvancedLoginActivity"))
    }

    @Test
    fun chosenCurrencyIsKeptAndShownInSettings() {
        signIn("sam.lee@example.com", "eagle456")
        // Home is opened first, and memberHome() waits for the member's profile before settings
        // opens.
        memberHome()
        val settings = Robolectric.setupActivity(SettingsActivity::class.java)
        settings.findViewById<View>(R.id.currency_btn).performClick()
        val request = shadowOf(settings).nextStartedActivityForResult
        // The currency screen is built from the very intent that settings started.
        val currencies = Robolectric.buildActivity(CurrencySelectionActivity::class.java, request.intent).setup().get()
        val list = currencies.findViewById<ListView>(R.id.currency_list_view)
        // The four supported currencies are listed in this order, so position 1 is Euro.
        assertEquals(listOf("US Dollar", "Euro", "Mauritian Rupee", "South African Rand"),
            (0 until list.adapter.count).map { list.adapter.getView(it, null, list).findViewById<TextView>(R.id.rental_desc).text.toString() })
        shadowOf(list).performItemClick(1)
        // Picking a row stores the currency, marks it as set by hand, and finishes with result
        // 101.
        assertTrue(currencies.isFinishing)
        assertEquals(101, shadowOf(currencies).resultCode)
        assertEquals("EUR", UserDefaultsHandler.getCurrency(app))
        assertTrue(UserDefaultsHandler.getUsersManuallySetCurrencySetting(app))
        // The result is handed back by hand, after which settings shows the new currency.
        shadowOf(settings).receiveResult(request.intent, 101, null)
        assertTrue("Currency (EUR)" in texts(settings))
        // Opening Home again does not replace a currency set by hand: EUR stays.
        memberHome()
        assertEquals("EUR", UserDefaultsHandler.getCurrency(app))
    }

    @Test
    fun forceUpdateShowsForAnUnsupportedVersionAndHidesWhenSupported() {
        // the answer's thread (the request's executor) must not fail
        val failures = ArrayList<Throwable>()
        // The default handler is kept so it can be put back in finally; the replacement collects
        // errors from any thread, under a lock because they may arrive from several threads at
        // once.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> synchronized(failures) { failures.add(e) } }
        try {
            // With a minimum app version of 2.1.0, the test expects the running app to be refused.
            seedKey("supported_versions", """{"min_platform_version": 21, "min_app_version": "2.1.0"}""")
            UserDefaultsHandler.saveAppstateBackground(app, true)
            val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
            val force = controller.get().findViewById<View>(R.id.force_update)
            waitUntil { force.visibility == View.VISIBLE }
            assertTrue(UserDefaultsHandler.getForceUpdate(controller.get()))
            assertTrue("This version of the app is no longer supported. Please update it to continue." in texts(controller.get()))
            seedKey("supported_versions", """{"min_platform_version": 21, "min_app_version": "2.0.7"}""")
            // Pausing, stopping, trimming memory with UI_HIDDEN and restarting takes the screen to
            // the background and back, and the versions are asked for again; the new minimum of
            // 2.0.7 accepts the app.
            controller.pause().stop()
            controller.get().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
            controller.restart()
            // The banner hides and the stored flag is cleared once the new answer has arrived.
            waitUntil { force.visibility == View.GONE }
            assertFalse(UserDefaultsHandler.getForceUpdate(app))
            // The short sleep gives a late callback thread time to fail before the collected
            // failures are checked.
            Thread.sleep(100)
            synchronized(failures) { assertEquals(emptyList<Throwable>(), failures) }
        } finally {
            // Puts the original handler back even when an assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    @Test
    fun sessionTheServerNoLongerKnowsLogsOut() {
        signIn("sam.lee@example.com", "eagle456")
        // Clearing the server's sessions makes the stored session unknown, so Home's first calls
        // end in a log-out.
        server.state.sessions.clear()
        val home = Robolectric.buildActivity(Home::class.java).setup().get()
        assertLoggedOut(next(home, "AdvancedLoginActivity"))
    }

    /**
     * Checks that the login screen was started and that the member flag, session id, home course
     * and member properties were cleared.
     */
    private fun assertLoggedOut(login: Intent) {
        assertTrue(login.component!!.className.endsWith("AdvancedLoginActivity"))
        assertFalse(UserDefaultsHandler.getMemberLoggedIn(app))
        assertEquals("", UserDefaultsHandler.getSessionId(app))
        assertEquals(null, CourseInfo.getLoggedInHomeCourse(app)?.properyId)
        assertTrue(CourseInfo.getMemberProperties(app).isEmpty())
    }

    private fun guestMeTab(): Home {
        // The user is marked as continuing without login, so Home opens as a guest.
        UserDefaultsHandler.saveUsersContinueWithoutLogin(app, true)
        val home = Robolectric.buildActivity(Home::class.java).setup().get()
        home.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_me
        return home
    }

    /** Home for the signed-in member, once its content and the member's profile have arrived. */
    private fun memberHome(): Home {
        val home = Robolectric.buildActivity(Home::class.java).setup().get()
        // Waits for both the dashboard content and a profile answer without error, since tests
        // read either one right after.
        waitUntil { home.findViewById<LinearLayout>(R.id.home_content).childCount > 0 && UserDefaultsHandler.getLoggedInMemberProfile(app)?.error == false }
        return home
    }

    companion object {
        /** Clicks what shows the text (its nth showing): the nearest view around it that takes clicks. */
        fun click(activity: Activity, text: String, nth: Int = 0) {
            // getOrNull makes a missing nth match fail with a clear message instead of an index
            // error.
            var view: View? = find(activity.window.decorView, text).getOrNull(nth) ?: throw AssertionError("No \"$text\" on screen")
            // Labels often have no click listener, so this climbs parents until one has; if none
            // does, view becomes null and the !! below throws.
            while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
            view!!.performClick()
        }

        private fun find(view: View, text: String): List<View> = when {
            // Views that are not shown are skipped with their children, so text in a hidden tab or
            // a gone section never matches.
            !view.isShown -> emptyList()
            // A TextView matches only on its whole text; Button and EditText extend TextView, so
            // they can match too.
            view is TextView -> listOf(view).filter { it.text.toString() == text }
            view is ViewGroup -> (0 until view.childCount).flatMap { find(view.getChildAt(it), text) }
            else -> emptyList()
        }

        /** The screen an activity opened, which must be of the given class. */
        fun next(activity: Activity, screen: String): Intent =
            opened(activity).also { assertEquals("com.ixnonia.golfscape.Activities.$screen", it.component!!.className) }

        /** Runs the block with the app pointed at an address where no server answers. */
        fun <T> offline(block: () -> T): T {
            // Keeps the current API address so it can be restored afterwards.
            val api = System.getProperty("golfscape.api")
            // Nothing answers on port 1 of localhost, so every request made in the block fails.
            System.setProperty("golfscape.api", "http://localhost:1/")
            // The address is restored even if the block throws.
            try { return block() } finally { System.setProperty("golfscape.api", api) }
        }

        /** Replaces a top-level key of the server's seed data. */
        fun seedKey(key: String, json: String) = server.state.seed.add(key, JsonParser.parseString(json))

        /** Stores a booking of a member at Anahita, as the booking calls store them. */
        fun addBooking(number: String, email: String, time: String) {
            // Every added booking has id 1, two players, status code "0" and property "4"; only
            // the number, email and time differ.
            server.state.bookings.add(JsonParser.parseString("""{"id": 1, "number": "$number", "dateandtime": "$time",
                "course": "Anahita Golf Club", "description": "2 players, 18 holes", "players": "2", "status_code": "0",
                "status": "Active", "property_id": "4", "member_email": "$email", "course_image": "https://images.golfscape.example/anahita/course.jpg"}""").asJsonObject)
        }
    }
}
