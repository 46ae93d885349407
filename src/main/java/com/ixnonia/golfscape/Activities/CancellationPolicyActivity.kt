/*
 * Shows a cancellation policy passed in as an HTML string, under a two-line nav bar naming the
 * property and whether a booking is being modified. onCreate reads the intent extras before
 * setupNavBar runs, because the subtitle and the Lollipop status bar colour depend on modifyMode,
 * property and visitorMode. onTrimMemory marks the app as backgrounded when its UI is hidden. The
 * next onStart uses that mark to ask the server whether the OS and app versions are still
 * supported, then shows or hides the ForceUpdate view. Closing with the nav button or back slides
 * the screen down.
 */
package com.ixnonia.golfscape.Activities

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.ixnonia.golfscape.CustomView.CustomNavBarTwoLines
import com.ixnonia.golfscape.CustomView.ForceUpdate
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.GolfProperty
import com.ixnonia.golfscape.Model.ResponseModel.SupportedVersionResponse
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler

class CancellationPolicyActivity : AppCompatActivity() {

    var modifyMode = false
    var property: GolfProperty? = null

    var visitorMode = false // this is for knowing whether to use club or visitor scheme
    var cancellationMessage = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cancellation_policy)

        modifyMode = intent.getBooleanExtra("modifyMode", false)
        property = intent.getSerializableExtra("property") as? GolfProperty

        visitorMode = intent.getBooleanExtra("visitor", false)
        // This extra is required: if it is missing, the !! throws inside onCreate.
        cancellationMessage = intent.getStringExtra("cancellation_policy")!!


        findViewById<TextView>(R.id.cancellation_policy).text = cancellationMessage
        // From API 24, fromHtml takes a mode flag, and FROM_HTML_MODE_LEGACY keeps the older
        // parsing that the else branch gets from the one-argument overload; either result replaces
        // the plain text set just above.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            findViewById<TextView>(R.id.cancellation_policy).setText(Html.fromHtml(cancellationMessage, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE)
        } else {
            findViewById<TextView>(R.id.cancellation_policy).setText(Html.fromHtml(cancellationMessage), TextView.BufferType.SPANNABLE)
        }


        setupNavBar()
        applyStyling()
    }

    override fun onResume() {
        super.onResume()
        // Logs one of four screen names: E or C for explore or club, then M or B for modify or
        // book. For example, a visitor who is not modifying gives "E: B: Cancellation Policy"
        // under "Explore".
        if (visitorMode) {
            if (modifyMode) {
                LogHelper.LogScreen(this, this, null, "E: M: Cancellation Policy", "Explore")
            } else {
                LogHelper.LogScreen(this, this, null, "E: B: Cancellation Policy", "Explore")
            }
        } else {
            if (modifyMode) {
                LogHelper.LogScreen(this, this, null, "C: M: Cancellation Policy", "Club")
            } else {
                LogHelper.LogScreen(this, this, null, "C: B: Cancellation Policy", "Club")
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The check runs only while the saved background flag is true. If the call fails or the
        // reply has an error, the flag is left set, so the check repeats on the next onStart.
        if (UserDefaultsHandler.getAppstateBackground(this)) {
            // Sends the OS API level and a fixed app version string; the force-update view is
            // shown through runOnUiThread.
            APIgolfscape_.getSupportedAppVersion(this, android.os.Build.VERSION.SDK_INT.toString(), "2.0.7", { success: Boolean, response: SupportedVersionResponse?, msg: String ->

                if(success && response != null && response.error == false){

                    //valid response, now save to storage ...
                    UserDefaultsHandler.saveAppstateBackground(this,false)

                    // A null support flag counts as supported, and only an explicit false forces
                    // an update. For example, platform null with app false still forces it.
                    if(response.platform_version_supported != null && !response.platform_version_supported!! || response.app_version_supported != null && !response.app_version_supported!!){
                        // Version not supported
                        UserDefaultsHandler.saveForceUpdate(this,true)

                        this.runOnUiThread {
                            findViewById<ForceUpdate>(R.id.force_update).showForceUpdateView(response, {})
                        }
                    }else{
                        // Version supported
                        UserDefaultsHandler.saveForceUpdate(this,false)
                        findViewById<ForceUpdate>(R.id.force_update).hideForceUpdateView({})

                    }
                }
            })
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // TRIM_MEMORY_UI_HIDDEN is delivered when the app's UI leaves the screen, so it serves as
        // the background signal that onStart reads.
        if(level == TRIM_MEMORY_UI_HIDDEN)
            UserDefaultsHandler.saveAppstateBackground(this, true)
    }

    fun setupNavBar(){

        // On KitKat only, the status bar turns translucent and the layout draws beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        // From Marshmallow, the translucent flag is cleared and the bar is painted with the
        // background colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = resources.getColor(R.color.backgroundColor)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // Lollipop gets the club or visitor accent colour instead; API 22 matches none of these
        // branches and keeps the theme's status bar.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.parseColor(UserDefaultsHandler.getAccentColor(this, visitorMode))
        }

        //update nav bar
        findViewById<CustomNavBarTwoLines>(R.id.nav_bar).title = ("Cancellation Policy")
        // With modifyMode and a property named X, the subtitle reads "Modify Booking at X". A null
        // property gives an empty subtitle, or "Modify Booking at " when modifying.
        findViewById<CustomNavBarTwoLines>(R.id.nav_bar).subTitle = (if (modifyMode) "Modify Booking at ${property?.name ?: ""}" else property?.name ?: "")
        // Inside apply, findViewById runs on the nav bar, so the left button is looked up among
        // its own children.
        findViewById<CustomNavBarTwoLines>(R.id.nav_bar).apply {
            findViewById<ImageButton>(R.id.nav_bar_left_btn).setImageDrawable(resources.getDrawable(R.drawable.close_rounded))
            findViewById<ImageButton>(R.id.nav_bar_left_btn).setOnClickListener {
                this@CancellationPolicyActivity.finish()
                // no_change holds the screen underneath still while this one slides down, the same
                // exit as the back button.
                this@CancellationPolicyActivity.overridePendingTransition(R.anim.no_change, R.anim.slide_down_transition)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        this@CancellationPolicyActivity.finish()
        this@CancellationPolicyActivity.overridePendingTransition(R.anim.no_change, R.anim.slide_down_transition)
    }

    /**
     * Sets or clears the given bits in the window's layout flags; assigning win.attributes back is
     * what applies the change.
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

    fun applyStyling(){

    }
}
