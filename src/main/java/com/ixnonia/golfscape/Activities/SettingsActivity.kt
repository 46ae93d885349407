/*
 * Settings screen that shows the stored home course and currency, opens the currency, card and
 * property screens, and logs the member out by wiping stored session data and restarting at login.
 * A background flag links the lifecycle methods: onTrimMemory sets it when the UI is hidden, and
 * the next onStart uses it to ask the server whether this platform and app version are still
 * supported. Based on that answer, onStart shows or hides the force update view. onActivityResult
 * refreshes the currency label after the currency screen returns.
 */
package com.ixnonia.golfscape.Activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ixnonia.golfscape.CourseInfo
import com.ixnonia.golfscape.CustomView.CustomNavBar
import com.ixnonia.golfscape.CustomView.ForceUpdate
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler
import com.ixnonia.golfscape.getTintedDrawable
import com.ixnonia.golfscape.getaccentcolor
import java.util.Date

class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // Nav Bar setup
        setupNavBar()
        // Style the Layout
        applyStyling()
        // Selected Home Course
        findViewById<TextView>(R.id.home_course_name).text = CourseInfo.getLoggedInHomeCourse(this)?.name

        // Currency
        findViewById<TextView>(R.id.currency_code).text = "Currency (${UserDefaultsHandler.getCurrency(this)})"
        // The selection screen is started with code 101, but onActivityResult tests resultCode
        // rather than requestCode, so the label only refreshes when that screen finishes with
        // result code 101.
        findViewById<LinearLayout>(R.id.currency_btn).setOnClickListener {
        val intent = Intent(this, CurrencySelectionActivity::class.java)
            startActivityForResult(intent, 101)
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
        }

        // Manage Cards
        findViewById<LinearLayout>(R.id.manage_cards_btn).setOnClickListener {
            val intent = Intent(this, ManageCardsActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
        }

        // Logout resets each stored value to an empty or default state (null course, empty lists,
        // blank session id, fixed default accent colour, flags false), so no member data remains
        // for the next screen.
        findViewById<LinearLayout>(R.id.logout_btn).setOnClickListener {
            // Logout

            CourseInfo.saveLoggedInHomeCourse(this, null)
            CourseInfo.saveMemberProperties(this, arrayListOf())

            UserDefaultsHandler.saveMemberLoggedIn(this,false)
            UserDefaultsHandler.saveSessionId(this,"")
            UserDefaultsHandler.saveAppSettings(this,null)
            UserDefaultsHandler.saveHomePageContent(this,null)

            UserDefaultsHandler.saveAccentColor(this, "#80C745")
            UserDefaultsHandler.saveLoggedInMemberProfile(this, null)
            UserDefaultsHandler.saveDeletedMembers(this, arrayListOf())
            UserDefaultsHandler.saveUsersContinueWithoutLogin(this, false)
            UserDefaultsHandler.savedate(this, Date())
            UserDefaultsHandler.saveUsersManuallySetCurrencySetting(this, false)
            UserDefaultsHandler.saveAccentColor(this, "#80C745")
            CourseInfo.saveLoggedInHomeCourse(this, null)
            LogHelper.setUserData(this, false,false, "null", false)
            val intent = Intent(this, AdvancedLoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // CLEAR_TASK together with NEW_TASK removes every activity in the task, so the login
            // screen becomes the only one and Back cannot return to Settings.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }

        // When no member is logged in, the logout row is hidden and the course selection row gets
        // no click listener here, so tapping it does nothing.
        if( UserDefaultsHandler.getMemberLoggedIn(this) == false){
            findViewById<LinearLayout>(R.id.logout_btn).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.course_selection_btn).setOnClickListener {
                val intent = Intent(this, PropertySelectionActivity::class.java)
                intent.putExtra("showBackButton", true)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            }
        }

        LogHelper.LogScreen(this, null, this, "User Settings")
    }

    override fun onResume() {
        super.onResume()
        LogHelper.LogScreen(this, this, null, "Settings", "Me" )
    }

    override fun onStart() {
        super.onStart()

        // The flag is only true after onTrimMemory saw the UI hidden, so the version check runs on
        // a return from the background, not on every start.
        if (UserDefaultsHandler.getAppstateBackground(this)) {
            APIgolfscape_.getSupportedAppVersion(this, Build.VERSION.SDK_INT.toString(), "2.0.7") { isSuccess, success, msg ->
                if (isSuccess) {
                    // The flag is cleared only after a non-error response, so a failed request
                    // leaves it set and the check is retried on the next onStart.
                    if (success?.error == false) {
                        UserDefaultsHandler.saveAppstateBackground(this, false)
                        // check to see if any new version is available
                        if (success.platform_version_supported != false && success.app_version_supported != false) {

                            UserDefaultsHandler.saveForceUpdate(this, false)
                            findViewById<ForceUpdate>(R.id.force_update).hideForceUpdateView { }

                        } else {

                            // prompt the app update
                            UserDefaultsHandler.saveForceUpdate(this, true)
                            // Showing the prompt is posted to the UI thread because it runs inside
                            // the network callback.
                            runOnUiThread() {

                                findViewById<ForceUpdate>(R.id.force_update).showForceUpdateView(success) {

                                }

                            }

                        }
                    }
                }
            }
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI has left the screen, which is the
        // point this screen treats as going to the background.
        if( level == TRIM_MEMORY_UI_HIDDEN){
            UserDefaultsHandler.saveAppstateBackground(this,true)
        }
    }

    fun setupNavBar(){
        // The status bar is set per API level: 19–20 use a translucent bar with a fullscreen
        // layout, 21 uses the accent colour, and 23+ uses the background colour resource. API 22
        // matches no branch and keeps the theme default.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            setWindowFlag(this,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,false)
            window.statusBarColor = this.resources.getColor(R.color.backgroundColor)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (Build.VERSION.SDK_INT == 21) {
            window.statusBarColor = Color.parseColor(UserDefaultsHandler.getAccentColor(this, true))
        }
        // Nav Bar
        findViewById<CustomNavBar>(R.id.nav_bar).title = "Settings"
        findViewById<CustomNavBar>(R.id.nav_bar).findViewById<ImageButton>(R.id.left_button).setImageDrawable(this.resources.getDrawable(R.drawable.back_arrow_rounded_golfscape_green))
        // Back from the nav bar uses the reverse slide, mirroring the forward slide used when this
        // screen's children open.
        findViewById<CustomNavBar>(R.id.nav_bar).findViewById<ImageButton>(R.id.left_button).setOnClickListener {
            this.finish()
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
        }
    }

    /**
     * Tints the three forward chevrons with the accent colour, so they follow the accent colour
     * stored for the member.
     */
    fun applyStyling(){
        findViewById<ImageView>(R.id.imageView4).setImageDrawable(getTintedDrawable(this.resources, R.drawable.ic_forward, this.getaccentcolor(true) ))
        findViewById<ImageView>(R.id.imageView5).setImageDrawable(getTintedDrawable(this.resources, R.drawable.ic_forward, this.getaccentcolor(true) ))
        findViewById<ImageView>(R.id.imageView6).setImageDrawable(getTintedDrawable(this.resources, R.drawable.ic_forward, this.getaccentcolor(true) ))
    }

    override fun onBackPressed() {
        // After the default back handling, the reverse slide animation is applied to match the nav
        // bar back button.
        super.onBackPressed()
        this.finish()
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * Sets or clears bits in the window's layout flags. For example, with flags 0b0110, bits
     * 0b0100 and on false, the result is 0b0010. The attributes are assigned back so the window
     * applies the change.
     */
    fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
        val win: Window = activity.window
        val winParams: WindowManager.LayoutParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == 101) {
            // Rereads the stored currency, because the selection screen saves its choice itself
            // rather than returning it in data.
            findViewById<TextView>(R.id.currency_code).text = "Currency (${UserDefaultsHandler.getCurrency(this)})"
        }
    }
}
