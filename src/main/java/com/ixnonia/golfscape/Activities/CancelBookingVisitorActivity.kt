/*
 * A visitor cancels a booking on this screen. Booking details arrive as intent extras, the message
 * is shown as HTML, and the stored card type and last four digits are displayed. The visitor
 * enters a card number and picks a reason. Tapping the reason field opens a picker with request
 * code 201. A result code of 101 returns the chosen index, which is stored in cancellationReason
 * and drives the detail box. The button runs validated() and then cancelMemberBooking; success
 * opens the booking view. onTrimMemory sets a background flag, and onStart uses it to re-check the
 * supported app version.
 */
package com.ixnonia.golfscape.Activities

import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.ixnonia.golfscape.CustomView.CustomInputFieldWithPlaceHolder
import com.ixnonia.golfscape.CustomView.CustomNavBar
import com.ixnonia.golfscape.CustomView.ErrorView
import com.ixnonia.golfscape.CustomView.LoadingView
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.BookingDetailSource
import com.ixnonia.golfscape.Model.CancelDetailObject
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler

import kotlinx.android.synthetic.main.activity_cancel_booking_visitor.*

class CancelBookingVisitorActivity : AppCompatActivity() {

    var cancelPlayer = false
    var cancel_details: CancelDetailObject? = null
    // Index into cancel_details.reason. It stays 0 until the picker returns a choice, and it is
    // sent to the API as the reason.
    var cancellationReason = 0
    var cancelPlayerMessage = ""
    var cancelBookingMessage = ""
    var cancellationPolicy = ""
    // Sent to the cancel request and forwarded to BookingViewActivity. It is an empty string when
    // the extra is absent.
    var bookingNumber = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cancel_booking_visitor)

        //get booking details info to display
        cancelPlayer = intent.getBooleanExtra("cancelPlayer", false)
        cancelPlayerMessage = intent.getStringExtra("cancelPlayerMessage") ?: ""
        cancelBookingMessage = intent.getStringExtra("cancelBookingMessage") ?: ""
        cancellationPolicy = intent.getStringExtra("cancellationPolicy") ?: ""
        bookingNumber = intent.getStringExtra("bookingNumber") ?: ""

        // The safe cast yields null when the extra is missing or of another type. Later reads use
        // ?. so the card labels and reasons stay empty instead of failing.
        cancel_details = intent.getSerializableExtra("cancel_details") as? CancelDetailObject?

        card_input.setVisitorMode()
        cancellation_reason.setVisitorMode()

        //set the cancel button text and colour
        yes_btn.setText(resources.getString(R.string.cancel_this_booking))
        // The colour goes on the inner label view found by id, not on the button container itself.
        yes_btn.findViewById<TextView>(R.id.button_label)
            .setBackgroundColor(resources.getColor(R.color.errorColor))

        //set on click for yes button
        yes_btn.setOnClickListener {
            cancelBooking()
        }

        //populate cancel policy text area
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            findViewById<TextView>(R.id.cancellation_policy_text).setText(
                Html.fromHtml(
                    cancelBookingMessage, Html.FROM_HTML_MODE_LEGACY
                ), TextView.BufferType.SPANNABLE
            )
        } else {
            findViewById<TextView>(R.id.cancellation_policy_text).setText(
                Html.fromHtml(
                    cancelBookingMessage
                ), TextView.BufferType.SPANNABLE
            )
        }

        //setup the nav bar and status bar
        setupNavBar()

        //apply the theming
        applyStyling()

        // set the card type and the last four digits for display
        findViewById<TextView>(R.id.card_type).setText(cancel_details?.card_type_text)
        findViewById<TextView>(R.id.last_4).setText(cancel_details?.card_last4_text)

        //disable keyboard for input field
        findViewById<CustomInputFieldWithPlaceHolder>(R.id.cancellation_reason).input_?.isFocusable =
            false

        // The reason input is made non-focusable so no keyboard appears. Making the placeholder
        // non-clickable leaves taps to the input's listener below, which opens the picker.
        findViewById<CustomInputFieldWithPlaceHolder>(R.id.cancellation_reason).findViewById<TextView>(
            R.id.placeholder
        )?.isClickable = false

        findViewById<CustomInputFieldWithPlaceHolder>(R.id.cancellation_reason).input_?.setOnClickListener {
            val intent = Intent(this, CancellationReasonSelectionActivity::class.java)
            // An empty list is sent when no details were passed, so the picker still receives a
            // reason extra.
            intent.putExtra(
                "reason",
                cancel_details?.reason ?: ArrayList<String>()
            )
            startActivityForResult(intent, 201)
            overridePendingTransition(R.anim.slide_up_transition, R.anim.no_change)

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Only resultCode is checked, not the 201 request code. Any code other than 101 leaves the
        // current selection unchanged. A missing data intent or index extra gives 0.
        if (resultCode == 101) {
            cancellationReason = data?.getIntExtra("index", 0) ?: 0
            reasonSelectionUpdate(cancellationReason)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    // Writes the reason text at index into the field and shows the detail box only for the last
    // reason. With 4 reasons, index 3 shows it and 0 to 2 hide it. If the reason list is null, the
    // size falls back to 1, so only index 0 counts as last.
    fun reasonSelectionUpdate(index: Int) {
        findViewById<CustomInputFieldWithPlaceHolder>(R.id.cancellation_reason).input_?.let {
            it.setText(
                cancel_details?.reason?.get(
                    index
                )
            )
        }

        if (index == (cancel_details?.reason?.size ?: 1) - 1) {
            findViewById<LinearLayout>(R.id.reason_detail_container).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.reason_detail_container).visibility = View.GONE
        }

        findViewById<CustomInputFieldWithPlaceHolder>(R.id.cancellation_reason).inputChangedAutomatically()
    }

    override fun onResume() {
        super.onResume()

        LogHelper.LogScreen(
            this, this, null,
            "E: C: Message", "Explore"
        )

    }

    override fun onStart() {
        super.onStart()

        // The flag is set by onTrimMemory when the UI is hidden, so the version check runs only on
        // a start that follows a trip to the background.
        if (UserDefaultsHandler.getAppstateBackground(this)) {
            APIgolfscape_.getSupportedAppVersion(
                this,
                Build.VERSION.SDK_INT.toString(),
                "2.0.7"
            ) { isSuccess, res, errorMessage ->
                if (isSuccess && res?.error == false) {

                    // The flag is cleared only on a response with error false. A failed check
                    // leaves it set and is retried on the next onStart.
                    UserDefaultsHandler.saveAppstateBackground(this, false)

                    // A null field counts as supported. Only an explicit false on either version
                    // saves the force-update flag and shows the force-update view.
                    if (res.platform_version_supported != false && res.app_version_supported != false) {
                        UserDefaultsHandler.saveForceUpdate(this, false)

                        force_update.hideForceUpdateView {

                        }
                    } else {
                        UserDefaultsHandler.saveForceUpdate(this, true)

                        runOnUiThread {
                            force_update.showForceUpdateView(res) {

                            }
                        }
                    }
                }
            }
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)

        // TRIM_MEMORY_UI_HIDDEN arrives when the app's UI leaves the screen, and it is used here
        // as the background marker.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            UserDefaultsHandler.saveAppstateBackground(this, true)
        }
    }

    // API 19 to 20 get a translucent status bar with a full-screen layout. API 21 alone gets the
    // stored accent colour. API 23 and up get an opaque bar in backgroundColor. API 22 matches
    // none of these branches.
    fun setupNavBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
            && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
        ) {
            // Translucent status bar
            setWindowFlag(
                this,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true
            )
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = resources.getColor(R.color.backgroundColor)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            // Color.parseColor throws IllegalArgumentException if the stored accent string is not
            // a parsable colour.
            window.statusBarColor =
                Color.parseColor(UserDefaultsHandler.getAccentColor(this, true))
        }

        findViewById<CustomNavBar>(R.id.nav_bar).title = "Cancel Booking"
        //set the theming for the nav bar
        findViewById<CustomNavBar>(R.id.nav_bar).findViewById<ImageButton>(R.id.left_button)
            .setImageDrawable(
                resources.getDrawable(
                    R.drawable.back_arrow_rounded_golfscape_green
                )
            )

        //set the buttons for the navbar
        findViewById<CustomNavBar>(R.id.nav_bar).findViewById<ImageButton>(R.id.left_button)
            .setOnClickListener {
                // The back arrow closes the screen with the same slide-out animation as
                // onBackPressed.
                finish()
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
            }
    }

    fun applyStyling() {
        yes_btn.label?.setTextColor(resources.getColor(R.color.white))
        findViewById<ErrorView>(R.id.error_view).visitorMode()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }

    // When on, the bits are ORed into the window flags; otherwise they are masked out with the
    // inverted bits. Example: flags 0b0101 with bits 0b0100 turned off gives 0b0001. Reassigning
    // attributes applies the change.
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

    // Checks run in order: card, then reason, then detail. The first failure shows its alert and
    // returns false. Detail text is required only when the last reason is selected.
    fun validated(): Boolean {
        if (findViewById<CustomInputFieldWithPlaceHolder>(R.id.card_input).input_?.text.isNullOrEmpty()) {
            findViewById<ErrorView>(R.id.error_view).showErrorMessage(
                "Please enter the credit card number that was used to make this booking.",
                "Alert"
            )
            return false
        }

        if (findViewById<CustomInputFieldWithPlaceHolder>(R.id.cancellation_reason).input_?.text.isNullOrEmpty()) {
            findViewById<ErrorView>(R.id.error_view).showErrorMessage(
                "Please select a cancellation reason.",
                "Alert"
            )
            // This uses the stored cancellationReason index, not the field text, to decide whether
            // the last reason was chosen.
            return false
        } else if (cancellationReason == (cancel_details?.reason?.size ?: 1) - 1 && findViewById<EditText>(
                R.id.cancellation_reason_detail
            ).text.isNullOrEmpty()
        ) {
            findViewById<ErrorView>(R.id.error_view).showErrorMessage(
                "Please provide details for your cancellation reason.",
                "Alert"
            )
            return false
        }

        return true
    }

    fun cancelBooking() {
        if (validated()) {

            // The loading view is not hidden on success, because the booking view is started on
            // top of this screen.
            findViewById<LoadingView>(R.id.loading_view).showLoadingView {

            }

            val sessionId = UserDefaultsHandler.getSessionId(this)
            val memberData = UserDefaultsHandler.getLoggedInMemberData(this)
            // The member email is the user id. It is an empty string when no member data is
            // stored.
            val userId = memberData?.email ?: ""
            val cardDetails = findViewById<CustomInputFieldWithPlaceHolder>(R.id.card_input).input_?.text.toString()
            val cancellationNote = findViewById<EditText>(R.id.cancellation_reason_detail)
            // The error branches move to the UI thread with runOnUiThread before hiding the loader
            // and showing the message.
            APIgolfscape_.cancelMemberBooking(
                this,
                sessionId,
                bookingNumber,
                userId,
                cardDetails,
                cancellationReason,
                cancellationNote.text.toString()
            ) { isSuccess, res, errorMessage ->
                if (isSuccess) {
                    // Success needs a non-null response with error false. Otherwise the response
                    // message is shown, falling back to the callback's errorMessage.
                    if (res != null && res?.error == false) {
                        val intent = Intent(this, BookingViewActivity::class.java)
                        intent.putExtra("bookingNumber", bookingNumber)
                        // The whole response object is passed on so the booking view can show it
                        // without another request.
                        intent.putExtra("bookingData", res)
                        intent.putExtra("source", BookingDetailSource.confirmation)

                        // This activity is not finished here, so it stays on the back stack below
                        // the booking view.
                        startActivity(intent)
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                    } else {
                        runOnUiThread {
                            findViewById<LoadingView>(R.id.loading_view).hideLoadingView {
                                findViewById<ErrorView>(R.id.error_view).showErrorMessage(
                                    res?.message
                                        ?: errorMessage
                                )
                            }
                        }
                    }
                } else { //request failed
                    runOnUiThread {
                        findViewById<LoadingView>(R.id.loading_view).hideLoadingView {
                            findViewById<ErrorView>(R.id.error_view).showErrorMessage(
                                res?.message
                                    ?: errorMessage
                            )
                        }
                    }
                }
            }
        }
    }
}
