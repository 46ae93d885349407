/*
 * Checks the destination and course profile screens as a visitor and as a member: what each shows
 * from the server's data and which screen each click opens, with which extras. open builds an
 * activity from typed extras, and tests wait on visible content before asserting, since the data
 * arrives over the network. Currency matters throughout, as prices are shown in the user's
 * currency and a destination can replace the saved one. The last test points the API at an
 * unreachable address to check the error state.
 */
package com.ixnonia.golfscape

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.ixnonia.golfscape.Activities.CourseProfileActivity
import com.ixnonia.golfscape.Activities.CourseProfileVisitorActivity
import com.ixnonia.golfscape.Activities.DestinationViewActivity
import com.ixnonia.golfscape.Activities.DestinationWithChildDestinationViewActivity
import com.ixnonia.golfscape.Activities.SelectDateActivity
import com.ixnonia.golfscape.Activities.SelectTeeTimeActivity
import com.ixnonia.golfscape.CustomView.BookTeeTimeScrollCell
import com.ixnonia.golfscape.CustomView.DestinationCoursePreviewBig
import com.ixnonia.golfscape.CustomView.DestinationCoursePreviewSmall
import com.ixnonia.golfscape.CustomView.DestinationScrollSection
import com.ixnonia.golfscape.CustomView.ReviewCell
import com.ixnonia.golfscape.Model.CoursePreviewObject
import com.ixnonia.golfscape.Model.GolfProperty
import com.ixnonia.golfscape.ServerTestRunner.Companion.server
import com.ixnonia.golfscape.stubserver.visitorSessions
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(ServerTestRunner::class)
class DestinationsTest : PicassoTest() {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Strings and booleans get their own putExtra overloads; any other value is cast to
     * Serializable, which throws ClassCastException for a value that is not.
     */
    private inline fun <reified A : Activity> open(vararg extras: Pair<String, Any>): A {
        val intent = Intent(app, A::class.java)
        extras.forEach { (k, v) -> if (v is String) intent.putExtra(k, v) else if (v is Boolean) intent.putExtra(k, v) else intent.putExtra(k, v as java.io.Serializable) }
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.started() = shadowOf(this).nextStartedActivity
    /**
     * Waits until the scroll view is visible and the first row has children, so the profile and
     * its tee-time days have arrived before any assertion.
     */
    private fun visitorProfile(id: String, name: String) =
        open<CourseProfileVisitorActivity>("property" to GolfProperty(id, name, ""), "course" to CoursePreviewObject(), "currency" to "MUR")
            .also { a -> waitUntil { a.findViewById<View>(R.id.scroll_view).visibility == View.VISIBLE && a.findViewById<LinearLayout>(R.id.row1).childCount > 0 } }

    @Test
    fun destinationListsItsCoursesAndOpensOne() {
        val a = open<DestinationViewActivity>("destination_id" to "1")
        val list = a.findViewById<LinearLayout>(R.id.destination_list_container)
        waitUntil { list.childCount == 2 }
        assertEquals("Mauritius", a.text(R.id.heading))
        assertEquals("4.6", a.text(R.id.rating))
        // Both children must be the big preview cell; the first is one club and the second the
        // other, in server order.
        val (anahita, heritage) = (0..1).map { list.getChildAt(it) as DestinationCoursePreviewBig }
        assertEquals("Anahita Golf Club", anahita.findViewById<TextView>(R.id.course_name).text)
        // the visitor rates (MUR 2250 to 4500), in the user's currency
        assertEquals("USD 50 - 100", anahita.findViewById<TextView>(R.id.price_range).text.toString())
        assertEquals("4.5", anahita.findViewById<TextView>(R.id.rating).text)
        // Heritage has no reviews yet: no rating
        assertEquals(View.GONE, heritage.findViewById<TextView>(R.id.rating).visibility)

        anahita.performClick()
        val next = a.started()
        assertEquals(CourseProfileVisitorActivity::class.java.name, next.component?.className)
        assertEquals("4", (next.getSerializableExtra("property") as GolfProperty).properyId)
        assertEquals("Anahita Golf Club", (next.getSerializableExtra("course") as CoursePreviewObject).name)
        // The currency passed on is the one shown, USD, not the MUR the course is priced in.
        assertEquals("USD", next.getStringExtra("currency"))
    }

    @Test
    fun destinationWithChildrenShowsASectionPerChild() {
        UserDefaultsHandler.saveCurrency(app, "GBP") // not served: the destination's own replaces it
        val a = open<DestinationWithChildDestinationViewActivity>("destination_id" to "2", "subDestination" to false)
        val sections = a.findViewById<LinearLayout>(R.id.section_list_container)
        waitUntil { sections.childCount == 1 }
        assertEquals("South Africa", a.text(R.id.heading))
        // The saved currency itself is overwritten, so later screens see ZAR too.
        assertEquals("ZAR", UserDefaultsHandler.getCurrency(app))
        val section = sections.getChildAt(0) as DestinationScrollSection
        assertEquals("Mpumalanga", section.findViewById<TextView>(R.id.heading_text).text)
        val course = section.findViewById<LinearLayout>(R.id.row1).getChildAt(0) as DestinationCoursePreviewSmall
        assertEquals("Leopard Creek", course.findViewById<TextView>(R.id.course_name).text)

        course.performClick()
        // A course inside a section opens with its own property, "12", just as on the plain
        // destination view.
        assertEquals("12", (a.started().getSerializableExtra("property") as GolfProperty).properyId)
        // "Explore" opens the child; it has no children of its own, so the plain destination view
        section.findViewById<View>(R.id.show_all_button).performClick()
        val next = a.started()
        assertEquals(DestinationViewActivity::class.java.name, next.component?.className)
        assertEquals("3", next.getStringExtra("destination_id"))
    }

    @Test
    fun visitorCourseProfileShowsTheCourseAndGoesOnToBooking() {
        val a = visitorProfile("4", "Anahita Golf Club")
        assertEquals("Anahita Golf Club", a.text(R.id.course_name))
        assertEquals("Anahita Estate, Beau Champ, Mauritius", a.text(R.id.address_line))
        assertEquals("Ernie Els", a.text(R.id.designer))
        assertEquals("9.0/10", a.text(R.id.average_rating_big))
        // amenities the course lacks are dimmed
        assertEquals(1f, a.findViewById<View>(R.id.spa).alpha)
        // A present amenity keeps full opacity 1, an absent one is set to 0.6.
        assertEquals(0.6f, a.findViewById<View>(R.id.valet).alpha)
        val reviews = a.findViewById<LinearLayout>(R.id.review_content)
        assertEquals(2, reviews.childCount)
        assertEquals("Stunning ocean holes", (reviews.getChildAt(0) as ReviewCell).findViewById<TextView>(R.id.heading).text)
        // One star view per rating point, so this review's 5 stars give 5 children.
        assertEquals(5, (reviews.getChildAt(0) as ReviewCell).findViewById<LinearLayout>(R.id.star_cont).childCount)
        waitUntil { a.text(R.id.today_weather) == "27°C" }
        // The forecast's first slot is tomorrow, named by its short English day, taken from the
        // device clock so the check holds on any date.
        val tomorrow = LocalDate.now().plusDays(1).dayOfWeek.getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.ENGLISH)
        assertEquals(tomorrow, a.findViewById<View>(R.id.forcast1).findViewById<TextView>(R.id.day).text)
        // the visitor booking session that the screen opened is kept
        waitUntil { UserDefaultsHandler.getVisitorSessionId(app) in server.state.visitorSessions }

        val days = a.findViewById<View>(R.id.book_tee_time_top).findViewById<LinearLayout>(R.id.row1)
        // Seven day cells, the first being today, so index 1 is tomorrow.
        assertEquals(7, days.childCount)
        days.getChildAt(1).performClick()
        val teeSheet = a.started()
        assertEquals(SelectTeeTimeActivity::class.java.name, teeSheet.component?.className)
        assertEquals("4", (teeSheet.getSerializableExtra("property") as GolfProperty).properyId)
        assertTrue(teeSheet.getBooleanExtra("visitor", false))
        val day = (days.getChildAt(1) as BookTeeTimeScrollCell).data!!.date
        assertEquals(LocalDate.now().plusDays(1).toString(), day)
        // selectedDate travels as a Date and is turned back into a local date in the system zone,
        // the same zone LocalDate.now uses, so both sides name the same day.
        assertEquals(day, (teeSheet.getSerializableExtra("selectedDate") as Date).toInstant().atZone(ZoneId.systemDefault()).toLocalDate().toString())

        a.findViewById<View>(R.id.book_tee_time_top).findViewById<View>(R.id.show_all_button).performClick()
        val calendar = a.started()
        assertEquals(SelectDateActivity::class.java.name, calendar.component?.className)
        // The calendar opened by show all keeps the visitor flag, as the tee sheet does.
        assertTrue(calendar.getBooleanExtra("visitor", false))
    }

    @Test
    fun courseWithoutReviewsShowsNone() {
        val a = visitorProfile("7", "Heritage Golf Club")
        assertEquals(0, a.findViewById<LinearLayout>(R.id.review_content).childCount)
        // A course with no reviews shows "0/10", without the decimal that "9.0/10" has.
        assertEquals("0/10", a.text(R.id.average_rating_big))
    }

    @Test
    fun memberCourseProfileShowsTheClubAndBooksIt() {
        // The first of this member's two properties is the club with id "4".
        val home = signIn("alex.morgan@example.com", "birdie123").properties!!.first()
        val a = open<CourseProfileActivity>("property" to home)
        val toolbar = a.findViewById<CollapsingToolbarLayout>(R.id.htab_collapse_toolbar)
        waitUntil { toolbar.title == "Anahita Golf Club" && a.text(R.id.today_weather) == "27°C" }
        assertEquals("Anahita Estate, Beau Champ, Mauritius", a.text(R.id.address_line))
        assertEquals("Links", a.text(R.id.course_type))
        // Opening the profile stores the course detail in CourseInfo, with the server's lastUpdate
        // value.
        assertEquals("2026-11-02 10:00:00", CourseInfo.getcoursesDetail(app, "4")?.lastUpdate)

        a.findViewById<View>(R.id.continue_button).performClick()
        val next = a.started()
        assertEquals(SelectDateActivity::class.java.name, next.component?.className)
        assertEquals("4", (next.getSerializableExtra("property") as GolfProperty).properyId)
    }

    @Test
    fun destinationThatCannotBeLoadedShowsTheError() {
        val api = System.getProperty("golfscape.api")
        // Port 1 on localhost has nothing listening, so the destination request fails and the
        // error path runs.
        System.setProperty("golfscape.api", "http://localhost:1/")
        try {
            val a = open<DestinationViewActivity>("destination_id" to "1")
            waitUntil { a.findViewById<View>(R.id.error_view).visibility == View.VISIBLE }
            assertEquals("connectionError", a.text(R.id.error_message))
            // The loading layer is made INVISIBLE, not GONE, once the error shows.
            assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.loading_view).visibility)
        } finally {
            // Restored in finally so later tests reach the test server again even if an assertion
            // fails.
            System.setProperty("golfscape.api", api)
        }
    }
}
