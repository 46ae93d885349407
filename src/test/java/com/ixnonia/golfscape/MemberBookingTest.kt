/*
 * Walks a member's booking from the date picker to the confirmation, against the test server.
 * teeSheet() opens the date screen and then the tee sheet, and pick() chooses a tee time and party
 * size. fillSlot() fills player rows through the player screen, and checkout() and confirm()
 * continue until the booking view opens. Every screen is built from the intent the previous one
 * started, passed through a Parcel, and results are handed back by hand with returnResult(). A
 * member is signed in before each test. The checks read both the screens and the bookings, cards
 * and payments in the server's state, which saveCard() and direct API calls also change.
 */
package com.ixnonia.golfscape

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixnonia.golfscape.Activities.AddCreditCardActivity
import com.ixnonia.golfscape.Activities.BookingStyle
import com.ixnonia.golfscape.Activities.BookingViewActivity
import com.ixnonia.golfscape.Activities.CancellationPolicyActivity
import com.ixnonia.golfscape.Activities.CheckoutActivity
import com.ixnonia.golfscape.Activities.Home
import com.ixnonia.golfscape.Activities.MemberBookingDetail
import com.ixnonia.golfscape.Activities.PlayerDetail
import com.ixnonia.golfscape.Activities.SelectDateActivity
import com.ixnonia.golfscape.Activities.SelectTeeTimeActivity
import com.ixnonia.golfscape.CustomView.AddRentalCell
import com.ixnonia.golfscape.CustomView.CreditCardViewSmall
import com.ixnonia.golfscape.CustomView.CustomButton
import com.ixnonia.golfscape.CustomView.PopulatedPlayerCell
import com.ixnonia.golfscape.CustomView.TeeSheetGridView
import com.ixnonia.golfscape.CustomView.TeeSheetGridViewButton
import com.ixnonia.golfscape.CustomView.TeeSheetGridViewButtonAvailabel
import com.ixnonia.golfscape.CustomView.TeeSheetGridViewButtonState
import com.ixnonia.golfscape.CustomView.UnpopulatedPlayerCell
import com.ixnonia.golfscape.Model.CreditCardModel
import com.ixnonia.golfscape.Model.GolfProperty
import com.ixnonia.golfscape.Model.Member
import com.ixnonia.golfscape.Model.ResponseModel.MembersLoginResponse
import com.ixnonia.golfscape.Model.ResponseModel.ReserveTeeTimeResponse
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.ServerTestRunner.Companion.server
import com.squareup.timessquare.CalendarCellView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Member booking from the club dashboard's "book a round": date, tee sheet, players, checkout, confirmation. */
@RunWith(ServerTestRunner::class)
@Config(qualifiers = "w400dp-h6000dp")
class MemberBookingTest : PicassoTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signInAlex() {
        signIn("alex.morgan@example.com", "birdie123")
    }

    /**
     * Puts this view first if it is of the type, then the matches of each child in depth-first
     * order, so results follow the layout's order.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> = listOfNotNull(type.takeIf { it.isInstance(this) }?.cast(this)) +
        ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all(type) } } ?: emptyList())
    /**
     * Searches the whole window from its decor view, not only the content layout.
     */
    private fun <T : View> Activity.all(type: Class<T>) = window.decorView.all(type)

    /** The intent as the next activity receives it: through a Parcel, so its extras are copies, as on a device. */
    private fun delivered(intent: Intent?): Intent? = intent?.let {
        // Runs only for a non-null intent; the round trip gives the next screen fresh copies of
        // the extras, not the sender's objects.
        val parcel = Parcel.obtain()
        it.writeToParcel(parcel, 0)
        // Rewinds the parcel so the intent is read from its start.
        parcel.setDataPosition(0)
        Intent.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
    }
    private inline fun <reified A : Activity> open(intent: Intent): A = Robolectric.buildActivity(A::class.java, delivered(intent)).setup().get()
    /** The next screen [from] starts, once its network answer has arrived. */
    private fun next(from: Activity): Intent {
        // Polls because screens start the next one from a network callback; peeking leaves the
        // start for the line below to take.
        waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        return shadowOf(from).nextStartedActivity
    }
    private fun returnResult(to: Activity, request: Intent, from: Activity) =
        shadowOf(to).receiveResult(request, shadowOf(from).resultCode, delivered(shadowOf(from).resultIntent))
    /**
     * Naming the package-level tap in full calls it rather than this extension.
     */
    private fun Activity.tap(id: Int) { com.ixnonia.golfscape.tap(findViewById<View>(id)) }
    private fun Activity.error() = findViewById<View>(R.id.error_view).findViewById<TextView>(R.id.error_message).text.toString()

    /** Alex's bookings on the server (the seed's are other members'). */
    private fun bookings(): List<JsonObject> = server.state.bookings.filter { it["member_email"].asString == "alex.morgan@example.com" }
    /**
     * Lists the first names of the stored party in order; the booking member comes first in the
     * asserted lists.
     */
    private fun JsonObject.people() = this["booking"].asJsonObject["people"].asJsonArray.map { it.asJsonObject["fname"].asString }

    /** Saves a card of Alex's on the server. */
    private fun saveCard(last4: String) {
        // The card's id and masked number derive from its last four digits; for example, 4242
        // gives id card-4242.
        val json = """{"id": "card-$last4", "last4": "$last4", "type": "Visa", "card_holder_name": "Alex Morgan", "issuer_name": "Visa",
            "expiryMonth": "09", "expiryYear": "30", "cvc": "", "number": "**** **** **** $last4", "expiration": "09/30"}"""
        // A new list is assigned, so any card saved earlier for this member is replaced and only
        // this one remains.
        server.state.cards["alex.morgan@example.com"] = mutableListOf(JsonParser.parseString(json).asJsonObject)
    }

    /** Tomorrow's tee sheet of a club, reached as Home's "book a round" opens the date picker. */
    private fun teeSheet(propertyId: String = "4"): SelectTeeTimeActivity {
        // first() throws unless the signed-in member has a property with that id.
        val property = CourseInfo.getMemberProperties(app).first { it.properyId == propertyId }
        val dates = open<SelectDateActivity>(Intent(app, SelectDateActivity::class.java).putExtra("property", property))
        // Taps the first selectable day of the shown month other than today; the date screen then
        // starts the tee sheet.
        tap(dates.all(CalendarCellView::class.java).first { it.isSelectable && it.isCurrentMonth && !it.isToday })
        val sheet = open<SelectTeeTimeActivity>(next(dates))
        // The sheet is ready once its recycler holds at least one row.
        waitUntil { (sheet.findViewById<RecyclerView>(R.id.tee_sheet_recycle_view).adapter?.itemCount ?: 0) > 0 }
        return sheet
    }

    /** Picks a party of [players] at a tee time of the sheet (the first one offered, unless [grid] chooses). */
    private fun pick(sheet: SelectTeeTimeActivity, players: Int, grid: (TeeSheetGridView) -> Boolean = { it.expandButton != null }): MemberBookingDetail {
        // Waits until some tee-time grid matches, then uses the first; by default that is one with
        // an expand button.
        waitUntil { sheet.all(TeeSheetGridView::class.java).any(grid) }
        val slot = sheet.all(TeeSheetGridView::class.java).first(grid)
        // Taps the first available place, then the button whose Int tag equals the party size.
        tap(slot.all(TeeSheetGridViewButtonAvailabel::class.java).first())
        tap(slot.all(Button::class.java).first { it.tag == players })
        val detail = open<MemberBookingDetail>(next(sheet))
        // The detail is used only after its list has an adapter.
        waitUntil { detail.findViewById<RecyclerView>(R.id.booking_detail_list).adapter != null }
        return detail
    }

    /** Taps the first empty player row and its [button], the member or guest choice: the player screen's request. */
    private fun tapEmptyRow(detail: MemberBookingDetail, button: Int): Intent {
        // Rows can change while a breakdown loads, so the wait also requires the loading view to
        // be hidden.
        waitUntil { detail.all(UnpopulatedPlayerCell::class.java).isNotEmpty() && !detail.findViewById<View>(R.id.loading_view).isShown }
        val row = detail.all(UnpopulatedPlayerCell::class.java).first()
        // the row shows the member and guest choices, but in invite mode it asks for a member at once
        tap(row.findViewById(R.id.non_highlighted_cont))
        if (detail.bookingStyle != BookingStyle.invite) tap(row.findViewById(button))
        return next(detail)
    }

    /** Fills the first empty player row: [button] is the member or guest choice, [choose] picks the player. */
    private fun fillSlot(detail: MemberBookingDetail, button: Int, choose: (PlayerDetail) -> Unit) {
        // Counts the players in the current breakdown, or zero before any breakdown has arrived.
        val before = detail.bookingBreakdownResponse?.players?.size ?: 0
        val request = tapEmptyRow(detail, button)
        val player = open<PlayerDetail>(request)
        choose(player)
        player.tap(R.id.save_player_btn)
        // The player screen's result is handed back; a breakdown with one more player shows that
        // the detail has applied it.
        returnResult(detail, request, player)
        waitUntil { detail.bookingBreakdownResponse?.players?.size == before + 1 }
    }
    private fun search(player: PlayerDetail, text: String) {
        player.findViewById<View>(R.id.member_search_bar).findViewById<EditText>(R.id.inputField).setText(text)
        // A search is complete once exactly one member is listed; for example, "chr" leaves a
        // single row.
        waitUntil { player.findViewById<ListView>(R.id.member_recently_played_table).adapter?.count == 1 }
    }
    private fun searchMember(text: String): (PlayerDetail) -> Unit = { player ->
        search(player, text)
        tap(player.findViewById<ListView>(R.id.member_recently_played_table).getChildAt(0))
        waitUntil { player.findViewById<View>(R.id.save_cont).visibility == View.VISIBLE }
    }
    private fun guest(first: String, last: String): (PlayerDetail) -> Unit = { player ->
        player.findViewById<View>(R.id.guest_firstname).findViewById<EditText>(R.id.input).setText(first)
        player.findViewById<View>(R.id.guest_lastname).findViewById<EditText>(R.id.input).setText(last)
        player.tap(R.id.vistor_go_btn)
    }

    private fun checkout(detail: MemberBookingDetail): CheckoutActivity {
        detail.tap(R.id.continue_button)
        // Continuing waits on the server, so next() polls until the checkout screen is started.
        return open(next(detail))
    }
    private fun confirm(checkout: CheckoutActivity): BookingViewActivity {
        checkout.tap(R.id.continue_button)
        return open(next(checkout))
    }

    @Test
    fun bookARoundWithAMemberAndHisRentalPayingAtTheCourse() {
        val sheet = teeSheet()
        val detail = pick(sheet, 2)
        fillSlot(detail, R.id.mp_btn) { player ->
            searchMember("chr")(player)
            // Adds the golf cart rental to the chosen member before the player is saved.
            tap(player.all(AddRentalCell::class.java).first { it.rentalItems?.name == "Golf cart" })
        }
        // 140 covers both players and the cart.
        assertEquals("140", detail.bookingBreakdownResponse?.totalAmount)
        val checkout = checkout(detail)
        tap(checkout.findViewById<CustomButton>(R.id.pay_at_course_btn))
        val confirmation = confirm(checkout)
        // Closing the confirmation starts Home.
        confirmation.tap(R.id.close_button_text)
        assertEquals(Home::class.java.name, next(confirmation).component?.className)

        val booking = bookings().single()
        assertEquals("Booking ${booking["number"].asString}", confirmation.findViewById<TextView>(R.id.booking_number).text.toString())
        assertEquals(listOf("Alex", "Chris"), booking.people())
        assertEquals("140", booking["amount"].asString)
        assertEquals("payatcourse", booking["payment"].asJsonObject["method"].asString)
        // the tee time now shows the two players and offers the two places left
        val again = open<SelectTeeTimeActivity>(sheet.intent)
        waitUntil { (again.findViewById<RecyclerView>(R.id.tee_sheet_recycle_view).adapter?.itemCount ?: 0) > 0 }
        val slot = again.all(TeeSheetGridView::class.java).first()
        // Each booked place shows a player's first and last names on two lines, and the two
        // players take two of the four places.
        assertEquals(listOf("Alex\nMorgan", "Chris\nTaylor"), slot.all(TeeSheetGridViewButton::class.java).filter { it.state == TeeSheetGridViewButtonState.someBooked }.map { it.text.toString() })
        // Only the party sizes that still fit are offered: one or two.
        assertEquals(listOf(1, 2), slot.all(Button::class.java).mapNotNull { it.tag as? Int })
    }

    @Test
    fun theTeeSheetShowsTheCoursesStartsAndBlockedTimes() {
        val sheet = teeSheet()
        // Waits until the 13:00 shotgun start is shown before reading all the texts.
        waitUntil { sheet.all(TextView::class.java).any { it.text.toString() == "13:00 - Shotgun" } }
        val texts = sheet.all(TextView::class.java).map { it.text.toString() }
        // Times, the shotgun start and each start's tee are all drawn as text.
        assertTrue(texts.containsAll(listOf("11:00", "1st Tee", "10th Tee", "4th Tee", "16th Tee")))
        // The 09:10 label's parent row holds that time's place buttons, which are all blocked.
        val blocked = sheet.all(TextView::class.java).first { it.text.toString() == "09:10" }.parent as View
        assertEquals(listOf(TeeSheetGridViewButtonState.allBlocked), blocked.all(TeeSheetGridViewButton::class.java).map { it.state })
    }

    @Test
    fun aVisitorSeesTheGuestRateAndPicksPlayers() {
        val tomorrow = java.util.Date(System.currentTimeMillis() + 86_400_000)
        // A visitor's sheet is opened with the visitor flag, the property and the date as extras,
        // not through the date screen.
        val sheet = open<SelectTeeTimeActivity>(Intent(app, SelectTeeTimeActivity::class.java).putExtra("visitor", true)
            .putExtra("property", GolfProperty("4", "Anahita Golf Club", "4")).putExtra("selectedDate", tomorrow))
        waitUntil { sheet.all(TeeSheetGridView::class.java).isNotEmpty() }
        // The price shown to a visitor is the guest rate, ending in 100.
        assertTrue(sheet.findViewById<TextView>(R.id.tee_time_price).text.endsWith(" 100"))
        // For a visitor, party-size button 2 starts the visitor detail at once with the player
        // count and rate card.
        tap(sheet.all(TeeSheetGridView::class.java).first().all(Button::class.java).first { it.tag == 2 })
        val visitorDetail = next(sheet)
        assertEquals("com.ixnonia.golfscape.Activities.VisitorBookingDetail", visitorDetail.component?.className)
        assertEquals(2, visitorDetail.getIntExtra("numberOfPlayer", 0))
        assertEquals(41, visitorDetail.getIntExtra("rateCardId", 0))
    }

    @Test
    fun aGuestPaysTheGuestRateAndARemovedPlayerIsNoLongerCharged() {
        val detail = pick(teeSheet(), 3)
        fillSlot(detail, R.id.mp_btn, searchMember("nguy"))
        fillSlot(detail, R.id.guest_button, guest("Kim", "Wu"))
        // The booking member and the found member pay 60 each, and the guest pays 100.
        assertEquals(listOf("60", "60", "100"), detail.bookingBreakdownResponse?.players?.map { it.price })
        // Pat's row opens his details, where he is removed
        tap(detail.all(PopulatedPlayerCell::class.java)[1])
        // The removal comes back as the player screen's result.
        val request = next(detail)
        val player = open<PlayerDetail>(request)
        player.tap(R.id.delete_player_btn)
        returnResult(detail, request, player)
        waitUntil { detail.bookingBreakdownResponse?.players?.size == 2 }
        assertEquals(listOf("Alex", "Kim"), detail.populatedPlayers.map { it.fname })
        // 60 for the booking member plus 100 for the guest gives 160, and the party shrinks from
        // three players to two.
        assertEquals("160", detail.bookingBreakdownResponse?.totalAmount)
        assertEquals(2, detail.numberOfPlayers)
    }

    @Test
    fun aSavedCardPaysTheRound() {
        saveCard("4242")
        // A party of one, the booking member alone, whose 60 is charged to the saved card.
        val checkout = checkout(pick(teeSheet(), 1))
        tap(checkout.findViewById<CustomButton>(R.id.pay_now_btn))
        confirm(checkout)
        val payment = bookings().single()["payment"].asJsonObject
        assertEquals("4242", payment["card"].asJsonObject["last4"].asString)
        assertEquals(60, payment["amount"].asInt)
    }

    @Test
    fun aNewCardAddedAtCheckoutPaysTheRound() {
        val checkout = checkout(pick(teeSheet(), 1))
        tap(checkout.findViewById<CustomButton>(R.id.pay_now_btn))
        // The add-card screen is started with the gateway key as an extra.
        checkout.tap(R.id.add_credit_card_btn)
        val addCard = next(checkout)
        assertEquals("com.ixnonia.golfscape.Activities.AddCreditCardActivity", addCard.component?.className)
        assertEquals("CHECKOUT_PUBLIC_KEY_USD", addCard.getStringExtra("paymentGatwayKey"))
        // the card screen saves the card with the club and hands it back
        saveCard("5555")
        val card = CreditCardModel("5555555555554444", "09", "30", "", "Alex Morgan").apply { id = "card-5555"; last4 = "5555"; type = "Mastercard" }
        // The add-card screen is not run here; its result is given directly with code 301, the
        // saved flag and the card, copied through a Parcel.
        shadowOf(checkout).receiveResult(addCard, 301, delivered(Intent().putExtra("card_saved", true).putExtra("card", card)))
        confirm(checkout)
        assertEquals("5555", bookings().single()["payment"].asJsonObject["card"].asJsonObject["last4"].asString)
    }

    @Test
    fun theSavedCardMovedAsideByANewCardIsChosenAgainAndPaysTheRound() {
        saveCard("4242")
        val checkout = checkout(pick(teeSheet(), 1))
        tap(checkout.findViewById<CustomButton>(R.id.pay_now_btn))
        checkout.tap(R.id.add_credit_card_btn)
        val request = next(checkout)
        val add = open<AddCreditCardActivity>(request)
        // Each field is a compound view whose inner EditText, with id input, takes the text.
        listOf(R.id.card_input to "5555555555554444", R.id.car_holder_name_input to "Alex Morgan", R.id.expiry_input to "1230", R.id.cvc_input to "123")
            .forEach { (id, text) -> add.findViewById<View>(id).findViewById<EditText>(R.id.input).setText(text) }
        add.tap(R.id.continue_button)
        // The card screen finishes once the card has been accepted and its result set.
        waitUntil { add.isFinishing }
        returnResult(checkout, request, add)
        // the new card is the active one, the saved one is among the other cards
        tap(checkout.findViewById<View>(R.id.other_card_content).all(CreditCardViewSmall::class.java).single { it.cardModel?.last4 == "4242" })
        assertEquals("4242", (checkout.findViewById<ViewGroup>(R.id.active_card_container).getChildAt(0) as CreditCardViewSmall).cardModel?.last4)
        confirm(checkout)
        assertEquals("4242", bookings().single()["payment"].asJsonObject["card"].asJsonObject["last4"].asString)
    }

    @Test
    fun aDeclinedCardBooksNothing() {
        // The server declines the card ending 0002, as the error below shows, and no booking is
        // stored.
        saveCard("0002")
        val checkout = checkout(pick(teeSheet(), 1))
        tap(checkout.findViewById<CustomButton>(R.id.pay_now_btn))
        checkout.tap(R.id.continue_button)
        waitUntil { checkout.error() == "Your card was declined" }
        assertTrue(bookings().isEmpty())
    }

    @Test
    fun anInvitedMemberHoldsAPlaceButPaysHisOwnRate() {
        val detail = pick(teeSheet(), 2)
        // The second choice in the invite container switches the detail to invite mode; the wait
        // covers the new breakdown.
        tap(detail.findViewById<ViewGroup>(R.id.invite_container).getChildAt(1))
        waitUntil { detail.bookingStyle == BookingStyle.invite && detail.bookingBreakdownResponse != null }
        fillSlot(detail, R.id.mp_btn, searchMember("chr"))
        // The invited member is kept apart from the paying players.
        assertEquals("Chris", detail.invitedPlayers.values.single().fname)
        // Only the booking member's 60 is charged, so the stored amount stays 60 although both are
        // in the party.
        assertEquals("60", detail.bookingBreakdownResponse?.totalAmount)
        val checkout = checkout(detail)
        assertEquals("Chris Taylor", checkout.findViewById<View>(R.id.invite_section).all(TextView::class.java).first().text.toString())
        tap(checkout.findViewById<CustomButton>(R.id.pay_at_course_btn))
        confirm(checkout)
        assertEquals(listOf("Alex", "Chris"), bookings().single().people())
        assertEquals("60", bookings().single()["amount"].asString)
    }

    @Test
    fun anInvitedMemberIsListedWithHisRental() {
        val detail = pick(teeSheet(), 2)
        tap(detail.findViewById<ViewGroup>(R.id.invite_container).getChildAt(1))
        waitUntil { detail.bookingStyle == BookingStyle.invite && detail.bookingBreakdownResponse != null }
        fillSlot(detail, R.id.mp_btn) { player ->
            searchMember("chr")(player)
            tap(player.all(AddRentalCell::class.java).first { it.rentalItems?.name == "Golf cart" })
        }
        // Waits for the invited member's row to appear, then checks that it lists the rental.
        waitUntil { detail.all(PopulatedPlayerCell::class.java).any { it.findViewById<TextView>(R.id.player_name)?.text == "Chris Taylor" } }
        val row = detail.all(PopulatedPlayerCell::class.java).single { it.findViewById<TextView>(R.id.player_name)?.text == "Chris Taylor" }
        assertEquals("1x Golf cart", row.findViewById<TextView>(R.id.rental_desc).text.toString())
    }

    @Test
    fun aTwilightRoundFreeForMembersIsBookedWithoutPayment() {
        val sheet = teeSheet("7")
        // Chooses the hole option tagged 2 on property 7's sheet before a tee time is picked.
        tap(sheet.findViewById<ViewGroup>(R.id.hole_selectors_cont).findViewWithTag<View>(2))
        // The predicate also requires a twilight game type, so only a twilight tee time is picked.
        val detail = pick(sheet, 1) { it.expandButton != null && (it.teeTime?.game_type?.twilight ?: 0) > 0 }
        val checkout = checkout(detail)
        // A free round shows the no-payment message at checkout.
        assertEquals(View.VISIBLE, checkout.findViewById<View>(R.id.no_payment_message).visibility)
        confirm(checkout)
        val booking = bookings().single()
        assertEquals("T", booking["booking"].asJsonObject["holes"].asString)
        assertEquals("complimentary", booking["payment"].asJsonObject["method"].asString)
    }

    @Test
    fun aTeeTimeTakenMeanwhileIsRefused() {
        val detail = pick(teeSheet(), 1)
        // Sam, another member, holds all four places of that tee time before Alex continues
        var sam: MembersLoginResponse? = null
        // Logs the other member in through the API to get a separate session.
        APIgolfscape_.loginMember(app, "sam.lee@example.com", "eagle456", "") { _, r, _ -> sam = r }
        waitUntil { sam != null }
        var held: ReserveTeeTimeResponse? = null
        val party = listOf(Member("Sam", "Lee", "M1002"), Member("Kim", "Wu"), Member("Jo", "Park"), Member("Lou", "Ray"))
        // Holds all four places of the detail's tee time and rate card for the other member.
        APIgolfscape_.reserveMembersBooking(app, sam!!.appSessionId!!, "4", detail.teeTime!!.id.toString(), detail.rateCardId.toString(), party, "USD", emptyList(), "en", null) { _, r, _ -> held = r }
        // Waits for a hold without error, so the places are taken before the booking member
        // continues.
        waitUntil { held?.error == false }
        detail.tap(R.id.continue_button)
        waitUntil { detail.error() == "This tee time is no longer available" }
        // No screen was started after the refusal.
        assertNull(shadowOf(detail).peekNextStartedActivity())
        assertTrue(bookings().isEmpty())
    }

    @Test
    fun aMemberChosenWhileTheServerCantBeReachedShowsTheErrorAndFreesThePlayerScreen() {
        // Opens the player screen for the first empty row with the member choice.
        val player = open<PlayerDetail>(tapEmptyRow(pick(teeSheet(), 2), R.id.mp_btn))
        search(player, "chr")
        // Only the tap runs offline, after the search has already found its match.
        HomeTest.offline {
            tap(player.findViewById<ListView>(R.id.member_recently_played_table).getChildAt(0))
            waitUntil { player.findViewById<View>(R.id.error_view).isShown }
        }
        // Once the address is restored, the loading view must be hidden so the screen is usable
        // again.
        waitUntil { !player.findViewById<View>(R.id.loading_view).isShown }
    }

    @Test
    fun modifyingABookingAddsAGuestAndChargesTheDifferenceAtTheCourse() {
        val first = checkout(pick(teeSheet(), 1))
        tap(first.findViewById<CustomButton>(R.id.pay_at_course_btn))
        confirm(first)
        val number = bookings().single()["number"].asString

        // The booking just made is opened by its number.
        val view = open<BookingViewActivity>(Intent(app, BookingViewActivity::class.java).putExtra("bookingNumber", number))
        waitUntil { view.findViewById<View>(R.id.booking_view_scroll).visibility == View.VISIBLE }
        view.tap(R.id.modify_booking_btn)
        val detail = open<MemberBookingDetail>(next(view))
        waitUntil { detail.bookingBreakdownResponse != null }
        // Before anything changes, the breakdown reports no change.
        assertEquals(false, detail.bookingBreakdownResponse?.changeDetected)
        waitUntil { detail.findViewById<View>(R.id.add_player_btn).isShown }
        detail.tap(R.id.add_player_btn)
        fillSlot(detail, R.id.guest_button, guest("Kim", "Wu"))
        val checkout = checkout(detail)
        // The guest's 100 is the difference to pay: 160 now against 60 before.
        assertEquals(100, checkout.reservation?.modificationpreview?.differenceAmountTender?.value)
        confirm(checkout)

        val booking = bookings().single()
        // The modification keeps the booking's number and updates its party and amount.
        assertEquals(number, booking["number"].asString)
        assertEquals(listOf("Alex", "Kim"), booking.people())
        assertEquals("160", booking["amount"].asString)
    }

    @Test
    fun theCancellationPolicyOfTheCourseIsShown() {
        val detail = pick(teeSheet(), 1)
        // The detail shows the short form of the policy, and the policy screen shows its full
        // text.
        assertEquals("Free cancellation up to 48 hours before", detail.findViewById<TextView>(R.id.cancellation_policy_btn).text.toString())
        detail.tap(R.id.cancellation_policy_btn)
        val policy = open<CancellationPolicyActivity>(next(detail))
        assertTrue(policy.findViewById<TextView>(R.id.cancellation_policy).text.startsWith("Free cancellation up to 48 hours before your tee time"))
        // The left nav button closes the policy screen.
        policy.tap(R.id.nav_bar_left_btn)
        assertTrue(policy.isFinishing)
    }
}
