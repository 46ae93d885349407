/*
 * Shows the cancellation reasons the caller passes in and returns the tapped row's position as the
 * activity result, then closes with a slide-down animation. onCreate reads the "reason" string
 * list, styles the status bar and nav bar, and binds the list to CancellationReasonAdapter.
 * onTrimMemory marks the app as backgrounded when its UI is hidden. The next onStart uses that
 * mark to ask the server whether this app and platform version are still supported, and shows or
 * hides the force-update view.
 */
package com.ixnonia.golfscape.Activities

import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ImageButton
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.ixnonia.golfscape.Adapter.CancellationReasonAdapter
import com.ixnonia.golfscape.CustomView.CustomNavBar
import com.ixnonia.golfscape.CustomView.ForceUpdate
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler

class CancellationReasonSelectionActivity : AppCompatActivity() {

    /**
     * Stays null if the caller sent no "reason" extra; the adapter then gets an empty list
     * instead.
     */
    var reason: ArrayList<String>? = null

    /**
     * Starts at 0 but is only sent back after a tap overwrites it with the tapped position.
     */
    var selectedIndex = 0

    var adapter: CancellationReasonAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cancellation_reason_selection)

        reason = intent.getStringArrayListExtra("reason")

        setupNavBar()

        applyStyling()

        adapter = CancellationReasonAdapter(
            this, reason ?: ArrayList())
        findViewById<ListView>(R.id.reason_list_view).setAdapter(adapter)

        findViewById<ListView>(R.id.reason_list_view).onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    i: Int,
                    l: Long
                ) {
                    // The position is zero-based, so tapping the third reason returns index 2
                    // under result code 101.
                    selectedIndex = i
                    val intent = Intent()
                    intent.putExtra("index", selectedIndex)
                    setResult(101, intent)
                    finish()
                    // The close button and back both leave without calling setResult, so the
                    // caller gets no "index" extra on those paths.
                    overridePendingTransition(R.anim.no_change, R.anim.slide_down_transition)
                }
            }

        findViewById<ListView>(R.id.reason_list_view).setVerticalScrollBarEnabled(false)

    }

    override fun onStart() {
        super.onStart()

        // The check runs only after onTrimMemory has flagged a trip to the background, so ordinary
        // starts skip the server call.
        if (UserDefaultsHandler.getAppstateBackground(this)) {
            APIgolfscape_.getSupportedAppVersion(
                this,
                Build.VERSION.SDK_INT.toString(),
                "2.0.7"
            ) { success, supportedVersion, msg ->
                if (success && (supportedVersion != null) && (supportedVersion.error == false)) {
                    // The flag is cleared only on an error-free reply, so a failed call leaves it
                    // set and the check repeats at the next onStart.
                    UserDefaultsHandler.saveAppstateBackground(this, false)
                    // A missing flag counts as supported; only an explicit false forces the update
                    if (supportedVersion.platform_version_supported != false && supportedVersion.app_version_supported != false) {
                        UserDefaultsHandler.saveForceUpdate(this, false)
                        findViewById<ForceUpdate>(R.id.force_update).hideForceUpdateView {}
                    } else {
                        UserDefaultsHandler.saveForceUpdate(this, true)
                        runOnUiThread {
                            findViewById<ForceUpdate>(R.id.force_update).showForceUpdateView(
                                supportedVersion
                            ) {}
                        }

                    }
                }
            }
        }

    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // TRIM_MEMORY_UI_HIDDEN arrives when none of the app's UI is visible any longer, which
        // this activity treats as going to the background.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            UserDefaultsHandler.saveAppstateBackground(this, true)
        }
    }

    fun setupNavBar() {

        // Applies only on API 19 and 20: the status bar turns translucent and content is laid out
        // beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
            val decorView = getWindow().getDecorView()
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }

        // From API 23, the translucent flag is dropped and the status bar is painted in
        // backgroundColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            val window: Window = getWindow()
            window.setStatusBarColor(getResources().getColor(R.color.backgroundColor))
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // API 21 alone takes its status bar colour from the stored accent colour; API 22 matches
        // none of the three branches.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = getWindow()
            window.statusBarColor =
                Color.parseColor(UserDefaultsHandler.getAccentColor(this, true))
        }
        findViewById<com.ixnonia.golfscape.CustomView.CustomNavBar>(R.id.nav_bar).title = "Cancellation Reason"
        findViewById<CustomNavBar>(R.id.nav_bar).findViewById<ImageButton>(R.id.left_button)
            .setImageDrawable(getResources().getDrawable(R.drawable.ic_close_golfsca_green))
        findViewById<CustomNavBar>(R.id.nav_bar).findViewById<ImageButton>(R.id.left_button)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    finish()
                    overridePendingTransition(R.anim.no_change, R.anim.slide_down_transition)
                }
            })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.no_change, R.anim.slide_down_transition)
    }

    /**
     * Sets or clears the given flag bits and then assigns the attributes back to the window so the
     * change takes effect. For example, flags 0b0110 with bits 0b0100 and on = false gives 0b0010.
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

    }


}
