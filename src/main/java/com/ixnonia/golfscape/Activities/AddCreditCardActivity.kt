/*
 * Collects credit card details from a form, turns them into a payment token with CheckoutKit, and
 * returns the result to the calling screen through setResult with code 301. On create, the intent
 * supplies the property, the gateway key and the visitor flag. Text watchers format the card
 * number and expiry as the user types, mirror each field onto a card preview, and record the
 * detected brand in type. Pressing continue runs allvalidated, shows the loading view and starts
 * ConnectionTask, which tokenizes the card off the main thread and hands the token to
 * cardTokenCreated. cardTokenCreated either saves the card through the API for a logged-in member
 * or builds a CreditCardModel locally, then finishes the activity.
 */
package com.ixnonia.golfscape.Activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.checkout.CheckoutKit
import com.checkout.exceptions.CardException
import com.checkout.exceptions.CheckoutException
import com.checkout.models.Card
import com.checkout.models.CardTokenResponse
import com.ixnonia.golfscape.CourseInfo
import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.CreditCardIdentifier
import com.ixnonia.golfscape.Model.CreditCardModel
import com.ixnonia.golfscape.Model.GolfProperty
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler
import com.ixnonia.golfscape.getTintedDrawable
import com.ixnonia.golfscape.getaccentcolor
import kotlinx.android.synthetic.main.activity_add_credit_card.*
import java.io.IOException

class AddCreditCardActivity : AppCompatActivity() {

    /**
     * Read from the "property" extra; cardTokenCreated sends its properyId, or an empty string
     * when it is null, to the save-card call.
     */
    var property: GolfProperty? = null
    /**
     * Chooses the accent colour, the screen name that is logged and the visitor styling of the
     * inputs.
     */
    var visitorMode = false
    /**
     * Passed to CheckoutKit.getInstance when the card is tokenized; it is read from the
     * "paymentGatwayKey" extra under that exact spelling.
     */
    var paymentGatewayKey = ""
    /**
     * When true and a member is logged in, the token is saved server-side. It is also returned to
     * the caller as "card_saved".
     */
    var savecard = true
    /**
     * Lower-case brand name written by matchCard, or empty when no brand matches; the local result
     * path reads it.
     */
    var type = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_credit_card)

        // Data from intent
        property = intent.getSerializableExtra("property") as? GolfProperty
        // If the extra is absent, getStringExtra returns null, and assigning that to this non-null
        // String property throws at this line.
        paymentGatewayKey = intent.getStringExtra("paymentGatwayKey")
        visitorMode = intent.getBooleanExtra("visitor", false)


        setupNavBar()
        applyStyling()

        // In debug mode the four inputs are prefilled, and each one passes through the same
        // watchers that real typing triggers.
        if (CourseInfo.debugMode) {

            this.card_input.input_?.setText("4242424242424242")
            this.car_holder_name_input.input_?.setText("demo")
            this.expiry_input.input_?.setText("07/20")
            this.cvc_input.input_?.setText("100")

        }

    }

    override fun onResume() {
        super.onResume()

        // Visitor styling is applied in onResume rather than onCreate, so it is reapplied every
        // time the screen returns to the foreground.
        if (visitorMode) {
            LogHelper.LogScreen(this, this, null, "E: B: Add Credit Card", "Explore")
            this.card_input.setVisitorMode()
            this.car_holder_name_input.setVisitorMode()
            this.expiry_input.setVisitorMode()
            this.cvc_input.setVisitorMode()

        }
        else {
            LogHelper.LogScreen(this, this, null, "C: B: Add Credit Card", "Club")
        }
    }

    override fun onStart() {
        super.onStart()

        // The background flag is set by onTrimMemory, so the version check runs only after the UI
        // has been hidden, not on every start.
        if (UserDefaultsHandler.getAppstateBackground(this)) {

            APIgolfscape_.getSupportedAppVersion(this, Build.VERSION.SDK_INT.toString(), "2.0.7") { success, data, _ ->

                if (success && data != null && data.error == false) {
                    UserDefaultsHandler.saveAppstateBackground(this, false)

                    // A null support field passes this != false test, so only an explicit false on
                    // either field forces the update view.
                    if (data.platform_version_supported != false && data.app_version_supported != false) {
                        UserDefaultsHandler.saveForceUpdate(this, false)
                        this.force_update.hideForceUpdateView {}
                    } else {
                        UserDefaultsHandler.saveForceUpdate(this, true)
                        runOnUiThread {
                            this.force_update.showForceUpdateView(data) {}
                        }
                    }
                }
            }
        }

    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)

        // TRIM_MEMORY_UI_HIDDEN means the app's UI has left the screen; onStart uses the stored
        // flag to re-run the version check.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            UserDefaultsHandler.saveAppstateBackground(this, true)
        }
    }

    fun setupNavBar() {

        // The three version branches are disjoint: API 19–20 get a translucent layout, API 21 gets
        // the accent colour, and API 23 and later get the background colour. API 22 matches none
        // of them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)

            val decor = window.decorView
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            // The translucent flag is cleared here because statusBarColor has no visible effect
            // while FLAG_TRANSLUCENT_STATUS is set.
            window.statusBarColor = resources.getColor(R.color.backgroundColor)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {

            window.statusBarColor = Color.parseColor(UserDefaultsHandler.getAccentColor(this, visitorMode))
        }

        this.nav_bar.title = "Add Credit Card"
        this.nav_bar.findViewById<ImageButton>(R.id.left_button).setOnClickListener {
            finish()
            overridePendingTransition(R.anim.no_change, R.anim.slide_down_transition)
        }
    }

    fun applyStyling() {

        // Apply button color
        this.continue_button.background = getTintedDrawable(this.resources, R.drawable.cornered_12dp_white_color_, Color.parseColor(UserDefaultsHandler.getAccentColor(this, visitorMode)))
        this.continue_button.isClickable = true
        this.continue_button.setOnClickListener {

            saveCard()
        }

        // MULTIPLY blends the accent colour into the card background image, so the preview picks
        // up the theme tint.
        this.credit_card_visualisation.findViewById<ImageView>(R.id.card_background).setColorFilter(getaccentcolor(this, visitorMode), PorterDuff.Mode.MULTIPLY)

        this.card_input.input_?.addTextChangedListener(object : TextWatcher {
            // Holds the last formatted value. When the rewrite below calls this watcher again, the
            // text already equals current and the method returns at once, which stops an endless
            // loop.
            var current: String = ""
            override fun afterTextChanged(s: Editable?) {
                if (s.toString() != current) {
                    // Spaces and any other non-digits are stripped before regrouping, so pasted or
                    // edited text is normalised the same way as typed text.
                    val clean = s.toString().replace("[^\\d]".toRegex(), "")
                    // Above 16 digits, current stays at its previous value, and the replace below
                    // restores that text, which rejects the extra digit.
                    if (clean.length <= 16) {
                        val unformatted = StringBuilder()
                        for (i in clean.indices) {
                            // A space goes before every fourth digit after the first, e.g. clean
                            // "424242424" becomes "4242 4242 4".
                            if (i % 4 == 0 && i > 0) {
                                unformatted.append(" ")
                            }

                            unformatted.append(clean[i])
                        }

                        current = unformatted.toString()
                        // Input filters are cleared before the replace, so any filter on the field
                        // cannot block or trim the reformatted text.
                        s?.filters = arrayOf()
                    }

                    s?.replace(0, s.length, current, 0, current.length)
                    this@AddCreditCardActivity.credit_card_visualisation.findViewById<TextView>(R.id.card_number).text = s.toString()
                    // The brand is matched on the digits with whitespace removed, so the spaces
                    // added above do not affect detection.
                    matchCard(s?.replace("\\s".toRegex(), ""))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        this.expiry_input.input_?.addTextChangedListener(object : TextWatcher {
            var current: String = ""
            override fun afterTextChanged(s: Editable?) {
                if (s.toString() != current) {
                    val clean = s.toString().replace("[^\\d]".toRegex(), "")
                    // Works like the card number watcher: at most four digits, with a slash before
                    // the third, e.g. "0720" becomes "07/20" and a fifth digit is rejected.
                    if (clean.length <= 4) {
                        val unformatted = StringBuilder()
                        for (i in clean.indices) {
                            if (i % 2 == 0 && i > 0) {
                                unformatted.append("/")
                            }

                            unformatted.append(clean[i])
                        }

                        current = unformatted.toString()
                        s?.filters = arrayOf()
                    }

                    s?.replace(0, s.length, current, 0, current.length)

                    this@AddCreditCardActivity.credit_card_visualisation.findViewById<TextView>(R.id.expiry_date).text = s.toString()
                    // The placeholder shows the field label while the field is empty and the date
                    // pattern once text is present.
                    if (s.toString().isEmpty()) {
                        this@AddCreditCardActivity.expiry_input.placeholderText = resources.getString(R.string.expiry_date)
                    } else {
                        this@AddCreditCardActivity.expiry_input.placeholderText = resources.getString(R.string.expiry_date_pattern)
                    }


                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        this.car_holder_name_input.input_?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                this@AddCreditCardActivity.credit_card_visualisation.findViewById<TextView>(R.id.card_holder_name).text = s.toString()

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // The CVC is limited to four characters and uses a numeric keyboard. No other CVC check
        // exists besides allvalidated's blank test.
        this.cvc_input.input_?.filters = arrayOf(InputFilter.LengthFilter(4))
        this.cvc_input.input_?.inputType = (InputType.TYPE_CLASS_NUMBER)


    }

    /**
     * Called on each card number change, so the brand icon and type always follow the latest
     * digits.
     */
    fun matchCard(number: String?) {

        val match = CreditCardIdentifier.matchCardNumber(number ?: "")
        if (match != null) {
            // The drawable is looked up by name from the lower-cased brand name, so each brand
            // that CreditCardIdentifier can return needs a drawable with that name.
            this.credit_card_visualisation.findViewById<ImageView>(R.id.card_image).setImageDrawable(this.resources.getDrawable(GlobalFunctions.getDrawableIdentifier(this, match.name!!.toLowerCase())))
            this.credit_card_visualisation.findViewById<ImageView>(R.id.card_image).visibility = View.VISIBLE

            // Save credit card type
            type = match.name?.toLowerCase() ?: ""

        } else {

            this.credit_card_visualisation.findViewById<ImageView>(R.id.card_image).visibility = View.INVISIBLE
            type = ""

        }

    }

    fun saveCard() {

        // If validation fails, allvalidated has already shown the error, and no request is made.
        if (allvalidated()) {

            this.loading_view.showLoadingView {
                // The task starts only from the loading view's callback, so the request begins
                // after the loading view is displayed.
                ConnectionTask().execute()
            }
        }
    }

    /**
     * An inner class, so it can read the form fields and call the activity's methods. Its String
     * result is always empty and goes unused.
     */
    inner class ConnectionTask : AsyncTask<String, Void, String>() {

        override fun doInBackground(vararg urls: String): String {

            try {

                // With text like "07/20", split gives ["07", "20"]. Any other number of parts
                // leaves month and year as empty strings, and Card receives those.
                val date = this@AddCreditCardActivity.expiry_input.input_?.text?.split("(/)".toRegex())
                var monthExp = ""
                var yearExp = ""

                if (date != null && date.size == 2) {
                    monthExp = date.first()
                    yearExp = date.last()
                }

                val number = this@AddCreditCardActivity.card_input.input_?.text.toString().replace("\\s".toRegex(), "")

                val card = Card(number, this@AddCreditCardActivity.car_holder_name_input.input_?.text.toString(), monthExp, yearExp, this@AddCreditCardActivity.cvc_input.input_?.text.toString())

                Log.wtf("test", "test")
                // The token request runs synchronously here, on the task's background thread.
                val checkoutKit = CheckoutKit.getInstance(this@AddCreditCardActivity.paymentGatewayKey)

                checkoutKit!!.setEnvironment(CourseInfo.checkoutEnvironment)

                val response = checkoutKit.createCardToken(card)

                if (!response.hasError) {

                    val tokenResponse = response.model as CardTokenResponse
                    // This call happens on the background thread; cardTokenCreated moves to the UI
                    // thread itself in its local branch.
                    this@AddCreditCardActivity.cardTokenCreated(tokenResponse.cardToken)

                } else {
                    // Every failure path posts the error to the UI thread, because error_view and
                    // loading_view are views.
                    runOnUiThread {
                        showErrorMessage(response.error.message)
                    }
                }

            } catch (e: CardException) {
                runOnUiThread {
                    showErrorMessage(e.message
                            ?: "There was a problem processing your credit card. please double check your payment information and try again.")
                }
            } catch (e: CheckoutException) {
                runOnUiThread {
                    showErrorMessage(e.message
                            ?: "There was a problem processing your credit card. please double check your payment information and try again.")
                }
            } catch (e: IOException) {
                e.printStackTrace()
                runOnUiThread {
                    showErrorMessage(e.message
                            ?: "There was a problem processing your credit card. please double check your payment information and try again.")
                }
            }

            return ""

        }
    }

    /**
     * Two paths produce the result: a server save for logged-in members when savecard is set, and
     * otherwise a local CreditCardModel built from the form. Both finish with result code 301 and
     * the token under "nonce".
     */
    fun cardTokenCreated(token: String) {

        if (savecard && UserDefaultsHandler.getMemberLoggedIn(this)) {

            APIgolfscape_.saveCard(this, UserDefaultsHandler.getSessionId(this), UserDefaultsHandler.getLoggedInMemberData(this).email
                    ?: "", property?.properyId ?: "", token, "en") { success, response, error ->

                if (success && response != null && !response.error) {

                    // return result
                    val returnIntent = Intent()
                    returnIntent.putExtra("card_saved", savecard)
                    // The returned card is the first entry of the server's card list. Calling
                    // first() throws if that list is present but empty.
                    returnIntent.putExtra("card", response.cards?.first())
                    returnIntent.putExtra("cards", response.cards)
                    returnIntent.putExtra("nonce", token)
                    returnIntent.putExtra("response", response)
                    setResult(301, returnIntent)

                    this.finish()

                    overridePendingTransition(R.anim.no_change, R.anim.slide_down_transition)

                } else {

                    runOnUiThread {

                        // The server's message is preferred; the callback's error text is used
                        // when there is no response.
                        this.error_view.showErrorMessage(response?.message
                                ?: error)
                        this.loading_view.hideLoadingView {}
                    }
                }

            }
        } else {

            // This branch runs on the background thread of ConnectionTask, so the views are read
            // and the activity finished inside runOnUiThread.
            runOnUiThread {

                // return result
                val returnIntent = Intent()
                returnIntent.putExtra("card_saved", savecard)


                // The expiry is parsed the same way as in doInBackground, so the model holds the
                // same month and year that were sent for tokenization.
                val models = this.expiry_input.input_?.text?.split("(/)".toRegex())
                var monthExp = ""
                var yearExp = ""

                if (models != null && models.size == 2) {
                    monthExp = models.first()
                    yearExp = models.last()
                }

                val number = this.card_input.input_?.text.toString().replace("\\s".toRegex(), "")

                // The card type comes from the last matchCard call; a number that no brand matches is shown as a Visa card.
                val card = CreditCardModel(number, monthExp, yearExp, "", this.car_holder_name_input.input_?.text.toString())
                card.type = type.ifEmpty { "visa" }

                returnIntent.putExtra("card", card)
                returnIntent.putExtra("nonce", token)
                setResult(301, returnIntent)

                this.finish()

                overridePendingTransition(R.anim.no_change, R.anim.slide_down_transition)

            }
        }
    }

    fun showErrorMessage(message: String) {
        this.error_view.showErrorMessage(message)
        // Every refusal hides the loading view, so the form can be submitted again.
        this.loading_view.hideLoadingView {}
    }

    /**
     * Checks only that each field is non-blank, in a fixed order: number, expiry, name, CVC. The
     * first blank field sets the message, and a later blank field is not reported.
     */
    fun allvalidated(): Boolean {

        var error = ""
        if (this.card_input.input_?.text.isNullOrBlank()) {
            error = "Card Number is required"

        } else if (this.expiry_input.input_?.text.isNullOrBlank()) {
            error = "Credit card expiration is not valid"

        } else if (this.car_holder_name_input.input_?.text.isNullOrBlank()) {
            error = "Card holder name is required."

        } else if (this.cvc_input.input_?.text.isNullOrBlank()) {
            error = "Security / CVC is required"
        }

        // An error also hides the loading view through showErrorMessage, although saveCard has not
        // yet shown it at this point.
        if (error.isNotEmpty()) {
            showErrorMessage(error)
        }
        return error.isEmpty()
    }

    override fun onBackPressed() {
        super.onBackPressed()

        finish()
        // The same slide-down transition as the nav bar's back button, so both exits look alike.
        overridePendingTransition(R.anim.no_change, R.anim.slide_down_transition)
    }

    /**
     * Turns the given bits on with OR, or off with AND against their inverse, leaving the other
     * window flags as they are.
     */
    fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
        val win = activity.window
        val winParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        // The attributes are assigned back to the window, so that the changed flags take effect.
        win.attributes = winParams
    }

}
