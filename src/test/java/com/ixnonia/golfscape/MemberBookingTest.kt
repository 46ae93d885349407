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
import com.ixnonia.golfscape.Activities.BookingViewActivity
import com.ixnonia.golfscape.Activities.CheckoutActivity
import com.ixnonia.golfscape.Activities.MemberBookingDetail
import com.ixnonia.golfscape.Activities.PlayerDetail
import com.ixnonia.golfscape.Activities.SelectDateActivity
import com.ixnonia.golfscape.Activities.SelectTeeTimeActivity
import com.ixnonia.golfscape.CustomView.CustomButton
import com.ixnonia.golfscape.CustomView.TeeSheetGridView
import com.ixnonia.golfscape.CustomView.TeeSheetGridViewButtonAvailabel
import com.ixnonia.golfscape.ServerTestRunner.Companion.server
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.squareup.picasso.PicassoProvider
import com.squareup.timessquare.CalendarCellView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(ServerTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class MemberBookingTest {
    private val app = RuntimeEnvironment.getApplication()

    // Robolectric doesn't start the manifest's content providers: Picasso's gives Picasso its context.
    @Before
    fun startPicasso() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    private fun <T : View> ViewGroup.all(type: Class<T>): List<T> = (0 until childCount).flatMap { i ->
        val child = getChildAt(i)
        (if (type.isInstance(child)) listOf(type.cast(child)!!) else emptyList()) + ((child as? ViewGroup)?.all(type) ?: emptyList())
    }
    private fun <T : View> Activity.all(type: Class<T>) = (window.decorView as ViewGroup).all(type)
    /** The intent as another activity receives it: through a Parcel, so its extras are copies, as on a device. */
    private fun delivered(intent: Intent?): Intent? = intent?.let {
        val parcel = Parcel.obtain()
        it.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        Intent.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
    }
    private inline fun <reified A : Activity> open(intent: Intent): A =
        Robolectric.buildActivity(A::class.java, delivered(intent)).setup().get()
    private fun returnResult(to: Activity, request: Intent, from: Activity) =
        shadowOf(to).receiveResult(request, shadowOf(from).resultCode, delivered(shadowOf(from).resultIntent))
    /** The next screen [from] starts, once its network answer has arrived. */
    private fun next(from: Activity): Intent {
        waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        return shadowOf(from).nextStartedActivity
    }

    /** The server's bookings (its JSON lives outside the test's class loader, so it is read back as text). */
    private fun bookings(): List<JsonObject> = JsonParser.parseString(server.state.bookings.toString()).asJsonArray.map { it.asJsonObject }
    /** A card token as the Checkout.com stand-in makes it. */
    private fun token(last4: String) = "card_tok_" + java.util.Base64.getUrlEncoder().encodeToString("$last4|424242|12|2030|Alex Morgan".toByteArray())

    /** Signs Alex in, opens the date picker as Home's "book a round" does and picks tomorrow's tee time for [players]. */
    private fun bookingDetailFor(players: Int): MemberBookingDetail {
        signIn("alex.morgan@example.com", "birdie123")
        val property = CourseInfo.getMemberProperties(app).first { it.properyId == "4" }
        val dates = open<SelectDateActivity>(Intent(app, SelectDateActivity::class.java).putExtra("property", property))
        dates.all(CalendarCellView::class.java).first { it.isSelectable && it.isCurrentMonth && !it.isToday }.performClick()
        val sheet = open<SelectTeeTimeActivity>(next(dates))
        waitUntil { (sheet.findViewById<RecyclerView>(R.id.tee_sheet_recycle_view).adapter?.itemCount ?: 0) > 0 }
        val grid = sheet.all(TeeSheetGridView::class.java).first()
        grid.all(TeeSheetGridViewButtonAvailabel::class.java).first().performClick()
        grid.all(Button::class.java).first { it.tag == players }.performClick()
        val detail = open<MemberBookingDetail>(next(sheet))
        waitUntil { detail.findViewById<RecyclerView>(R.id.booking_detail_list).adapter != null }
        return detail
    }

    @Test
    fun bookARoundPayingWithASavedCard() {
        val detail = bookingDetailFor(2)
        detail.findViewById<RecyclerView>(R.id.booking_detail_list).let { list -> list.all(Button::class.java).first { it.id == R.id.mp_btn }.performClick() }
        val request = next(detail)
        val player = open<PlayerDetail>(request)
        player.findViewById<View>(R.id.member_search_bar).findViewById<EditText>(R.id.inputField).setText("chr")
        waitUntil { player.findViewById<ListView>(R.id.member_recently_played_table).adapter?.count == 1 }
        player.findViewById<ListView>(R.id.member_recently_played_table).let { it.performItemClick(null, 0, 0) }
        waitUntil { player.findViewById<TextView>(R.id.player_name).text == "Chris Taylor" }
        player.findViewById<Button>(R.id.save_player_btn).performClick()
        returnResult(detail, request, player)
        detail.findViewById<View>(R.id.continue_button).performClick()
        val checkout = open<CheckoutActivity>(next(detail))
        checkout.findViewById<CustomButton>(R.id.pay_at_course_btn).performClick()
        checkout.findViewById<View>(R.id.continue_button).performClick()
        val view = open<BookingViewActivity>(next(checkout))
        val booking = bookings().single()
        assertEquals("Booking ${booking["number"].asString}", view.findViewById<TextView>(R.id.booking_number).text.toString())
        assertEquals(listOf("Alex", "Chris"), booking["booking"].asJsonObject["people"].asJsonArray.map { it.asJsonObject["fname"].asString })
    }
}
