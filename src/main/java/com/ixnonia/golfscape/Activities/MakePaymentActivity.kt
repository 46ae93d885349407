/*
 * Shows the member's outstanding club payments as switchable cells and keeps a running total and a
 * selection list in step with the switches. It then submits the chosen items against the first
 * saved card. onCreate builds the nav bar and styling, then starts two independent requests: one
 * fills the card slot, the other fills the payment list, terms and payment message. Cell callbacks
 * change totalValue and selectedPayments together, and every change ends in
 * updateTotalValueDisplay, which also greys or colours the Pay button. Paying blocks the back key
 * until the server answers, then opens a confirmation screen.
 */
package com.ixnonia.golfscape.Activities

import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.ixnonia.golfscape.CourseInfo
import com.ixnonia.golfscape.CustomView.AddAmountForPaymentFragment
import com.ixnonia.golfscape.CustomView.CreditCardViewSmall
import com.ixnonia.golfscape.CustomView.CustomNavBar
import com.ixnonia.golfscape.CustomView.ForceUpdate
import com.ixnonia.golfscape.CustomView.LoadingView
import com.ixnonia.golfscape.CustomView.PaymentCellWithSwitch
import com.ixnonia.golfscape.CustomView.PaymentCellWithSwitchDelegate
import com.ixnonia.golfscape.CustomView.SettingsCell
import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ActivePaymentView
import com.ixnonia.golfscape.Model.CreditCardModel
import com.ixnonia.golfscape.Model.GolfProperty
import com.ixnonia.golfscape.Model.Member
import com.ixnonia.golfscape.Model.OutstandingPayment
import com.ixnonia.golfscape.Model.ResponseModel.OutstandingPaymentRespnse
import com.ixnonia.golfscape.Model.ResponseModel.ReserveTeeTimeResponse
import com.ixnonia.golfscape.Model.ResponseModel.SaveCardResponse
import com.ixnonia.golfscape.Model.TeeTimeHole
import com.ixnonia.golfscape.Model.TeeTimeModel
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler
import com.ixnonia.golfscape.getaccentcolor

import java.io.Serializable
import java.util.Date
import java.util.Locale

/**
 * Passes itself as the delegate to each PaymentCellWithSwitch, so the enabled/disabled callbacks
 * below land here.
 */
class MakePaymentActivity : AppCompatActivity(), PaymentCellWithSwitchDelegate {
    /**
     * Cleared while the makePayment request is running; onBackPressed ignores the back key while
     * it is false.
     */
    var canPerformBack = true
    var currencySymbole = ""
    /**
     * Kept up to date step by step, never recomputed: the sum of the selected non-deposit amounts
     * plus depositValue. For example, items of 120 and 30 start selected, giving 150; switching
     * off the 30 item gives 120.
     */
    var totalValue = 0.0
    var outstandingResponse: OutstandingPaymentRespnse? = null
    /**
     * Sent unchanged to makePayment; holds the server's non-deposit items and, once an amount is
     * entered, a deposit payment built in this class.
     */
    var selectedPayments = ArrayList<OutstandingPayment>()
    /**
     * The last deposit amount entered; disabledDeposit subtracts it and resets it to 0.0.
     */
    var depositValue = 0.0
    var depositCell : PaymentCellWithSwitch? = null
    /**
     * The deposit object added to selectedPayments, kept so disabledDeposit can remove exactly
     * that instance.
     */
    private var depositPayment: OutstandingPayment? = null

    var paymentmessage = ""
    var selectedCard: CreditCardModel? = null
    /**
     * Filled from an activity result that comes back without card_saved.
     */
    var nonce = ""
    var useNonce = false
    var cancellationPolicy = ""
    var property: GolfProperty? = null
    var modifyMode = false
    var bookingNumber = ""
    var teeTime: TeeTimeModel? = null
    var numberOfPlayers = 0
    var selectedDate: Date = Date()
    var populatedPlayers = ArrayList<Member>()
    var selectedHole: TeeTimeHole? = null
    var reservation: ReserveTeeTimeResponse? = null
    var activePaymentMethod = ActivePaymentView.payemntSelection
    /**
     * Styling runs before either request, so Pay starts greyed; the two requests answer in any
     * order and neither waits for the other.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_payment)
        setupNavBar()
        applyStyling()
        getCreditCards()
     getOutstandingPayments()
    }


    /**
     * Sends an empty property id when there is no home course. Only a successful reply with error
     * == false builds the list and makes the scroll view and continue bar visible; any other reply
     * just hides the loader.
     */
    fun getOutstandingPayments(){
        findViewById<LoadingView>(R.id.loading_view).showLoadingView {  }
        val mestProp = CourseInfo.getLoggedInHomeCourse(this)
        val propyId = mestProp?.properyId ?: ""
        APIgolfscape_.getOutStanding(this,propyId, UserDefaultsHandler.getLoggedInMemberData(this).membersID,
            { success, response, msg ->
                           runOnUiThread {
                               findViewById<LoadingView>(R.id.loading_view).hideLoadingView {  }
                               if (success) {
                                   if (response != null && response.error == false) {
                                       //fill data
                                       outstandingResponse = response
                                       for (payment in response.outstandingPayments) {
                                           // Overwritten on each item, so the last item's currency
                                           // wins; with no items it stays empty.
                                           currencySymbole = payment.currency ?: ""
                                           // Deposits never count toward the starting total. For
                                           // example, items of 120 and 30 plus a deposit line
                                           // start at 150.
                                           if (payment.type != "deposit") totalValue += payment.amount
                                           // The fourth argument is false only for the deposit
                                           // line.
                                           val cell =  PaymentCellWithSwitch(this, payment, this, !(payment.type == "deposit"))
                                           findViewById<LinearLayout>(R.id.payment_list_container).addView(cell)

                                           // The deposit line starts unchecked and stays out of
                                           // selectedPayments. Its cell is kept so its amount text
                                           // and checkbox can be reached later; with several
                                           // deposit items, the last one is kept.
                                           if(payment.type == "deposit"){
                                               val checkBox = cell.findViewById<CheckBox>(R.id.checkBox)
                                               checkBox.isChecked = false
                                               depositCell = cell
                                           }else{
                                               selectedPayments.add(payment)
                                           }

                                       }
                                       Log.wtf("coursedetail", Gson().toJson(CourseInfo.getLoggedInHomeCourse(this)))
                                        // Replaces {golfcourse} ignoring case; {customeramount}
                                        // stays in place for updateTotalValueDisplay to fill on
                                        // each refresh. A null message becomes empty.
                                        paymentmessage = response.payment_message?.replace("{golfcourse}",CourseInfo.getLoggedInHomeCourse(this)?.generalName ?: "" ,true) ?: ""
                                       findViewById<TextView>(R.id.terms_of_use).setText(Html.fromHtml(response.terms))
                                       // First render, using the total summed in the loop above.
                                       updateTotalValueDisplay()
                                       findViewById<ScrollView>(R.id.scroll_view).visibility = View.VISIBLE
                                       findViewById<LinearLayout>(R.id.continue_container).visibility = View.VISIBLE

                                   }
                               }
                           }


            }
        )
    }


    /**
     * Adds the item and its amount; null data changes nothing.
     */
    override fun enabledCell(data: OutstandingPayment?) {
        if(data != null) {
            selectedPayments.add(data)
            totalValue += data.amount
            updateTotalValueDisplay()
            Log.wtf("datanow", Gson().toJson(selectedPayments))
        }
    }

    override fun disabledCell(data: OutstandingPayment?) {
        if(data != null) {
            // remove drops the first equal element, if any.
            selectedPayments.remove(data)
        }
        // With null data nothing is removed and 0.0 is subtracted, so the total stays the same.
        totalValue -=  data?.amount ?: 0.0
        updateTotalValueDisplay()

        Log.wtf("datanow", Gson().toJson(selectedPayments))
    }

    /**
     * The data argument is not used; the total changes only when depositAmountUpdated receives the
     * entered value.
     */
    override fun enabledDeposit(data: OutstandingPayment?) {
        val depositDialog = AddAmountForPaymentFragment()
        depositDialog.currencyCode = currencySymbole
        depositDialog.show(supportFragmentManager, depositDialog.getTag())
    }


    /**
     * Adds a new deposit payment built from the entered text. For example, a total of 150 with
     * "25" gives 175, and the deposit cell shows the currency, a space and the formatted 25.
     */
    fun depositAmountUpdated(value: String){
        Log.wtf("calledhere", value)
        depositValue = value.toDouble()
        totalValue += depositValue
        val payment = OutstandingPayment("deposit", "Deposit into Account", currencySymbole, depositValue)
        depositPayment = payment
        selectedPayments.add(payment)
        depositCell?.findViewById<TextView>(R.id.amount)?.setText(formatPrice(currencySymbole, depositValue))
        updateTotalValueDisplay()
    }

    /**
     * Only unchecks the deposit checkbox; no totals or lists change here.
     */
    fun disableDepositNoInput(){
        depositCell?.findViewById<CheckBox>(R.id.checkBox)?.setChecked(false)
    }

    /**
     * Subtracts before depositValue is reset. A total of 175 with a 25 deposit drops back to 150;
     * a second call subtracts 0.0.
     */
    override fun disabledDeposit(data: OutstandingPayment?) {
        totalValue -=  depositValue
        if(data != null) {
            selectedPayments.remove(data)
        }
        // The passed data is removed above as well, but the entry this class added is the stored
        // depositPayment, so that one is removed by reference.
        depositPayment?.let { selectedPayments.remove(it) }
        depositPayment = null
        depositValue = 0.0
        updateTotalValueDisplay()
    }


    /**
     * An exact 0.0 total or an empty selection hides the payment message and disables Pay. Any other total fills
     * {customeramount} and enables Pay.
     */
    fun updateTotalValueDisplay(){
        // The header uses the total_value format string, while total_price_text below uses
        // formatPrice, which adds a space after the currency.
        findViewById<TextView>(R.id.total_value).setText(String.format(resources.getString(R.string.total_value), currencySymbole,GlobalFunctions.getformatedPrice(this, totalValue)))

        findViewById<TextView>(R.id.total_price_text).setText(formatPrice(currencySymbole, totalValue))

        if(totalValue == 0.0 || selectedPayments.isEmpty()){
            findViewById<TextView>(R.id.payment_message).visibility = View.GONE
            setContinueButtonDisabeled()

        }else{
            // Runs on the stored message that still holds the placeholder, so each refresh writes
            // a fresh amount. The amount is the currency directly followed by the formatted total,
            // with no space.
            val message = paymentmessage.replace("{customeramount}", currencySymbole + GlobalFunctions.getformatedPrice(this, totalValue), true)
            findViewById<TextView>(R.id.payment_message).setText(Html.fromHtml(message))
            findViewById<TextView>(R.id.payment_message).visibility = View.VISIBLE
            setContinueButtonEnabeled()
        }

       // Runs on both branches because setText autolinks the text again and brings back underlined
       // URL spans.
       stripUnderlines(findViewById<TextView>(R.id.payment_message))
    }

    /**
     * Only a successful reply with error == false touches the card slot; otherwise the slot is
     * left as it is.
     */
    fun getCreditCards(){
        val sessionId = UserDefaultsHandler.getSessionId(this)
        val propertyId  = CourseInfo.getLoggedInHomeCourse(this)?.properyId ?: ""
        APIgolfscape_.getCards(this, sessionId, propertyId,"en") { success, response, msg ->
            if (success) {
                if (response != null && response.error == false) {
                   runOnUiThread {
                       setupPayementView(response)
                   }
                }
            }

        }
    }

    /**
     * A non-null reply with an empty card list clears the slot and leaves selectedCard unchanged.
     * A null reply or a null list gives a null model, so the card view is built with empty fields
     * and selectedCard becomes null.
     */
    fun setupPayementView(data: SaveCardResponse?){

        if(data != null ){
            if(data.cards?.size == 0){
                findViewById<LinearLayout>(R.id.card_container).removeAllViews()
                return

            }
        }
        // Only the first card is shown and used for payment.
        val model = data?.cards?.first()
        selectedCard = model
        val card = CreditCardViewSmall(this)
        card.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        card.cardModel = model
        card.findViewById<TextView>(R.id.card_holder_name).setText(model?.cardHolderName)
        card.findViewById<TextView>(R.id.card_number).setText(model?.last4)
        // The lowercased card type chooses the drawable; a null type falls back to "visa".
        val identifier = model?.type?.lowercase(Locale.getDefault()) ?: "visa"
        card.findViewById<ImageView>(R.id.card_image).setImageDrawable(resources.getDrawable(GlobalFunctions.getDrawableIdentifier(this,identifier)))
        // Clearing first means a new result replaces the shown card instead of adding a second
        // one.
        findViewById<LinearLayout>(R.id.card_container).removeAllViews()
        findViewById<LinearLayout>(R.id.card_container).addView(card)


    }

    override fun onResume() {
        super.onResume()
        // modifyMode chooses which of the two screen names is logged.
        if(modifyMode) {
            LogHelper.LogScreen(this, this, null, "C: M: Review & Confirm", "Club")
        }else{
            LogHelper.LogScreen(this, this, null, "C: B: Review & Confirm", "Club")
        }

    }


    override fun onStart() {
        super.onStart()

        // Checks version support only after onTrimMemory has marked the app as backgrounded; a
        // valid reply clears that mark, so the check runs once per return to the foreground.
        if(UserDefaultsHandler.getAppstateBackground(this)) { APIgolfscape_.getSupportedAppVersion(
            this,
            Build.VERSION.SDK_INT.toString(),
            "2.0.7"
        ) { success, response, msg ->

            if (success) {
                if (response != null && response.error == false) {
                    UserDefaultsHandler.saveAppstateBackground(this, false)
                    // Either flag set to false is enough to show the blocking update view and
                    // store the force-update state.
                    if (response.platform_version_supported == false || response.app_version_supported == false) {

                        UserDefaultsHandler.saveForceUpdate(this, true)
                        runOnUiThread {
                            findViewById<ForceUpdate>(R.id.force_update).showForceUpdateView(response) {}
                        }

                    } else {
                        UserDefaultsHandler.saveForceUpdate(this, false)
                        findViewById<ForceUpdate>(R.id.force_update).hideForceUpdateView {}

                    }

                }

            }
        }
        }

    }


    /**
     * TRIM_MEMORY_UI_HIDDEN arrives when the app's UI leaves the screen; the stored flag makes the
     * next onStart run the version check.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            UserDefaultsHandler.saveAppstateBackground(this, true)
        }

    }

    fun setupNavBar() {

        // The branches depend on API level: 19–20 use a translucent status bar with a full-screen
        // layout, 21 uses the accent colour, 23 and above use a white bar, and 22 matches none of
        // them.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
            val decorView = window.decorView
            val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = uiOptions
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = resources.getColor(R.color.backgroundWhite);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT == 21) {
            window?.statusBarColor = Color.parseColor(UserDefaultsHandler.getAccentColor(this))
        }
        findViewById<CustomNavBar>(R.id.nav_bar).title = resources.getString(R.string.make_payment_heading)
        findViewById<CustomNavBar>(R.id.nav_bar).findViewById<ImageButton>(R.id.left_button).setImageDrawable(
            resources.getDrawable(R.drawable.back_arrow_rounded_golfscape_green)
        )
        findViewById<CustomNavBar>(R.id.nav_bar).findViewById<ImageButton>(R.id.left_button).imageTintList =
            resources.getColorStateList(R.color.blackColor)
        findViewById<CustomNavBar>(R.id.nav_bar).findViewById<TextView>(R.id.title_text_).setTextColor(resources.getColor(R.color.blackColor))
        findViewById<CustomNavBar>(R.id.nav_bar).findViewById<ImageButton>(R.id.left_button).setOnClickListener {
            finish()
            // for left to right slide transition
            overridePendingTransition(
                R.anim.slide_from_left,
                R.anim.slide_to_right
            )
        }


    }

    /**
     * Builds the static parts once: the add-card cell, the Pay button, link styling on both text
     * blocks, and the nav bar shadow.
     */
    fun applyStyling(){

        //settings cell logic
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            // Gives 20dp of horizontal margin on both sides of the add-card cell.
            setMargins(resources.getDimensionPixelSize(R.dimen._20dp),0, resources.getDimensionPixelSize(R.dimen._20dp),0)
        }

       val cell = SettingsCell(this, "Payments")
        findViewById<LinearLayout>(R.id.payment_section)?.addView(cell)
        cell.findViewById<TextView>(R.id.label).setText("Add Payment Card")
        cell.findViewById<TextView>(R.id.label).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen._12sp))
        cell.layoutParams = params
        cell.setOnClickListener { addAnotherCardTapped() }

        findViewById<View>(R.id.pay_button).findViewById<TextView>(R.id.btn_text).setText(resources.getString(R.string.pay_now))
        // Pay starts greyed until updateTotalValueDisplay sees a non-zero total with a selection.
        setContinueButtonDisabeled()
        findViewById<View>(R.id.pay_button).setOnClickListener(View.OnClickListener { payNowTapped() })



        findViewById<TextView>(R.id.payment_message).setLinkTextColor(resources.getColor(R.color.blackColor))
        // Links in the payment message are autolinked and styled but set not clickable, while the
        // terms links stay clickable.
        findViewById<TextView>(R.id.payment_message).setLinksClickable(false)
        findViewById<TextView>(R.id.payment_message).setAutoLinkMask(Linkify.ALL)
        findViewById<TextView>(R.id.payment_message).setTextColor(resources.getColor(R.color.blackColor))
        findViewById<TextView>(R.id.terms_of_use).setLinkTextColor(getaccentcolor())
        findViewById<TextView>(R.id.terms_of_use).setLinksClickable(true)
        findViewById<TextView>(R.id.terms_of_use).setAutoLinkMask(Linkify.ALL)
        // A tap anywhere on the terms text opens one fixed page in an external viewer, whatever
        // link was tapped.
        findViewById<TextView>(R.id.terms_of_use).setOnClickListener {
            val url = "https://teetime-portal.example/terms"
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            startActivity(i)
        }

        // scroll listeners need API 23; older versions always show the shadow
        if (Build.VERSION.SDK_INT >= 23) {
            // The shadow shows only while the view is scrolled below the top.
            findViewById<ScrollView>(R.id.scroll_view).setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                if (scrollY > 0) {
                    findViewById<CustomNavBar>(R.id.nav_bar).setBackgroundResource(R.drawable.shadow_bottom_background_backroung_color)
                } else {
                    findViewById<CustomNavBar>(R.id.nav_bar).setBackgroundResource(R.color.backgroundColor)
                }
            }
        } else {
            findViewById<CustomNavBar>(R.id.nav_bar).setBackgroundResource(R.drawable.shadow_bottom_background_backroung_color)
        }




    }

    /**
     * Uses checkout_public_key when app settings have one. Otherwise it looks up
     * checkoutPaymentGatwayKey by checkout_currency, using "aed" both as the default key and as
     * the value when the lookup misses.
     */
    fun addAnotherCardTapped() {
        val intent = Intent(this, AddCreditCardActivity::class.java)
        val appSettings = UserDefaultsHandler.getAppSettings(this)
        val appSettingsKey = appSettings?.checkout_public_key
        if(appSettingsKey != null){
            intent.putExtra("paymentGatwayKey", appSettingsKey)
        }else{
            intent.putExtra("paymentGatwayKey", CourseInfo.checkoutPaymentGatwayKey[UserDefaultsHandler.getAppSettings(this)?.checkout_currency ?: "aed"] ?: "aed")
        }
        intent.putExtra("property", property as Serializable?)
        // Request code 301 is shared with the confirmation screen launched in validatePayment.
        startActivityForResult(intent, 301);
        overridePendingTransition(R.anim.slide_up_transition, R.anim.no_change);
    }

    /**
     * Branches on resultCode 301, not requestCode, so either child activity can end up here. Any
     * 301 result without card_saved takes the nonce branch, and a missing nonce leaves it empty.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.wtf("returned", requestCode.toString() + "----" + resultCode.toString())

        if (resultCode == 301) {
            if (data?.getBooleanExtra("card_saved", false) == true) {
                // A missing or wrongly typed extra gives null, which setupPayementView turns into
                // an empty card and a null selectedCard.
                val paymentsData = data.getSerializableExtra("response") as? SaveCardResponse
               setupPayementView(paymentsData)
            } else {
                nonce = data?.getStringExtra("nonce") ?: ""
                useNonce = true
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Currency, one space, then the formatted price.
     */
    fun formatPrice(currency: String, price: Double): String {
        return currency + " " + GlobalFunctions.getformatedPrice(
            this,
            price
        )

    }


    fun setContinueButtonEnabeled() {
        findViewById<View>(R.id.pay_button).setBackgroundColor(getaccentcolor())
        findViewById<View>(R.id.pay_button).setClickable(true)
    }

    /**
     * Greys the button and clears clickable; validatePayment still returns early on a total that
     * is not above zero.
     */
    fun setContinueButtonDisabeled() {
        findViewById<View>(R.id.pay_button).setBackgroundColor(resources.getColor(R.color.borderColor))
        findViewById<View>(R.id.pay_button).setClickable(false)
    }

    fun payNowTapped() {
        validatePayment()

    }

    /**
     * With no card, the add-card screen opens instead of paying. Otherwise the selected payments
     * are sent with the chosen card's id, and back navigation stays blocked until the reply
     * arrives.
     */
    fun validatePayment(){
        if(selectedCard == null){
            //card not there.
            addAnotherCardTapped()
            return
        }

        //card is selected.
        if(!(totalValue > 0.0)){
            //amount is not valid
            return
        }
        findViewById<LoadingView>(R.id.loading_view).showLoadingView {  }
        canPerformBack = false
        val mestProp = CourseInfo.getLoggedInHomeCourse(this)
        val propyId = mestProp?.properyId ?: ""
        val memberId = UserDefaultsHandler.getLoggedInMemberData(this).membersID
        val cardId = selectedCard?.id ?: ""
        APIgolfscape_.makePayment(this, propyId, memberId, cardId, selectedPayments
        ) { success, response, msg ->
            runOnUiThread {
                // Back navigation and the loader are restored for every outcome; a failed payment
                // shows nothing further.
                canPerformBack = true
                findViewById<LoadingView>(R.id.loading_view).hideLoadingView {  }
                if (success) {
                    if (response != null && response.error == false) {
                        val intent = Intent(this, PaymentConfirmationActivity::class.java)
                        // The confirmation also uses request code 301, so its result goes through
                        // onActivityResult.
                        intent.putExtra("paymentsData", response as Serializable)
                        startActivityForResult(intent, 301);
                        overridePendingTransition(R.anim.slide_up_transition, R.anim.no_change);
                    }
                }
                Log.wtf("result is ", success.toString())
                Log.wtf("responsedata ", Gson().toJson(response))

            }

        }
    }


    /**
     * Puts a ClickableSpan with an empty onClick over the same range and flags, then drops the
     * URLSpan; the text keeps its link look but a tap does nothing.
     */
    protected fun makeLinkClickable(strBuilder: SpannableStringBuilder, span: URLSpan) {
        val start = strBuilder.getSpanStart(span)
        val end = strBuilder.getSpanEnd(span)
        val flags = strBuilder.getSpanFlags(span)
        // replaces the link with a span that ignores clicks
        val clickable: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
            }
        }
        strBuilder.setSpan(clickable, start, end, flags)
        strBuilder.removeSpan(span)
    }

    /**
     * Parses the HTML, neutralises every URL span, then sets LinkMovementMethod so the replacement
     * ClickableSpans receive the taps.
     */
    protected fun setTextViewHTML(text: TextView, html: String) {
        val sequence = Html.fromHtml(html)
        val strBuilder = SpannableStringBuilder(sequence)
        val urls = strBuilder.getSpans(0, sequence.length, URLSpan::class.java)
        for (span in urls) {
            makeLinkClickable(strBuilder, span)
        }
        text.text = strBuilder
        text.movementMethod = LinkMovementMethod.getInstance()
    }



    /**
     * While a payment is running the back key is ignored, with no feedback.
     */
    override fun onBackPressed() {
        if (canPerformBack) {
            super.onBackPressed()
            finish()
            // for left to right slide transition
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
        }

    }

    /**
     * OR sets the bits and AND with the inverse clears them. For example, flags 0b0110 with bits
     * 0b0100 switched off gives 0b0010; the attributes are written back so the window applies the
     * change.
     */
    fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
        val win = activity.window
        val winParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }

    // Custom URLSpan to prevent underlining
    private class URLSpanNoUnderline(url: String) : URLSpan(url) {
        /**
         * Keeps URLSpan's link colour and turns off only the underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }

    /**
     * Copies the current text and swaps each URLSpan for a no-underline span over the same range.
     */
    private fun stripUnderlines(textView: TextView) {
        val spannable: Spannable = SpannableString(textView.text)
        val spans = spannable.getSpans(0, spannable.length, URLSpan::class.java)
        for (span in spans) {
            val start = spannable.getSpanStart(span)
            val end = spannable.getSpanEnd(span)
            spannable.removeSpan(span)
            spannable.setSpan(URLSpanNoUnderline(span.url), start, end, 0)
        }
        // setText runs Linkify while autoLinkMask is non-zero, which would replace the new spans.
        // The mask is cleared for this one setText and then restored so later text is still
        // autolinked.
        val mask = textView.autoLinkMask
        textView.autoLinkMask = 0
        textView.text = spannable
        textView.autoLinkMask = mask
    }
}
