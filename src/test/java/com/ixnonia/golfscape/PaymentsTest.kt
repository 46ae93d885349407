/*
 * Drives the payment screens under Robolectric against the test server and checks two things: what
 * the screens show, and what the server holds afterwards. The saved cards are read straight from
 * the server state, and the balance is fetched through the API client. Before acting, the tests
 * expect one saved card ending 4242 and a balance of 1,500.00. Screens are chained by building
 * each started activity from the intent its predecessor's shadow recorded. Helpers lay out lists,
 * type a card into the add-card form and wait until the payment screen is ready.
 */
package com.ixnonia.golfscape

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixnonia.golfscape.Activities.AccountsMonthSelectionActivity
import com.ixnonia.golfscape.Activities.AddCreditCardActivity
import com.ixnonia.golfscape.Activities.Home
import com.ixnonia.golfscape.Activities.MakePaymentActivity
import com.ixnonia.golfscape.Activities.ManageCardsActivity
import com.ixnonia.golfscape.Activities.PaymentConfirmationActivity
import com.ixnonia.golfscape.Activities.StatementsActivity
import com.ixnonia.golfscape.Activities.SubscriptionsActivity
import com.ixnonia.golfscape.Activities.SubscriptionsInvoiceActivity
import com.ixnonia.golfscape.CustomView.AddAmountForPaymentFragment
import com.ixnonia.golfscape.CustomView.CustomInputFieldWithPlaceHolder
import com.ixnonia.golfscape.CustomView.PaymentCellWithSwitch
import com.ixnonia.golfscape.Model.AppSettings
import com.ixnonia.golfscape.Model.ResponseModel.GetAccountStatementResponse
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.ServerTestRunner.Companion.server
import java.util.GregorianCalendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(ServerTestRunner::class)
class PaymentsTest {
    /**
     * Runs before each test: the screens need a signed-in member, and app settings holding a
     * checkout public key are saved for the payment flow.
     */
    @Before
    fun login() {
        signIn("alex.morgan@example.com", "birdie123")
        // as Home keeps them from the club's home content
        UserDefaultsHandler.saveAppSettings(RuntimeEnvironment.getApplication(), AppSettings().apply { checkout_public_key = "CHECKOUT_PUBLIC_KEY_USD" })
    }

    /** Last four digits of the member's saved cards on the server (read as text: the server has its own Gson classes). */
    private fun savedCards() = Regex("\"last4\":\"(\\d+)\"").findAll(server.state.cards["alex.morgan@example.com"].toString()).map { it.groupValues[1] }.toList()

    /**
     * Reads a TextView's text as a String, so that assertions compare plain strings.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * View holders only exist after layout, so the list is laid out first; the !! fails the test
     * if the position is past the end or outside the frame.
     */
    private fun RecyclerView.row(position: Int): View {
        measure(0, 0); layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The add-card screen as ManageCards opens it, with a card typed in and Save tapped. */
    private fun addCard(manage: ManageCardsActivity, number: String): AddCreditCardActivity {
        // The add button only records an intent, and the add-card activity is built from it so
        // that it receives what ManageCards passes.
        manage.findViewById<View>(R.id.add_credit_card_btn).performClick()
        val add = buildActivity(AddCreditCardActivity::class.java, shadowOf(manage).nextStartedActivity).setup().get()
        // Types straight into each field's inner EditText; the expiry goes in as four digits with
        // no separator.
        listOf(R.id.card_input to number, R.id.car_holder_name_input to "Alex Morgan", R.id.expiry_input to "1230", R.id.cvc_input to "123")
            .forEach { (id, text) -> add.findViewById<CustomInputFieldWithPlaceHolder>(id).input_!!.text = text }
        tap(add.findViewById(R.id.continue_button))
        // Returns without waiting, so each caller decides whether to wait for the screen to finish
        // or to show an error.
        return add
    }

    @Test
    fun cardIsAddedListedAndDeleted() {
        val manage = buildActivity(ManageCardsActivity::class.java).setup().get()
        val list = manage.findViewById<ListView>(R.id.card_list_view)
        waitUntil { list.adapter?.count == 1 }
        val add = addCard(manage, "5555555555554444")
        assertEquals("5555 5555 5555 4444", add.text(R.id.card_number))
        assertEquals(View.VISIBLE, add.findViewById<View>(R.id.card_image).visibility)
        // The screen finishes once the card is saved; a refused card keeps it open, as the next
        // test shows.
        waitUntil { add.isFinishing }
        // Robolectric does not pass results between separately built activities, so the add
        // screen's result code and data are handed to ManageCards by hand, and ManageCards is
        // expected to reload its list.
        shadowOf(manage).receiveResult(Intent(manage, AddCreditCardActivity::class.java), shadowOf(add).resultCode, shadowOf(add).resultIntent)
        // The server lists the new card ahead of the existing one, and the screen shows both.
        assertEquals(listOf("4444", "4242"), savedCards())
        assertEquals(2, list.adapter.count)
        // the row's swipe menu holds the delete button
        (list.adapter.getView(0, null, list) as ViewGroup).getChildAt(1).performClick()
        // The delete goes through the server: the list drops back to one row, and only the
        // original card stays saved.
        waitUntil { list.adapter.count == 1 }
        assertEquals(listOf("4242"), savedCards())
    }

    @Test
    fun aRefusedCardNumberIsCorrectedAndSavedFromTheSameScreen() {
        val manage = buildActivity(ManageCardsActivity::class.java).setup().get()
        val add = addCard(manage, "4242424242424241")
        // The server refuses this number, and instead of finishing, the screen shows the server's
        // message in its error view.
        waitUntil { add.findViewById<View>(R.id.error_view).visibility == View.VISIBLE }
        assertEquals("Invalid card number", add.text(R.id.error_message))
        assertFalse(add.isFinishing)
        assertEquals(listOf("4242"), savedCards())
        // the form is usable again: the alert's OK, the number and Save Card
        tap(add.findViewById(R.id.ok_btn))
        // Only the number is typed again; the other fields keep their values from the first
        // attempt.
        add.findViewById<CustomInputFieldWithPlaceHolder>(R.id.card_input).input_!!.text = "5555555555554444"
        tap(add.findViewById(R.id.continue_button))
        waitUntil { add.isFinishing }
        assertEquals(listOf("4444", "4242"), savedCards())
    }

    @Test
    fun monthWithNoTransactionsCarriesTheBalanceOver() {
        // Calendar months count from zero, so month index 5 is the sixth month, which is the month
        // the title is checked for below.
        val intent = Intent().putExtra("date", GregorianCalendar(2024, 5, 1).time)
        val statement = buildActivity(StatementsActivity::class.java, intent).setup().get()
        val list = statement.findViewById<RecyclerView>(R.id.statement_list)
        // An adapter being set marks that the statement has loaded, even when it has no rows.
        waitUntil { list.adapter != null }
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals("Jun 2024", statement.text(R.id.title_text_))
        // With no transactions the closing balance equals the opening one: 1,500.00 plus a 0.00
        // credit gives 1,500.00.
        assertEquals(listOf("MUR 1,500.00", "MUR 0.00", "MUR 1,500.00"),
            listOf(R.id.opening_balance, R.id.payment_credit, R.id.closing_balance).map { statement.text(it) })
    }

    @Test
    fun subscriptionInvoicesAndTheLinesOfOne() {
        val subscriptions = buildActivity(SubscriptionsActivity::class.java).setup().get()
        val list = subscriptions.findViewById<RecyclerView>(R.id.subscriptions_list)
        waitUntil { list.adapter != null }
        assertEquals("MUR 4,500.00", subscriptions.text(R.id.balance_due))
        // There are two invoices, and clicking row 1 opens the second one.
        assertEquals(2, list.adapter!!.itemCount)
        list.row(1).performClick()
        // Built from the intent the row click recorded, so it loads the invoice that row passed.
        val invoice = buildActivity(SubscriptionsInvoiceActivity::class.java, shadowOf(subscriptions).nextStartedActivity).setup().get()
        assertEquals("Invoice INV-4187", invoice.text(R.id.title_text_))
        val lines = invoice.findViewById<RecyclerView>(R.id.subscriptions_invoice_list)
        assertEquals("Cart season pass", lines.row(0).findViewById<TextView>(R.id.subscription_name).text)
        // The second line row shows the invoice total.
        assertEquals("MUR 4,500.00", lines.row(1).findViewById<TextView>(R.id.total_amount).text)
    }

    /** The member's balance at the home club, as the server reports it. */
    private fun balance(): Double {
        var answer: GetAccountStatementResponse? = null
        // Asks the server directly rather than going through a screen, so the result reflects what
        // was really charged; the callback fills answer, and the wait polls until it is set.
        APIgolfscape_.getTransactionsMonthes(RuntimeEnvironment.getApplication(), "4", "M1001") { _, response, _ -> answer = response }
        waitUntil { answer != null }
        return answer!!.total_balance!!
    }

    /** Make a Payment as Home's "Payments" row opens it, once its rows and the saved card are in. */
    private fun paymentScreen(): MakePaymentActivity {
        val pay = buildActivity(MakePaymentActivity::class.java).setup().get()
        // The screen is ready once a card is selected and the container holds both rows; the row
        // at index 1 has the checkbox that the tests use for a deposit.
        waitUntil { pay.selectedCard != null && pay.findViewById<ViewGroup>(R.id.payment_list_container).childCount == 2 }
        return pay
    }

    @Test
    fun paymentLowersTheBalanceAndShowsInTheStatement() {
        val pay = paymentScreen()
        assertEquals("MUR 1,500.00", pay.text(R.id.total_price_text))
        pay.findViewById<View>(R.id.pay_button).performClick()
        // Peeking leaves the started intent in place so the next line can take it; a started
        // screen shows that the payment went through.
        waitUntil { shadowOf(pay).peekNextStartedActivity() != null }
        val confirmation = buildActivity(PaymentConfirmationActivity::class.java, shadowOf(pay).nextStartedActivity).setup().get()
        assertTrue(confirmation.text(R.id.payment_message).startsWith("Your payment of MUR 1,500.00 to Anahita Golf Club"))
        assertEquals("Total: MUR 1,500.00", confirmation.text(R.id.total_value))
        confirmation.findViewById<View>(R.id.left_button).performClick()
        // The left button leads back to Home.
        assertEquals(Home::class.java.name, shadowOf(confirmation).nextStartedActivity.component!!.className)

        val months = buildActivity(AccountsMonthSelectionActivity::class.java).setup().get()
        val list = months.findViewById<RecyclerView>(R.id.statement_month_list)
        waitUntil { list.adapter != null }
        // Paying the balance in full leaves 0.00 due.
        assertEquals("MUR 0.00", months.text(R.id.balance_due))
        // Row 0 is the current month, which holds the payment just made.
        assertTrue(list.row(0).findViewById<TextView>(R.id.date).text.endsWith("(current)"))
        list.row(0).performClick()
        val statement = buildActivity(StatementsActivity::class.java, shadowOf(months).nextStartedActivity).setup().get()
        val sales = statement.findViewById<RecyclerView>(R.id.statement_list)
        waitUntil { sales.adapter != null }
        // The payment appears as a negative amount, and the month closes at 1,500.00 - 1,500.00 =
        // 0.00.
        assertEquals("-1,500.00", sales.row(0).findViewById<TextView>(R.id.amount).text)
        assertEquals("MUR 0.00", statement.text(R.id.closing_balance))
    }

    @Test
    fun depositOfAChosenAmountIsPaidWithTheBalance() {
        val pay = paymentScreen()
        (pay.findViewById<ViewGroup>(R.id.payment_list_container).getChildAt(1) as PaymentCellWithSwitch).findViewById<CheckBox>(R.id.checkBox).performClick()
        waitUntil { pay.supportFragmentManager.fragments.isNotEmpty() }
        val sheet = pay.supportFragmentManager.fragments[0] as AddAmountForPaymentFragment
        sheet.rootView!!.findViewById<EditText>(R.id.amount_input).setText("200")
        sheet.rootView!!.findViewById<View>(R.id.ok_btn).performClick()
        // The deposit is added to the amount due: 1,500.00 + 200 = 1,700.00.
        assertEquals("MUR 1,700.00", pay.text(R.id.total_price_text))
        pay.findViewById<View>(R.id.pay_button).performClick()
        waitUntil { shadowOf(pay).peekNextStartedActivity() != null }
        // Paying 1,700.00 against a balance of 1,500.00 leaves the balance at -200, which is a
        // credit.
        assertEquals(-200.0, balance(), 0.001)
    }

    @Test
    fun aDepositKeepsItsCentsAndIsNotChargedOnceUnticked() {
        val pay = paymentScreen()
        val deposit = (pay.findViewById<ViewGroup>(R.id.payment_list_container).getChildAt(1) as PaymentCellWithSwitch).findViewById<CheckBox>(R.id.checkBox)
        deposit.performClick()
        waitUntil { pay.supportFragmentManager.fragments.isNotEmpty() }
        val sheet = pay.supportFragmentManager.fragments[0] as AddAmountForPaymentFragment
        sheet.rootView!!.findViewById<EditText>(R.id.amount_input).setText("200.50")
        sheet.rootView!!.findViewById<View>(R.id.ok_btn).performClick()
        // The cents are kept: 1,500.00 + 200.50 = 1,700.50.
        assertEquals("MUR 1,700.50", pay.text(R.id.total_price_text))
        deposit.performClick()
        // Unticking removes the whole deposit, which leaves only the amount due.
        assertEquals("MUR 1,500.00", pay.text(R.id.total_price_text))
        pay.findViewById<View>(R.id.pay_button).performClick()
        waitUntil { shadowOf(pay).peekNextStartedActivity() != null }
        // Only 1,500.00 was charged, so the balance comes out at exactly zero.
        assertEquals(0.0, balance(), 0.001)
    }

    @Test
    fun backLeavesThePaymentScreenBeforeAnyPayment() {
        val pay = paymentScreen()
        pay.onBackPressed()
        // With no payment made, back just finishes the screen.
        assertTrue(pay.isFinishing)
    }

    @Test
    fun paymentAboveTheBalanceIsRefused() {
        val first = paymentScreen()
        // Both screens load while the balance is still 1,500.00, so each one offers to pay that
        // amount.
        val second = paymentScreen()
        first.findViewById<View>(R.id.pay_button).performClick()
        // nextStartedActivity consumes the intent here; all that matters is that the first payment
        // completed.
        waitUntil { shadowOf(first).nextStartedActivity != null }
        // the balance is paid: the second screen's 1,500 is now above it
        second.findViewById<View>(R.id.pay_button).performClick()
        // Waits for the second screen's canPerformBack, which the test takes as the end of the
        // refused attempt.
        waitUntil { second.canPerformBack }
        // No confirmation screen was started, and the balance stays at 0, so the second charge was
        // not taken.
        assertNull(shadowOf(second).peekNextStartedActivity())
        assertEquals(0.0, balance(), 0.001)
    }
}
