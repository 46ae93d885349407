/*
 * Runs the screen where a user asks for a password reset by email. onCreate loads the layout, then
 * sets up the status bar and nav bar and wires the send button; onResume logs the screen view each
 * time it appears. Tapping send checks the typed address, shows a loading view and calls the reset
 * endpoint. Its callback posts back to the main thread, which either turns the screen into a
 * confirmation with a "go back" button or shows an error.
 */
package com.ixnonia.golfscape.Activities

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity

import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler

import kotlinx.android.synthetic.main.activity_forgot_password.*

class ForgotPasswordActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)

        setupNavBar()
        applyStyling()
    }

    override fun onResume() {
        super.onResume()
        LogHelper.LogScreen(this, this, null, "Forgot Password", "Log In")
    }

    fun setupNavBar() {

        // KitKat: translucent status bar with content laid out behind it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        // From API 23 up, the translucent flag is cleared and the status bar takes the app
        // background color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = resources.getColor(R.color.backgroundColor)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // Only API 21 uses the user's accent color, parsed from its stored string. API 22 matches
        // no branch here, so it keeps the default status bar color.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.parseColor(UserDefaultsHandler.getAccentColor(this))
        }

        nav_bar.title = "Forgot Password"

        nav_bar.findViewById<ImageButton>(R.id.left_button).setImageDrawable(getResources().getDrawable(R.drawable.back_arrow_rounded))
        // Closing slides this screen out to the right, so it looks like moving back.
        nav_bar.findViewById<ImageButton>(R.id.left_button).setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
        }
    }

    fun applyStyling() {
        send_btn.label?.setTextColor(resources.getColor(R.color.golfscape_green))
        send_btn.label?.setText("Send")
        // After a successful reset this listener is replaced, so a later tap no longer sends.
        send_btn.setOnClickListener {
            sendClicked()
        }
    }

    fun sendClicked() {
        // Both checks read the inputField inside email_input. A blank entry fails the first check
        // before isValidEmail runs.
        if (!email_input.findViewById<EditText>(R.id.inputField).text.toString().isBlank() && GlobalFunctions.isValidEmail(email_input.findViewById<EditText>(R.id.inputField).text.toString())) {

            loading_view.showLoadingView {

            }

            // View changes in the callback are posted with runOnUiThread because views must be
            // touched on the main thread.
            APIgolfscape_.resterPassword(this, email_input.findViewById<EditText>(R.id.inputField).text.toString()) {result, response, error ->
                    runOnUiThread {
                        if (result) {

                            header_image.visibility = View.GONE

                            // The button is relabeled and now only closes the screen, so the
                            // request can't be sent twice from here.
                            send_btn.label?.setText("go back")
                            send_btn.setOnClickListener {
                                finish()
                                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
                            }

                            message.text = response?.message
                            email_input.visibility = View.GONE

                            loading_view.hideLoadingView {

                            }
                        }
                        else {

                            loading_view.hideLoadingView {

                            }
                            // The server's message is shown if there is one; otherwise the error
                            // value is shown.
                            error_view.showErrorMessage(response?.message ?: error)
                        }
                    }
            }
        }
        else {
            // No request was made, so hiding the loading view only resets the screen before the
            // prompt appears.
            loading_view.hideLoadingView {

            }
            error_view.showErrorMessage("Please enter a valid email")
        }
    }


    // Sets or clears the given window layout flags on the activity's window
    fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
        val win = activity.window
        val winParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            // ANDing with the inverted mask clears just those bits. For example, flags 0b1100 with
            // bits 0b0100 becomes 0b1000.
            winParams.flags = winParams.flags and bits.inv()
        }
        // Assigning the params back to the window is what makes it apply the changed flags.
        win.attributes = winParams
    }
}
