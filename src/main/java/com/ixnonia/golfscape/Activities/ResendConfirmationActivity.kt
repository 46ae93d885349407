/*
 * Screen where a member asks for a booking confirmation email to be resent. onCreate reads the
 * booking number from the launching intent and shows the member's email. It then styles the status
 * bar and nav bar and wires the Send button to sendConfirmation. That method shows a loading view,
 * calls the resend endpoint, and then either switches the screen to a Done state or shows an
 * error. Separately, onTrimMemory and onStart share a background flag kept in UserDefaultsHandler,
 * so a supported-version check runs each time the app returns from the background.
 */
package com.ixnonia.golfscape.Activities

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.ixnonia.golfscape.CustomView.CustomButton
import com.ixnonia.golfscape.CustomView.CustomNavBar
import com.ixnonia.golfscape.CustomView.ErrorView
import com.ixnonia.golfscape.CustomView.ForceUpdate
import com.ixnonia.golfscape.CustomView.LoadingView
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ResponseModel.SupportedVersionResponse
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler
import com.ixnonia.golfscape.getaccentcolor

class ResendConfirmationActivity : AppCompatActivity() {

    override fun onStart() {
        super.onStart()

        // The flag is cleared only inside a successful, error-free response, so a failed version
        // check runs again on the next start.
        if (UserDefaultsHandler.getAppstateBackground(this)) {

            // Sends the device SDK level as a string together with a fixed app version string.
            APIgolfscape_.getSupportedAppVersion(
                this, Build.VERSION.SDK_INT.toString(), "2.0.7"
            ) { status: Boolean, response: SupportedVersionResponse?, msg: String ->
                if (status && response?.error == false) {
                    UserDefaultsHandler.saveAppstateBackground(this, false)
                    // A null response field compared with false is not equal, so a missing field
                    // counts as supported; only an explicit false shows the force-update view.
                    if (response?.platform_version_supported == false || response?.app_version_supported == false) {
                        UserDefaultsHandler.saveForceUpdate(this, true)
                        runOnUiThread {
                            this.findViewById<ForceUpdate>(R.id.force_update)
                                .showForceUpdateView(response) {}
                        }
                    } else {
                        UserDefaultsHandler.saveForceUpdate(this, false)
                        this.findViewById<ForceUpdate>(R.id.force_update)
                            .hideForceUpdateView() {}
                    }
                }
            }
        }

    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // TRIM_MEMORY_UI_HIDDEN arrives when the app's whole UI is hidden, so this marks the app
        // as backgrounded for the next onStart check.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            UserDefaultsHandler.saveAppstateBackground(this, true)
        }

    }


    fun setupNavBar() {

        // Applies only on API 19 and 20: a translucent status bar with content laid out behind it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this@ResendConfirmationActivity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
            val decor = this@ResendConfirmationActivity.window.decorView
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        // On API 23 and up, the translucent flag is cleared and the bar gets backgroundColor. API
        // 21 is handled below with the stored accent colour. API 22 matches neither branch and
        // keeps the default bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            //This Code Changes the Color of the top bar to match the nav bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        setWindowFlag(this@ResendConfirmationActivity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            this.window.statusBarColor =  this.resources.getColor(R.color.backgroundColor)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            //This Code Changes the Color of the top bar to match the nav bar.
            this.getWindow().setStatusBarColor(Color.parseColor(UserDefaultsHandler.getAccentColor(this@ResendConfirmationActivity)))
        }

        this.findViewById<CustomNavBar>(R.id.nav_bar).title = "Resend Confirmation"
        this.findViewById<CustomNavBar>(R.id.nav_bar).findViewById<ImageButton>(R.id.left_button).setImageDrawable(resources.getDrawable(R.drawable.back_arrow_rounded))
        this.findViewById<CustomNavBar>(R.id.nav_bar).findViewById<ImageButton>(R.id.left_button).setOnClickListener {

            this.finish()
            this.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)

        }


    }

    /**
     * Sets bits with OR or clears them with AND-NOT. For example, flags 0b0101 with bits 0b0100
     * and on false gives 0b0001. Writing the attributes back is what applies the change to the
     * window.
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

    fun applyStyling() {

        // label is nullable, so the colour is set only when the button has one.
        this.findViewById<CustomButton>(R.id.yes_btn).label?.setTextColor(getaccentcolor())
        this.findViewById<CustomButton>(R.id.yes_btn).setText(" Send ")
        this.findViewById<CustomButton>(R.id.yes_btn).setOnClickListener {

            sendConfirmation()

        }


    }

    override fun onResume() {
        super.onResume()
        LogHelper.LogScreen(this, this, null, "C: Resend Confirmation", "Club")

    }
    fun sendConfirmation() {

        this.findViewById<LoadingView>(R.id.loading_view).showLoadingView() {}

        // bookingNumber is whatever onCreate read from the intent. Each UI change in the callback
        // is posted with runOnUiThread.
        APIgolfscape_.resendCondirmation(this, bookingNumber, "en") { status, response, msg ->
            if (status) {
                // A null response fails this check as well, so it falls to the error branch, where
                // msg is used as the message.
                if (response?.error == false) {
                    runOnUiThread {
                        this.findViewById<LoadingView>(R.id.loading_view).hideLoadingView() {
                            this.findViewById<TextView>(R.id.heading_text_view).setText(
                                if (!response?.message.isNullOrBlank()) {
                                    response?.message!!
                                } else {
                                    "Confirmation email Has been sent."
                                }
                            )
                            this.findViewById<CustomButton>(R.id.yes_btn).setText("Done")
                            // Replacing the listener makes a second tap close the screen instead
                            // of sending again.
                            this.findViewById<CustomButton>(R.id.yes_btn).setOnClickListener {

                                this.finish()
                                this.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)

                            }
                        }
                    }


                } else {

                    // Reached when the server reports an error or the response is null. The server
                    // message is preferred over the callback's msg.
                    runOnUiThread {
                        this.findViewById<LoadingView>(R.id.loading_view).hideLoadingView() {
                            this.findViewById<ErrorView>(R.id.error_view).showErrorMessage(
                                response?.message ?: msg
                            )
                        }
                    }

                }


            } else {

                // The request itself failed, so the error view shows the response message if there
                // is one, otherwise msg.
                runOnUiThread {
                    this.findViewById<LoadingView>(R.id.loading_view).hideLoadingView() {
                        this.findViewById<ErrorView>(R.id.error_view).showErrorMessage(
                            response?.message ?: msg
                        )
                    }
                }

            }
        }

    }

    override fun onBackPressed() {
        super.onBackPressed()
        this.finish()
        // Uses the same slide animation as the nav bar back button.
        this.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)

    }


    /**
     * Empty until onCreate assigns it from the intent.
     */
    var bookingNumber = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resend_confirmation)
        bookingNumber = intent.getStringExtra("bookingNumber")
        // Shows an empty email when no logged-in member data is stored.
        this.findViewById<TextView>(R.id.heading_text_view).setText("We will send a confirmation email to ${UserDefaultsHandler.getLoggedInMemberData(this)?.email?:""}")
        // These run after setContentView because both look up views from the inflated layout.
        setupNavBar()
        applyStyling()


        LogHelper.LogScreen(this,null, this,"Member - Resend Confirmation")

    }

}
