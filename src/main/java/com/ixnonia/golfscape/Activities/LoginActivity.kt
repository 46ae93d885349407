/*
 * Runs the member login screen: it draws content under a transparent status bar, styles the login
 * and forgot-password buttons, and checks the typed email and password before calling the login
 * API. A successful login stores the session and the member's properties, then opens either
 * property selection or the home screen. The app-version check in onStart runs only after
 * onTrimMemory has recorded that the UI went into the background, and a successful check clears
 * that record again.
 */
package com.ixnonia.golfscape.Activities

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixnonia.golfscape.CourseInfo
import com.ixnonia.golfscape.CustomView.CustomInputFieldWithPlaceHolder
import com.ixnonia.golfscape.CustomView.ForceUpdate
import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Messages
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler
import com.ixnonia.golfscape.getTintedDrawable
import com.ixnonia.golfscape.getaccentcolor

class LoginActivity : AppCompatActivity() {
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login)

        // On API 19–20 the status bar is made translucent with a window flag; on 21 and later that
        // flag is cleared and the bar is coloured transparent instead, so the fullscreen layout
        // flags let content show behind it on both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < 21) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val window = window
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag is cleared so that the transparent status bar colour set next
            // is the one that shows.
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = Color.TRANSPARENT
        }

        // Must run after setContentView, because applyStyling looks up views from this layout.
        applyStyling()

    }

    override fun onResume() {
        super.onResume()
        LogHelper.LogScreen(this, this, null, "Log In", "Log In")
    }



    override fun onStart() {
        super.onStart()

        // The background flag stays true until a check succeeds, so a failed request or an error
        // response makes the check run again on the next start.
        if (UserDefaultsHandler.getAppstateBackground(this)) {

            // Sends the device SDK level as a string together with the fixed app version "2.0.7".
            APIgolfscape_.getSupportedAppVersion(this, (Build.VERSION.SDK_INT).toString(), "2.0.7") { success, supportedAppVersionResponse, error ->
                if (success && supportedAppVersionResponse?.error == false) {

                    UserDefaultsHandler.saveAppstateBackground(this, false)
                    // Comparing with false means a null support field counts as supported, so only
                    // an explicit false forces the update screen.
                    if (supportedAppVersionResponse.platform_version_supported == false || supportedAppVersionResponse.app_version_supported == false) {
                        UserDefaultsHandler.saveForceUpdate(this, true)
                        runOnUiThread {
                            findViewById<ForceUpdate>(R.id.force_update).showForceUpdateView(supportedAppVersionResponse) {
                            }
                        }
                    } else {
                        // Both versions are supported here, so the stored force-update flag is
                        // cleared and the overlay is hidden.
                        UserDefaultsHandler.saveForceUpdate(this, false)
                        findViewById<ForceUpdate>(R.id.force_update).hideForceUpdateView() {
                        }
                    }
                }
            }
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)

        // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI has been hidden, so it marks the
        // app as backgrounded for the next onStart check.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            UserDefaultsHandler.saveAppstateBackground(this, true)
        }
    }

    /**
     * The email is checked first, so empty email and password fields show only the email message;
     * the !! cannot fail because the blank check before it short-circuits the &&.
     */
    fun validateInputs(): Boolean {
        if (!findViewById<CustomInputFieldWithPlaceHolder>(R.id.email_input).findViewById<EditText>(R.id.input).text.isNullOrBlank() && GlobalFunctions.isValidEmail(findViewById<CustomInputFieldWithPlaceHolder>(R.id.email_input).findViewById<EditText>(R.id.input).text!!)) {
            if (findViewById<CustomInputFieldWithPlaceHolder>(R.id.password_input).findViewById<EditText>(R.id.input).text.isNullOrBlank()) {
                findViewById<TextView>(R.id.error_heading).text = Messages.passwordRequired
                showErrorView()
                return false

            } else {
                return true
            }


        } else {
            findViewById<TextView>(R.id.error_heading).text = Messages.emailNotValid
            showErrorView()
            return false
        }
    }


    fun showErrorView() {
        // Alpha is reset to 1 so the banner shows again on repeated errors, even after an earlier
        // fade has left it at 0.
        findViewById<LinearLayout>(R.id.error_container).alpha = 1f
        findViewById<LinearLayout>(R.id.error_container).visibility = View.VISIBLE
        // The banner stays visible for 1000 ms, then fades over 1 ms and is set to INVISIBLE once
        // the animation ends.
        findViewById<LinearLayout>(R.id.error_container).animate().alpha(0f)
                .setDuration(1)
                .setStartDelay(1000)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        findViewById<LinearLayout>(R.id.error_container).visibility = View.INVISIBLE
                    }
                })
    }


    fun showLoading() {
        // INVISIBLE rather than GONE keeps the overlay's layout space when it is hidden.
        findViewById<LinearLayout>(R.id.loading_view).visibility = View.VISIBLE

    }

    fun hideLoading() {
        findViewById<LinearLayout>(R.id.loading_view).visibility = View.INVISIBLE
    }


    fun applyStyling() {
        // The accent colour is stored as a string and parsed each time; Color.parseColor throws
        // IllegalArgumentException if the stored text is not a colour.
        findViewById<AppCompatButton>(R.id.login_btn).setBackgroundDrawable(resources.getTintedDrawable(R.drawable.input_background, Color.parseColor(UserDefaultsHandler.getAccentColor(this))))
        findViewById<AppCompatButton>(R.id.login_btn).setTextColor(resources.getColor(R.color.white))
        findViewById<AppCompatButton>(R.id.login_btn).setOnClickListener {
            loginTapped()
        }

        findViewById<Button>(R.id.forgot_bassword_btn).setTextColor(this.getaccentcolor())
        findViewById<Button>(R.id.forgot_bassword_btn).setOnClickListener {
            val intent = Intent(this, ForgotPasswordActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
        }
    }

    fun loginTapped() {
        // Nothing is sent and no loader is shown unless validation passes, and validation has
        // already shown its own error.
        if (validateInputs()) {
            showLoading()
            // Sends the raw email and password text together with the stored push token; the
            // callback's work is wrapped in runOnUiThread because it updates views.
            APIgolfscape_.loginMember(this,
                    findViewById<CustomInputFieldWithPlaceHolder>(R.id.email_input).findViewById<EditText>(R.id.input).text.toString(),
                    findViewById<CustomInputFieldWithPlaceHolder>(R.id.password_input).findViewById<EditText>(R.id.input).text.toString(),
                    UserDefaultsHandler.getPushToken(this), { success, membersLoginResponse, error ->

                runOnUiThread {
                    if (success) {
                        if (membersLoginResponse != null) {
                            // A null session id is saved as an empty string.
                            UserDefaultsHandler.saveSessionId(this, membersLoginResponse?.appSessionId
                                    ?: "")
                           if(membersLoginResponse!!.properties != null) {
                               CourseInfo.saveMemberProperties(this, membersLoginResponse!!.properties!!)
                           }
                            // The elvis binds tighter than >, so null properties count as 0: for
                            // example 3 properties open selection, 1 property is saved as the home
                            // course before Home opens, and 0 or null go straight to Home.
                            if (membersLoginResponse?.properties?.size ?: 0 > 1) {
                                val intent = Intent(this, PropertySelectionActivity::class.java)
                                // NEW_TASK with CLEAR_TASK empties the back stack, so pressing
                                // back cannot return to this login screen.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                finish()
                                startActivity(intent)
                                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                            } else {
                                if (membersLoginResponse?.properties?.size == 1) {
                                    CourseInfo.saveLoggedInHomeCourse(this,membersLoginResponse?.properties!![0])
                                }
                            val intent = Intent(this, Home::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            finish()
                            startActivity(intent)
                            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                            }

                        } else {
                            // A success with no response body falls back to showing the error
                            // text.
                            findViewById<TextView>(R.id.error_heading).text = error
                            showErrorView()
                            hideLoading()

                        }
                    } else {
                        if (membersLoginResponse != null) {
                            // A failed login whose response flags golfscape_membership opens a
                            // message screen without finishing this one, so the user can come back
                            // to it.
                            if (membersLoginResponse.golfscape_membership) {

                                hideLoading()
                                val intent = Intent(this, Temorary_golfscapeMessageActivity::class.java)
                                startActivity(intent)
                                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                            } else {
                                findViewById<TextView>(R.id.error_heading).text = error
                                showErrorView()
                                hideLoading()
                            }
                        } else {

                            // With no response body the error text is shown as is, and the loader
                            // is hidden so the user can try again.
                            findViewById<TextView>(R.id.error_heading).text = error
                            showErrorView()
                            hideLoading()
                        }
                    }
                }
            })

        }
    }


    // convenience method for translucent methods
    fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
        // Bits are OR-ed in to set them or AND-ed with their inverse to clear them, leaving every
        // other flag unchanged.
        val win = activity.window
        val winParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        // The changed attributes are assigned back to the window so the new flags take effect.
        win.attributes = winParams
    }


}
