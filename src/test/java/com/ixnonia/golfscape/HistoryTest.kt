/*
 * Drives the screens reached after a booking exists, against the test server. Each test signs a
 * member in, builds each screen from the intent the previous one started, taps through it, and
 * then checks both the views and the bookings kept in the server's state. Intents pass through
 * delivered() before an activity is built. next() waits because screens start the following one
 * only after a network answer. Some bookings are first made through the same API calls the app
 * uses, and firstTeeTime() reads the tee sheet again to see which party sizes the server still
 * allows.
 */
package com.ixnonia.golfscape

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.ixnonia.golfscape.Activities.BookingHistoryActivity
import com.ixnonia.golfscape.Activities.BookingViewActivity
import com.ixnonia.golfscape.Activities.CancelBookingActivity
import com.ixnonia.golfscape.Activities.CancelBookingVisitorActivity
import com.ixnonia.golfscape.Activities.CancellationReasonSelectionActivity
import com.ixnonia.golfscape.Activities.ResendConfirmationActivity
import com.ixnonia.golfscape.CustomView.CustomInputFieldWithPlaceHolder
import com.ixnonia.golfscape.Model.Member
import com.ixnonia.golfscape.Model.ResponseModel.GetTeeTimeMembersResponse
import com.ixnonia.golfscape.Model.ResponseModel.MakeBookingResponse
import com.ixnonia.golfscape.Model.ResponseModel.ReserveTeeTimeResponse
import com.ixnonia.golfscape.Model.TeeTimeModel
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.ServerTestRunner.Companion.server
import com.ixnonia.golfscape.stubserver.HistoryPart
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Bookings afterwards: the history, a booking's view, cancelling or leaving it, its confirmation sent again. */
@RunWith(ServerTestRunner::class)
@Config(qualifiers = "w400dp-h6000dp")
class HistoryTest : PicassoTest() {
    private val app = RuntimeEnvironment.getApplication()

    /** The intent as the next activity receives it: through a Parcel, as on a device. */
    private fun delivered(intent: Intent): Intent = Parcel.obtain().let { p ->
        intent.writeToParcel(p, 0)
        // Rewinds the parcel so the copy is read from its start; otherwise createFromParcel would
        // begin reading after the written data.
        p.setDataPosition(0)
        // The parcel is recycled only after the new intent has been read from it.
        Intent.CREATOR.createFromParcel(p).also { p.recycle() }
    }
    private inline fun <reified A : Activity> open(intent: Intent): A = Robolectric.buildActivity(A::class.java, delivered(intent)).setup().get()
    private fun next(from: Activity): Intent {
        // Screens start the next one from a network callback, so this polls until a start is
        // recorded; peeking leaves that start in place for the line below to take.
        waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        // Taking the intent removes it, so a later next() on the same activity sees only starts
        // that came after it.
        return shadowOf(from).nextStartedActivity
    }
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Reads the message of the screen's shared error view, which both local checks and server
     * refusals fill in.
     */
    private fun Activity.error() = findViewById<View>(R.id.error_view).findViewById<TextView>(R.id.error_message).text.toString()
    /**
     * The input_ field is asserted non-null, so a field without an input fails the test here.
     */
    private fun Activity.input(id: Int) = findViewById<CustomInputFieldWithPlaceHolder>(id).input_!!

    /**
     * Reads the booking as the server stored it, so assertions check what the server kept and not
     * only what the screen shows; first() throws when no stored booking has that number.
     */
    private fun booking(number: String): JsonObject = server.state.bookings.first { it["number"].asString == number }

    /**
     * Opens a booking's view directly by its number and waits until the scroll view is shown, the
     * point at which the tests start reading the booking's details.
     */
    private fun viewOf(number: String): BookingViewActivity =
        open<BookingViewActivity>(Intent(app, BookingViewActivity::class.java).putExtra("bookingNumber", number))
            .also { v -> waitUntil { v.findViewById<View>(R.id.booking_view_scroll).visibility == View.VISIBLE } }

    /** The history's rows once loaded, top to bottom. */
    private fun rows(history: BookingHistoryActivity): List<View> {
        val list = history.findViewById<RecyclerView>(R.id.booking_recycler_view)
        // Waits until the recycler has laid out at least one row; only laid-out children are
        // returned, and the tall screen of the Config qualifiers leaves room for every row.
        waitUntil { list.childCount > 0 }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }
    /**
     * Takes the text before the first space of each row's date label, which the tests compare with
     * booking numbers.
     */
    private fun numbers(history: BookingHistoryActivity) = rows(history).map { it.findViewById<TextView>(R.id.booking_date).text.toString().substringBefore(" ") }
    /**
     * Extras are added only when given, so history() with no arguments opens the list with no
     * extras at all.
     */
    private fun history(type: String? = null, queryType: String? = null) = open<BookingHistoryActivity>(
        Intent(app, BookingHistoryActivity::class.java).apply { type?.let { putExtra("type", it) }; queryType?.let { putExtra("queryType", it) } })

    /** Tomorrow's first tee time at Anahita, as the member's tee sheet shows it. */
    private fun firstTeeTime(): TeeTimeModel {
        var sheet: GetTeeTimeMembersResponse? = null
        // 86_400_000 ms is 24 hours, so the date asked for is this time tomorrow; the callback
        // stores the answer for the wait below.
        APIgolfscape_.getMemberTeeTime(app, UserDefaultsHandler.getSessionId(app), "4", "USD", Date(System.currentTimeMillis() + 86_400_000), "en") { _, r, _ -> sheet = r }
        waitUntil { sheet != null }
        // Both !! and first() throw when the answer holds no tee times, which fails the test at
        // this point.
        return sheet!!.teetimes!!.first()
    }

    /** Alex books that tee time for himself and [others], to pay at the course, through the app's booking calls. */
    private fun alexBooksFirstTeeTime(vararg others: Member): String {
        val session = UserDefaultsHandler.getSessionId(app)
        val tee = firstTeeTime()
        var held: ReserveTeeTimeResponse? = null
        // The booking member is always first in the party, followed by the given others; this call
        // holds the tee time for the whole party before anything is booked.
        APIgolfscape_.reserveMembersBooking(app, session, "4", tee.id.toString(), tee.ratecard_id.toString(), listOf(Member("Alex", "Morgan", "M1001")) + others,
            "USD", emptyList(), "en", null) { _, r, _ -> held = r }
        waitUntil { held != null }
        var made: MakeBookingResponse? = null
        // The sid from the hold ties the booking to the reserved places, so the reserve call must
        // have answered first.
        APIgolfscape_.makeMembersBooking(app, session, "Alex", "Morgan", "alex.morgan@example.com", "payatcourse", "", held!!.sid!!, "en") { _, r, _ -> made = r }
        waitUntil { made != null }
        // The returned booking id is the number that booking(number) later finds the stored
        // booking by.
        return made!!.bookingId!!
    }

    @Test
    fun aBookingMadeEarlierIsListedViewedAndCancelledAndItsTeeTimeIsFreeAgain() {
        signIn("alex.morgan@example.com", "birdie123")
        val number = alexBooksFirstTeeTime(Member("Kim", "Wu"))
        // Two of the four places are taken, so the server now allows parties of only one or two.
        assertEquals(listOf(1, 2), firstTeeTime().allowed_players)
        // Home's "All Rounds" opens the history with no extras
        val history = history()
        // single() also checks that the new booking is the only row in this list.
        val row = rows(history).single()
        assertEquals("Upcoming", row.findViewById<TextView>(R.id.heading_label).text.toString())
        row.findViewById<View>(R.id.booking_cell).performClick()
        // The view is built from the intent the row started, then waited on as viewOf() does.
        val view = open<BookingViewActivity>(next(history))
        waitUntil { view.findViewById<View>(R.id.booking_view_scroll).visibility == View.VISIBLE }
        view.tap(R.id.cancel_booking_btn)
        val cancel = open<CancelBookingActivity>(next(view))
        // The question names the booking's number and the course's cancellation policy.
        assertEquals("Do you want to cancel booking $number? Free cancellation up to 48 hours before.", cancel.text(R.id.heading_text_view))
        cancel.tap(R.id.yes_btn)
        // A confirmed cancellation reopens the booking view, now headed with the cancelled state.
        val done = open<BookingViewActivity>(next(cancel))
        assertEquals("This booking was cancelled", done.text(R.id.booking_detail_heading))
        // The server keeps the change: the booking's status code is now "2".
        assertEquals("2", booking(number)["status_code"].asString)
        // Both places are free again, so every party size from one to four is allowed.
        assertEquals(listOf(1, 2, 3, 4), firstTeeTime().allowed_players)
    }

    @Test
    fun theMeTabsHistoryPreviewsUpcomingAndPastAndShowsAllPastBookings() {
        signIn("sam.lee@example.com", "eagle456")
        // the Me tab's "All Bookings" asks for all of Sam's bookings, those he made as a visitor too
        val preview = history("preview", "visitor")
        // The preview shows one upcoming booking and three of the four past ones; the full past
        // list below adds GS0801 and drops the upcoming GS0805.
        assertEquals(listOf("GS0805", "GS0804", "GS0803", "GS0802"), numbers(preview))
        // The first row carries the Upcoming heading and the second the Past heading, as the
        // checks below rely on.
        val (upcoming, past) = rows(preview).let { it[0] to it[1] }
        assertEquals("Past", past.findViewById<TextView>(R.id.heading_label).text.toString())
        // Only the Past heading offers the button that opens the full list.
        assertEquals(View.GONE, upcoming.findViewById<View>(R.id.header_action_button).visibility)
        past.findViewById<View>(R.id.header_action_button).performClick()
        assertEquals(listOf("GS0804", "GS0803", "GS0802", "GS0801"), numbers(open(next(preview))))
        // Home's history is of the bookings made as a club member
        assertEquals(listOf("GS0803", "GS0802", "GS0801"), numbers(history()))
    }

    @Test
    fun aPastBookingCantBeCancelled() {
        signIn("sam.lee@example.com", "eagle456")
        // GS0803 is a seeded booking of this member that lies in the past, so the view hides both
        // changing buttons.
        val view = viewOf("GS0803")
        assertEquals(View.GONE, view.findViewById<View>(R.id.cancel_booking_btn).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.modify_booking_btn).visibility)
        // With no button on the view, the cancel screen is built straight from an intent, so the
        // request reaches the server, which refuses it.
        val cancel = open<CancelBookingActivity>(Intent(app, CancelBookingActivity::class.java).putExtra("bookingNumber", "GS0803"))
        cancel.tap(R.id.yes_btn)
        waitUntil { cancel.error() == "Booking GS0803 is in the past and can't be changed" }
        // The refused request leaves the stored status code at "1".
        assertEquals("1", booking("GS0803")["status_code"].asString)
    }

    @Test
    fun aPlayerRemovesHimselfHisPlaceIsFreedAndHeIsNoLongerCharged() {
        signIn("alex.morgan@example.com", "birdie123")
        // The second player joins with a member id, so both pay the member rate: 120 in all.
        val number = alexBooksFirstTeeTime(Member("Sam", "Lee", "M1002"))
        assertEquals("120", booking(number)["amount"].asString)
        signIn("sam.lee@example.com", "eagle456")
        // Seen by a player who did not make the booking, the view offers leaving instead of
        // cancelling.
        val view = viewOf(number)
        assertEquals(View.GONE, view.findViewById<View>(R.id.cancel_booking_btn).visibility)
        view.tap(R.id.remove_player_btn)
        val leave = open<CancelBookingActivity>(next(view))
        assertEquals("Do you want to leave booking $number? The other players keep their places.", leave.text(R.id.heading_text_view))
        leave.tap(R.id.yes_btn)
        val left = open<BookingViewActivity>(next(leave))
        assertEquals("You left this booking", left.text(R.id.booking_detail_heading))
        // Only the booking member remains in the stored party.
        assertEquals(listOf("Alex"), booking(number)["booking"].asJsonObject["people"].asJsonArray.map { it.asJsonObject["fname"].asString })
        // Alex's member rate alone is left to pay
        assertEquals("60", booking(number)["amount"].asString)
        assertEquals("$ 60 to be paid at the course", left.findViewById<View>(R.id.booking_confirmation_status_section).findViewById<TextView>(R.id.description_).text.toString())
        // One place is freed, so parties of one, two or three are now allowed, where before only
        // one or two were.
        assertEquals(listOf(1, 2, 3), firstTeeTime().allowed_players)
    }

    @Test
    fun theConfirmationIsSentAgainButNotForAnUnknownBooking() {
        signIn("sam.lee@example.com", "eagle456")
        val view = viewOf("GS0803")
        view.tap(R.id.resend_confirmation)
        // The heading names the signed-in member's email before anything is sent.
        val resend = open<ResendConfirmationActivity>(next(view))
        assertEquals("We will send a confirmation email to sam.lee@example.com", resend.text(R.id.heading_text_view))
        resend.tap(R.id.yes_btn)
        waitUntil { resend.text(R.id.heading_text_view) == "The confirmation of booking GS0803 was sent to sam.lee@example.com." }
        // The server records each confirmation it sends as a pair of booking number and address;
        // exactly one was sent.
        assertEquals("[(GS0803, sam.lee@example.com)]", (server.state.parts["history"] as HistoryPart).confirmations.toString())

        // An unknown number still reaches the server, which answers with the not-found error
        // checked below.
        val unknown = open<ResendConfirmationActivity>(Intent(app, ResendConfirmationActivity::class.java).putExtra("bookingNumber", "GS9999"))
        unknown.tap(R.id.yes_btn)
        waitUntil { unknown.error() == "Booking GS9999 was not found" }
    }

    @Test
    fun aVisitorCancelsWithTheCardThatPaidAndAReason() {
        signIn("sam.lee@example.com", "eagle456")
        val view = viewOf("GS0805")
        view.tap(R.id.cancel_booking_btn)
        // Cancelling this booking opens the visitor screen, which shows the last four digits of
        // the card that paid.
        val cancel = open<CancelBookingVisitorActivity>(next(view))
        assertEquals("ending 4242", cancel.text(R.id.last_4))
        cancel.tap(R.id.yes_btn)
        // With no card number entered, the screen refuses at once without a server call, so no
        // wait is needed.
        assertEquals("Please enter the credit card number that was used to make this booking.", cancel.error())
        cancel.input(R.id.card_input).setText("5555555555554444")
        // the reasons are the booking's; the last one, "Other", asks for details
        cancel.input(R.id.cancellation_reason).performClick()
        // Tapping the reason field starts the reason list for a result; the request is kept so the
        // result can be handed back.
        val request = next(cancel)
        val reasons = open<CancellationReasonSelectionActivity>(request)
        // Position 3 is the fourth and last reason, the Other reason that asks for details.
        reasons.findViewById<ListView>(R.id.reason_list_view).performItemClick(null, 3, 3)
        // Activities built separately do not pass results to each other here, so the chosen reason
        // is handed back by hand.
        shadowOf(cancel).receiveResult(request, shadowOf(reasons).resultCode, shadowOf(reasons).resultIntent)
        assertEquals("Other", cancel.input(R.id.cancellation_reason).text.toString())
        cancel.tap(R.id.yes_btn)
        // Other without details is refused on the screen itself.
        assertEquals("Please provide details for your cancellation reason.", cancel.error())
        cancel.findViewById<EditText>(R.id.cancellation_reason_detail).setText("Moved abroad")
        cancel.tap(R.id.yes_btn)
        // A complete form reaches the server, which compares the entered card with the card that
        // paid.
        waitUntil { cancel.error() == "This is not the card that paid booking GS0805" }
        cancel.input(R.id.card_input).setText("4242424242424242")
        cancel.tap(R.id.yes_btn)
        assertEquals("This booking was cancelled", open<BookingViewActivity>(next(cancel)).text(R.id.booking_detail_heading))
        val cancelled = booking("GS0805")
        assertEquals("2", cancelled["status_code"].asString)
        assertEquals("Moved abroad", cancelled["cancellation"].asJsonObject["details"].asString)
        // The stored booking keeps the detail text and records a refund of 240.
        assertEquals(240, cancelled["payment"].asJsonObject["refunded"].asInt)
    }
}
