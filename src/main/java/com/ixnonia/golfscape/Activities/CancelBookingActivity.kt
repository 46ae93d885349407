/*
 * Asks the member to confirm either leaving a booking or cancelling it, depending on the boolean
 * cancelPlayer intent extra, and then runs the chosen request. onCreate reads the extras, fills in
 * the heading and the yes button's label and handler, and renders the cancellation policy from
 * HTML. Either handler shows the loading view and calls the API with the session id, booking
 * number and member email. When the request succeeds, the handler opens BookingViewActivity with
 * the response; when it fails, it hides the loader and shows an error. onTrimMemory and onStart
 * share a stored background flag, so the supported-version check runs only on a start after the UI
 * was hidden.
 */
package com.ixnonia.golfscape.Activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.BookingDetailSource
import com.ixnonia.golfscape.Model.ResponseModel.MakeBookingResponse
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler
import kotlinx.android.synthetic.main.activity_cancel_booking.*
import java.io.Serializable

class CancelBookingActivity : AppCompatActivity() {

    /**
     * When true, the screen offers to remove only the logged-in member; when false, it cancels the
     * whole booking.
     */
    var cancelPlayer = false
    var cancelPlayerMessage = ""
    var cancelBookingMessage = ""
    var cancellationPolicy = ""
    /**
     * Sent to the API as the booking id and passed on to BookingViewActivity.
     */
    var bookingNumber = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cancel_booking)

        // A missing extra becomes false or an empty string, so the text views get empty text
        // instead of null.
        cancelPlayer = intent.getBooleanExtra("cancelPlayer", false)
        cancelPlayerMessage = intent.getStringExtra("cancelPlayerMessage") ?: ""
        cancelBookingMessage = intent.getStringExtra("cancelBookingMessage") ?: ""
        cancellationPolicy = intent.getStringExtra("cancellationPolicy") ?: ""
        bookingNumber = intent.getStringExtra("bookingNumber") ?: ""

        // The mode picks the heading message, the button label and which API method the yes button
        // calls.
        if(this.cancelPlayer){
            yes_btn.setText("Yes, remove myself")
            heading_text_view.text = cancelPlayerMessage

            yes_btn.setOnClickListener {
                removeMySelf()
            }
        } else {
            heading_text_view.text = cancelBookingMessage
            yes_btn.setText("Yes, cancel")

            yes_btn.setOnClickListener {
                cancelBooking()
            }
        }

        // API 24 and above need the flag-taking fromHtml overload; older devices use the
        // deprecated one-argument form. Both results are set as spannable text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cancellation_policy_text.setText(
                Html.fromHtml(
                    cancellationPolicy,
                    Html.FROM_HTML_MODE_LEGACY
                ), TextView.BufferType.SPANNABLE
            )
        } else {
            @Suppress("DEPRECATION")
            cancellation_policy_text.setText(Html.fromHtml(cancellationPolicy), TextView.BufferType.SPANNABLE)
        }

        setupNavBar()
        applyStyling()

        LogHelper.LogScreen(this, null, this, "Cancel Booking")
    }

    override fun onResume() {
        super.onResume()

        LogHelper.LogScreen(this, this, null, "C: C: Message", "Club")

    }

    override fun onStart() {
        super.onStart()

        // This flag is only set to true in onTrimMemory, so returning from the background is what
        // triggers the version check.
        val appBackground = UserDefaultsHandler.getAppstateBackground(this)
        if (appBackground) {
            APIgolfscape_.getSupportedAppVersion(
                this,
                Build.VERSION.SDK_INT.toString(),
                "2.0.7"
            ) { success, response, msg ->
                if (success && response != null && response.error == false) {
                    //Update to show no background

                    UserDefaultsHandler.saveAppstateBackground(
                        this,
                        false
                    )

                    // A null field counts as supported; only an explicit false forces an update.
                    // For example, null platform and true app support saves false and hides the
                    // view.
                    if (response.platform_version_supported != false
                        && response.app_version_supported != false
                    ) {

                        UserDefaultsHandler.saveForceUpdate(
                            this,
                            false
                        )
                        force_update.hideForceUpdateView {}
                    } else {
                        UserDefaultsHandler.saveForceUpdate(
                            this,
                            true
                        )

                        runOnUiThread {
                            force_update.showForceUpdateView(response) {}
                        }
                    }
                }
            }
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // TRIM_MEMORY_UI_HIDDEN is reported when the app's UI stops being visible, which is what
        // marks the app as backgrounded.
        if(level == TRIM_MEMORY_UI_HIDDEN) {
            UserDefaultsHandler.saveAppstateBackground(this, true)
        }
    }

    fun setupNavBar(){
        // On API 19–20 only, the status bar is made translucent and the layout is drawn behind it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        // On API 23 and above, translucency is cleared so the solid backgroundColor shows in the
        // status bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = resources.getColor(R.color.backgroundColor)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // Only API 21 gets the stored accent colour, parsed as a colour string.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.parseColor(UserDefaultsHandler.getAccentColor(this))
        }

        nav_bar.title = "Cancel Booking"

        nav_bar.findViewById<ImageButton>(R.id.left_button).setImageDrawable(resources.getDrawable(R.drawable.back_arrow_rounded))

        // The back arrow finishes with the same slide-right animation as the system back and the
        // "No" button.
        nav_bar.findViewById<ImageButton>(R.id.left_button).setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
        }
    }

    fun applyStyling(){
        // label may be null, so the colour is applied only when the button exposes one.
        yes_btn.label?.setTextColor(resources.getColor(R.color.errorColor))

        no_go_back_btn.label?.setTextColor(resources.getColor(R.color.subColor))

        no_go_back_btn.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
        }

        no_go_back_btn.setText("No, go back")

    }

    override fun onBackPressed() {
        super.onBackPressed()

        finish()
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)

    }

    /**
     * Sets or clears the flag bits and writes the attributes back, which is what applies the
     * change. For example, flags 0b1010 with bits 0b0010 and on=false gives 0b1000.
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


    /**
     * Removes only the logged-in member from the booking given by bookingNumber, then shows the
     * updated booking or an error.
     */
    fun removeMySelf(){

        loading_view.showLoadingView {  }

        val sessionID  = UserDefaultsHandler.getSessionId(this)

        val bookingID = bookingNumber

        // With no stored member data, an empty email is sent.
        val memberEmail = UserDefaultsHandler.getLoggedInMemberData(this)?.email ?: ""

        APIgolfscape_.removeMyselfFromTheBooking(this, sessionID, bookingID, memberEmail) { success: Boolean, response: MakeBookingResponse?, message: String ->

            if(success){
                // The response must exist and report error exactly false; a null response or null
                // error is handled as a failure.
                if(response?.error == false){

                    val intent = Intent(this@CancelBookingActivity, BookingViewActivity::class.java)
                    intent.putExtra("bookingNumber", bookingNumber)
                    intent.putExtra("bookingData", response as Serializable)
                    intent.putExtra("source", BookingDetailSource.confirmation as Serializable)
                    // Only this path adds cancel=true; cancelBooking sends the same extras without
                    // it.
                    intent.putExtra("cancel", true)
                    // This activity is not finished, so it stays on the back stack behind the
                    // booking view.
                    startActivity(intent)

                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)


                } else {
                    // View changes are wrapped in runOnUiThread so they reach the main thread
                    // whatever thread the callback runs on.
                    runOnUiThread {
                        loading_view.hideLoadingView {
                            // The server's message is preferred; the callback message is used when
                            // the response or its message is null.
                            error_view.showErrorMessage(response?.message ?: message)
                        }
                    }
                }
            } else {
                // This is the request-failure branch; it shows the error the same way as a
                // server-reported error.
                runOnUiThread {
                    loading_view.hideLoadingView {
                        error_view.showErrorMessage(response?.message ?: message)
                    }
                }
            }
        }
    }

    /**
     * Works like removeMySelf but calls cancelMemberBooking for the whole booking and leaves out
     * the cancel extra.
     */
    fun cancelBooking(){

        loading_view.showLoadingView {  }

        val sessionID  = UserDefaultsHandler.getSessionId(this)

        val bookingID = bookingNumber

        val memberEmail = UserDefaultsHandler.getLoggedInMemberData(this)?.email ?: ""

        APIgolfscape_.cancelMemberBooking(this, sessionID, bookingID, memberEmail) { success: Boolean, response: MakeBookingResponse?, message: String ->
            if(success){
                if(response?.error == false){

                    val intent = Intent(this@CancelBookingActivity, BookingViewActivity::class.java)
                    intent.putExtra("bookingNumber", bookingNumber)
                    intent.putExtra("bookingData", response as Serializable)
                    intent.putExtra("source", BookingDetailSource.confirmation as Serializable)
                    startActivity(intent)

                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                } else {
                    runOnUiThread {
                        loading_view.hideLoadingView {
                            error_view.showErrorMessage(response?.message ?: message)
                        }
                    }
                }
            } else {
                runOnUiThread {
                    loading_view.hideLoadingView {
                        error_view.showErrorMessage(response?.message ?: message)
                    }
                }
            }
        }
    }

}
