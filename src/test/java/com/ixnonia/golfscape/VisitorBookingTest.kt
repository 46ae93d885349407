/*
 * Drives the visitor booking screens under Robolectric against ServerTestRunner's server and
 * checks the bookings that server recorded. Robolectric does not start activities itself, so each
 * screen is built from the Intent its predecessor started (next), and answer also hands a finished
 * screen's result back to its starter. bookingDetail and checkout bring a test to the checkout
 * screen, contact and addCard fill it, and each test then taps continue and reads server.state,
 * which the runner resets to its seed before every test.
 */
package com.ixnonia.golfscape

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixnonia.golfscape.Activities.AddCreditCardActivity
import com.ixnonia.golfscape.Activities.BookingViewActivity
import com.ixnonia.golfscape.Activities.CancellationPolicyActivity
import com.ixnonia.golfscape.Activities.CourseProfileVisitorActivity
import com.ixnonia.golfscape.Activities.DialCodeSelectionActivity
import com.ixnonia.golfscape.Activities.Home
import com.ixnonia.golfscape.Activities.SelectTeeTimeActivity
import com.ixnonia.golfscape.Activities.VisitorBookingDetail
import com.ixnonia.golfscape.Activities.VisitorCheckoutActivity
import com.ixnonia.golfscape.Activities.VisitorPlayerDetail
import com.ixnonia.golfscape.CustomView.AddRentalCell
import com.ixnonia.golfscape.CustomView.TeeSheetGridView
import com.ixnonia.golfscape.Model.CoursePreviewObject
import com.ixnonia.golfscape.Model.GolfProperty
import com.ixnonia.golfscape.Model.ResponseModel.MakeBookingResponse
import com.ixnonia.golfscape.ServerTestRunner.Companion.server
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Visitor booking from a course profile opened as a visitor: tee time, players and rentals, contact details, payment, confirmation. */
@RunWith(ServerTestRunner::class)
@Config(qualifiers = "w400dp-h6000dp")
class VisitorBookingTest : PicassoTest() {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Collects this view and every descendant that is an instance of type, depth-first with a
     * parent before its children. It does not check visibility, unlike StartApp.texts, so hidden
     * views are included too.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> = listOfNotNull(type.takeIf { it.isInstance(this) }?.cast(this)) +
        ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all(type) } } ?: emptyList())
    private fun <T : View> Activity.all(type: Class<T>) = window.decorView.all(type)
    /**
     * setup() takes the activity through create, start and resume with the given intent, so its
     * onCreate reads that intent's extras.
     */
    private inline fun <reified A : Activity> open(intent: Intent): A = Robolectric.buildActivity(A::class.java, intent).setup().get()
    private fun next(from: Activity): Intent {
        // Screens often start the next one only after a network answer arrives, so this polls.
        // peek leaves the intent queued and nextStartedActivity then removes it, so each started
        // intent is returned once and a second call waits for a new one.
        waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        return shadowOf(from).nextStartedActivity
    }
    /** Opens the screen [from] starts, lets [act] use it, and hands its result back. */
    private inline fun <reified A : Activity> answer(from: Activity, act: (A) -> Unit) {
        val request = next(from)
        val screen = open<A>(request)
        act(screen)
        // act must end in the screen calling finish; otherwise waitUntil throws after its 5 s
        // default.
        waitUntil { screen.isFinishing }
        // The hand-built screen's setResult is not routed to its caller here, so its code and data
        // are delivered to from explicitly.
        shadowOf(from).receiveResult(request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }
    /**
     * Goes through the top-level tap, so the test fails if another view covers the target's
     * centre.
     */
    private fun Activity.tap(id: Int) { com.ixnonia.golfscape.tap(findViewById<View>(id)) }
    /**
     * Fields are compound views with an R.id.input text view inside; the text is set directly,
     * with no key events.
     */
    private fun Activity.type(id: Int, text: String) { findViewById<View>(id).findViewById<TextView>(R.id.input).text = text }
    /**
     * Tests poll this with waitUntil, because the message appears only after the screen has
     * handled a server answer.
     */
    private fun Activity.error() = findViewById<View>(R.id.error_view).findViewById<TextView>(R.id.error_message).text.toString()
    /** The bookings made in the test (the seeded ones come first). */
    private fun bookings(): List<JsonObject> = server.state.bookings.drop(server.state.seed.getAsJsonArray("bookings").size())

    /** The course profile opened as a visitor, tomorrow's tee sheet from it, and a party of [players] at its first tee time. */
    private fun bookingDetail(id: String, name: String, players: Int, currency: String = "USD"): VisitorBookingDetail {
        val profile = open<CourseProfileVisitorActivity>(Intent(app, CourseProfileVisitorActivity::class.java)
            .putExtra("property", GolfProperty(id, name, "")).putExtra("course", CoursePreviewObject()).putExtra("currency", currency))
        val days = profile.findViewById<View>(R.id.book_tee_time_top).findViewById<LinearLayout>(R.id.row1)
        // Index 1 of the day row is tapped next, so the row must have at least two children; a
        // saved visitor session id is also required before going on.
        waitUntil { days.childCount > 1 && days.isShown && UserDefaultsHandler.getVisitorSessionId(app).isNotEmpty() }
        tap(days.getChildAt(1))
        val sheet = open<SelectTeeTimeActivity>(next(profile))
        waitUntil { sheet.all(TeeSheetGridView::class.java).isNotEmpty() }
        // Each tee time button carries a party size as its tag; the first button in the first grid
        // whose tag equals players is tapped, e.g. the one tagged 2 for a party of two.
        tap(sheet.all(TeeSheetGridView::class.java).first().all(Button::class.java).first { it.tag == players })
        val detail = open<VisitorBookingDetail>(next(sheet))
        // The tests read rows from this list, so its adapter must exist first.
        waitUntil { detail.findViewById<RecyclerView>(R.id.booking_detail_list).adapter != null }
        return detail
    }

    /** Continues from the booking detail to checkout (the seats are held). */
    private fun checkout(detail: VisitorBookingDetail): VisitorCheckoutActivity {
        detail.tap(R.id.continue_button)
        // The target type, VisitorCheckoutActivity, is inferred from the return type.
        return open(next(detail))
    }

    private fun contact(checkout: VisitorCheckoutActivity, email: String) {
        checkout.type(R.id.guest_firstname, "Ann")
        checkout.type(R.id.guest_lastname, "Visitor")
        checkout.type(R.id.guest_email, email)
        // The number is typed without a dial code, which the screen keeps apart: "+1" or "+230" is
        // prefixed to it in the stored customer_phone.
        checkout.type(R.id.guest_phone, "57123456")
    }

    private fun addCard(checkout: VisitorCheckoutActivity, number: String) {
        checkout.tap(R.id.add_credit_card_btn)
        // The card screen's continue button must finish it, or answer fails on its wait.
        answer<AddCreditCardActivity>(checkout) { add ->
            listOf(R.id.card_input to number, R.id.car_holder_name_input to "Ann Visitor", R.id.expiry_input to "1230", R.id.cvc_input to "123")
                .forEach { (id, text) -> add.type(id, text) }
            add.tap(R.id.continue_button)
        }
    }

    @Test
    fun aVisitorBooksPlayersAndARentalAndPaysByCard() {
        // Two players at USD 120 each give a total of "240", compared as a string.
        val detail = bookingDetail("7", "Heritage Golf Club", 2)
        // Heritage's visitor rate is MUR 5400, USD 120 a player
        assertEquals("240", detail.bookingBreakdownResponse?.totalAmount)
        val list = detail.findViewById<RecyclerView>(R.id.booking_detail_list)
        detail.tap(R.id.cancellation_policy_btn)
        val policy = open<CancellationPolicyActivity>(next(detail))
        assertEquals("Heritage Golf Club", policy.findViewById<TextView>(R.id.subtitle_text_).text.toString())
        // The left navigation button closes the policy screen before the booking list is used
        // again.
        policy.tap(R.id.nav_bar_left_btn)
        // Row 0 is the first player; tapping its container starts VisitorPlayerDetail, which
        // answer then opens.
        tap(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.non_highlighted_cont))
        answer<VisitorPlayerDetail>(detail) { player ->
            player.tap(R.id.tap_to_change)
            player.type(R.id.guest_firstname, "Ann")
            player.type(R.id.guest_lastname, "Visitor")
            // The go button applies the typed guest name, which the next line reads back from
            // user_name.
            player.tap(R.id.vistor_go_btn)
            assertEquals("Ann Visitor", player.findViewById<TextView>(R.id.user_name).text.toString())
            tap(player.all(AddRentalCell::class.java).first { it.rentalItems?.name == "Golf cart" })
            // Saving finishes the player screen, and its result updates the detail's breakdown:
            // 240 + 25 for the cart gives 265.
            player.tap(R.id.save_player_btn)
        }
        // the cart, MUR 1125, is USD 25
        waitUntil { detail.bookingBreakdownResponse?.totalAmount == "265" }
        assertEquals("Ann", detail.populatedPlayers[0].fname)

        val checkout = checkout(detail)
        contact(checkout, "ann@example.com")
        tap(checkout.findViewById<View>(R.id.guest_phone).findViewById<View>(R.id.area_code_cont))
        answer<DialCodeSelectionActivity>(checkout) { codes ->
            val list = codes.findViewById<ListView>(R.id.code_list_view)
            // Builds each row's view from the adapter to find the index whose country name is
            // Mauritius, since only the laid-out rows are children of the list.
            val mauritius = (0 until list.adapter.count).first { list.adapter.getView(it, null, list).findViewById<TextView>(R.id.country_name).text == "Mauritius" }
            // The list's children start at firstVisiblePosition, so the adapter index is shifted
            // to a child index.
            tap(list.getChildAt(mauritius - list.firstVisiblePosition))
        }
        assertEquals("+230", checkout.findViewById<View>(R.id.guest_phone).findViewById<TextView>(R.id.area_code).text)
        addCard(checkout, "4242424242424242")
        checkout.tap(R.id.continue_button)

        val confirmation = next(checkout)
        // single() also asserts that exactly one booking was added beyond the seeded ones.
        val booking = bookings().single()
        // The booking id in the confirmation intent must match the number the server gave the
        // booking.
        assertEquals((confirmation.getSerializableExtra("bookingData") as MakeBookingResponse).bookingId, booking["number"].asString)
        val view = open<BookingViewActivity>(confirmation)
        assertEquals("Booking ${booking["number"].asString}", view.findViewById<TextView>(R.id.booking_number).text.toString())
        view.tap(R.id.close_button_text)
        assertEquals(Home::class.java.name, next(view).component?.className)
        val detailOf = booking["booking"].asJsonObject
        // Only the first player was renamed, so the second keeps the name "Player".
        assertEquals(listOf("Ann", "Player"), detailOf["people"].asJsonArray.map { it.asJsonObject["fname"].asString })
        // The picked "+230" and the typed "57123456" are joined into one string.
        assertEquals("+23057123456", detailOf["customer_phone"].asString)
        assertEquals("V", detailOf["customer_type"].asString)
        assertEquals("4242", booking["payment"].asJsonObject["card"].asJsonObject["last4"].asString)
        // Here the amount is read as a number, while the breakdown's totalAmount is a string.
        assertEquals(265, booking["payment"].asJsonObject["amount"].asInt)
    }

    @Test
    fun aMissingContactFieldIsAskedForAndNothingIsBooked() {
        val checkout = checkout(bookingDetail("7", "Heritage Golf Club", 1))
        contact(checkout, "")
        checkout.tap(R.id.continue_button)
        waitUntil { checkout.error() == "Email is required" }
        // The error is shown and nothing is recorded, so no booking is added to the seeded ones.
        assertEquals(0, bookings().size)
    }

    @Test
    fun aGuestWhoPicksNoDialCodeBooksWithTheUnitedStatesOne() {
        val checkout = checkout(bookingDetail("7", "Heritage Golf Club", 1))
        assertEquals("+1", checkout.findViewById<View>(R.id.guest_phone).findViewById<TextView>(R.id.area_code).text)
        contact(checkout, "ann@example.com")
        addCard(checkout, "4242424242424242")
        checkout.tap(R.id.continue_button)
        next(checkout)
        // With no dial code picked, the default "+1" is joined to "57123456".
        assertEquals("+157123456", bookings().single()["booking"].asJsonObject["customer_phone"].asString)
    }

    @Test
    fun aDeclinedCardBooksNothing() {
        val checkout = checkout(bookingDetail("7", "Heritage Golf Club", 1))
        contact(checkout, "ann@example.com")
        addCard(checkout, "4000000000000002")
        checkout.tap(R.id.continue_button)
        // With this card number the payment step is declined; the message is awaited, then the
        // bookings are checked to be unchanged.
        waitUntil { checkout.error() == "Your card was declined" }
        assertEquals(0, bookings().size)
    }

    @Test
    fun aGuestWhoChoosesToPayNowAddsACardAndBooks() {
        // this course takes payment online or at the course
        val checkout = checkout(bookingDetail("4", "Anahita Golf Club", 1))
        contact(checkout, "ann@example.com")
        // This course offers both payment ways, so paying now must be chosen before a card can be
        // added.
        checkout.tap(R.id.pay_now_btn)
        addCard(checkout, "4242424242424242")
        checkout.tap(R.id.continue_button)
        assertEquals(BookingViewActivity::class.java.name, next(checkout).component?.className)
        assertEquals("4242", bookings().single()["payment"].asJsonObject["card"].asJsonObject["last4"].asString)
    }

    @Test
    fun aSignedInVisitorBooksUnderHisNameWithHisSavedCard() {
        // The saved card is stored under the member's email before signing in, so the checkout can
        // find it; continuing without addCard then pays with it.
        server.state.cards["sam.lee@example.com"] = mutableListOf(JsonParser.parseString("""{"id": "card-sam", "last4": "4444", "type": "Mastercard",
            "card_holder_name": "Sam Lee", "expiryMonth": "09", "expiryYear": "30", "number": "**** **** **** 4444"}""").asJsonObject)
        signIn("sam.lee@example.com", "eagle456")
        val checkout = checkout(bookingDetail("7", "Heritage Golf Club", 1))
        // A signed-in member is shown as the one booking, by his name.
        assertEquals("Sam Lee", checkout.findViewById<TextView>(R.id.booked_by_heading).text.toString())
        checkout.tap(R.id.continue_button)
        assertEquals(BookingViewActivity::class.java.name, next(checkout).component?.className)
        val booking = bookings().single()
        assertEquals("sam.lee@example.com", booking["member_email"].asString)
        assertEquals("4444", booking["payment"].asJsonObject["card"].asJsonObject["last4"].asString)
    }

    @Test
    fun aSignedInVisitorPaysAtACourseThatTakesPaymentThereOnly() {
        signIn("alex.morgan@example.com", "birdie123")
        val checkout = checkout(bookingDetail("12", "Leopard Creek", 1, "ZAR"))
        // a signed-in visitor books under his own name, and this course is paid at the course only
        assertEquals(View.GONE, checkout.findViewById<View>(R.id.new_player_detail_container).visibility)
        assertEquals(View.VISIBLE, checkout.findViewById<View>(R.id.pay_at_course_message).visibility)
        checkout.tap(R.id.continue_button)
        assertEquals(BookingViewActivity::class.java.name, next(checkout).component?.className)
        val booking = bookings().single()
        assertEquals("alex.morgan@example.com", booking["member_email"].asString)
        // No card is given: the payment method recorded is "payatcourse" for the full ZAR amount.
        assertEquals("payatcourse", booking["payment"].asJsonObject["method"].asString)
        // Leopard Creek's visitor rate, ZAR 2700
        assertEquals(2700, booking["payment"].asJsonObject["amount"].asInt)
    }

    @Test
    fun aSignedInVisitorAddsACartToHisBookingAndPaysTheDifferenceByCard() {
        signIn("sam.lee@example.com", "eagle456")
        // GS0805 is one of the seeded bookings, opened by its number.
        val view = open<BookingViewActivity>(Intent(app, BookingViewActivity::class.java).putExtra("bookingNumber", "GS0805"))
        waitUntil { view.findViewById<View>(R.id.booking_view_scroll).visibility == View.VISIBLE }
        view.tap(R.id.modify_booking_btn)
        val detail = open<VisitorBookingDetail>(next(view))
        // The player row is tapped only once the loaded breakdown reports no change and the
        // loading view is gone.
        waitUntil { detail.bookingBreakdownResponse?.changeDetected == false && !detail.findViewById<View>(R.id.loading_view).isShown }
        tap(detail.findViewById<RecyclerView>(R.id.booking_detail_list).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.non_highlighted_cont))
        answer<VisitorPlayerDetail>(detail) { player ->
            tap(player.all(AddRentalCell::class.java).first { it.rentalItems?.name == "Golf cart" })
            player.tap(R.id.save_player_btn)
        }
        // The seeded booking's total plus the cart, USD 25, gives 265.
        waitUntil { detail.bookingBreakdownResponse?.totalAmount == "265" }
        val checkout = checkout(detail)
        // The card number is typed straight into this screen's card field, not through
        // AddCreditCardActivity.
        checkout.type(R.id.card_input, "4242424242424242")
        checkout.tap(R.id.continue_button)
        next(checkout)
        // The server updates the seeded booking in place, and its amount is stored as the string
        // "265".
        assertEquals("265", server.state.bookings.first { it["number"].asString == "GS0805" }["amount"].asString)
    }
}
