/*
 * Shows the supported currencies in a list; tapping one saves its code as the user's currency,
 * marks the currency as manually set, returns result code 101 and closes with a slide animation.
 * onTrimMemory and onStart work as a pair: when the UI is hidden, a background flag is saved, and
 * on the next start the app-version endpoint is queried. The response decides whether the
 * force-update view is shown or hidden. setupNavBar sets the status bar for each API level and
 * wires the back button.
 */
package com.ixnonia.golfscape.Activities

import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import com.ixnonia.golfscape.Adapter.CurrencyAdapter
import com.ixnonia.golfscape.CourseInfo
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler
import kotlinx.android.synthetic.main.activity_currency_selection.*

class CurrencySelectionActivity : AppCompatActivity() {

    var adapter: CurrencyAdapter? = null
    // Position of the saved currency in the list, set in onCreate; indexOfFirst gives -1 when no
    // entry's code matches.
    var selectedIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_currency_selection)

        setupNavBar()
        applyStyling()

        val currencies = CourseInfo.getSupportedCurrencies(this)
        adapter = CurrencyAdapter(this, currencies)

        currency_list_view.adapter = adapter
        currency_list_view.setOnItemClickListener { parent, view, position, id ->
            UserDefaultsHandler.saveUsersManuallySetCurrencySetting(this, true)
            // An entry with a null code is skipped: the manual flag is already saved, but no
            // currency is stored, no result is set and the screen stays open.
            currencies[position].code?.let {
                UserDefaultsHandler.saveCurrency(this, it)
                val returnIntent = Intent()
                // The caller can check for 101 to learn that a new currency was stored.
                setResult(101, returnIntent)
                finish()
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
            }
        }

        selectedIndex =
            currencies.indexOfFirst { it.code == UserDefaultsHandler.getCurrency(this) }
        currency_list_view.isVerticalScrollBarEnabled = false

        LogHelper.LogScreen(
            this,
            null,
            this,
            "Currency Selection"
        )
    }

    override fun onResume() {
        super.onResume()
        LogHelper.LogScreen(
            this,
            this,
            null,
            "Settings: Currency",
            "Me"
        )
    }

    override fun onStart() {
        super.onStart()

        // This is true only after onTrimMemory reported the UI as hidden, so the version check
        // runs when returning from the background, not on every start.
        if (UserDefaultsHandler.getAppstateBackground(this)) {
            APIgolfscape_.getSupportedAppVersion(
                this,
                Build.VERSION.SDK_INT.toString(),
                "2.0.7"
            ) { success, response, msg ->
                if (success && response?.error == false) {
                    // The flag is cleared only after a successful, error-free response, so a
                    // failed request leaves it set and the check repeats on the next start.
                    UserDefaultsHandler.saveAppstateBackground(this, false)
                    // A null field counts as supported; only an explicit false for either the
                    // platform or the app version takes the force-update branch.
                    if (response.platform_version_supported != false && response.app_version_supported != false) {
                        UserDefaultsHandler.saveForceUpdate(this, false)

                        force_update.hideForceUpdateView {
                        }

                    } else {
                        UserDefaultsHandler.saveForceUpdate(this, true)
                        runOnUiThread {
                            force_update.showForceUpdateView(response) {
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // TRIM_MEMORY_UI_HIDDEN is sent when all of the app's UI has left the screen, which this
        // code treats as being in the background.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            UserDefaultsHandler.saveAppstateBackground(this, true)
        }
    }

    fun setupNavBar() {
        // API 19 and 20 only: the status bar is made translucent and the layout is drawn beneath
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = resources.getColor(R.color.backgroundColor)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // Set Status Bar Color for Lollipop only
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            // getAccentColor must return a string Color.parseColor accepts, such as "#RRGGBB", or
            // parseColor throws.
            window.statusBarColor = Color.parseColor(UserDefaultsHandler.getAccentColor(this))
        }

        nav_bar.title = "Currency"
        nav_bar.findViewById<ImageButton>(R.id.left_button).setImageDrawable(
            resources.getDrawable(
                R.drawable.back_arrow_rounded_golfscape_green
            )
        )
        // This leaves the same way as a list choice but without setResult, so the caller receives
        // no 101 result.
        nav_bar.findViewById<ImageButton>(R.id.left_button).setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }

    // Sets or clears only the given bits of the window's layout flags, then reassigns
    // window.attributes so the change takes effect.
    fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
        val window = activity.window
        val layoutParams = window.attributes
        if (on) {
            layoutParams.flags = layoutParams.flags or bits
        } else {
            // Example: flags 0b0110 with bits 0b0100 gives 0b0110 and 0b1011 = 0b0010.
            layoutParams.flags = layoutParams.flags and bits.inv()
        }
        window.attributes = layoutParams
    }

    fun applyStyling() {}
}
