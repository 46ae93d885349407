/*
 * Shows a member's booking history in a swipe-to-refresh list. onCreate reads the launch extras
 * and styles the status bar and nav bar, then fetchData calls the booking history API. On success,
 * updateUI builds a fresh BookingsAdapter from the response; on failure, the loading view gives
 * way to an error message. The activity is the adapter's BookingViewDelegate: tapping a booking
 * opens its detail screen, and a "show all" action relaunches this activity for a single key.
 * onTrimMemory marks the app as backgrounded, and the next onStart uses that mark to re-run the
 * supported-version check.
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
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.ixnonia.golfscape.Adapter.BookingsAdapter
import com.ixnonia.golfscape.Interface.BookingViewDelegate
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.Bookings
import com.ixnonia.golfscape.Model.ResponseModel.GetBookingHistoryResponse
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler
import com.ixnonia.golfscape.getaccentcolor

import kotlinx.android.synthetic.main.activity_booking_history.*

class BookingHistoryActivity : AppCompatActivity(), BookingViewDelegate {

    private lateinit var linearLayoutManager : LinearLayoutManager
    var adapter : BookingsAdapter? = null
    // Sent both to the API and to the adapter; showAllAction replaces it with the tapped key when
    // it relaunches this screen.
    var type : String = "preview"
    var showSegregated = true
    var queryType = "member"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_booking_history)

        // Extras override the defaults, and a missing queryType keeps the current "member" value.
        this.type = intent.getStringExtra("type") ?: "preview"
        this.showSegregated = intent.getBooleanExtra("showSegregated",true)
        this.queryType = intent.getStringExtra("queryType") ?: this.queryType

        setupNavBar()

        applyStyling()

        linearLayoutManager = LinearLayoutManager(this)

        booking_recycler_view
            .layoutManager = linearLayoutManager

        fetchData()

        refresh_layout.setOnRefreshListener {
            // The progress bar inside loading_view is hidden so only the pull-to-refresh spinner
            // is visible, even though fetchData still calls showLoadingView.
            loading_view.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            fetchData()
        }

        LogHelper.LogScreen(this,null,this, "Booking History")
    }

    override fun onResume() {
        super.onResume()
        LogHelper.LogScreen(this,this,null, "Booking History", "Me")
    }

    override fun onStart() {
        super.onStart()

        // Re-check the supported app version after returning from the background
        if (UserDefaultsHandler.getAppstateBackground(this)) {
            // Sends the SDK level and a fixed version string. The background flag is cleared only
            // when the response has error == false, so a failed check runs again on the next
            // onStart.
            APIgolfscape_.getSupportedAppVersion(
                this@BookingHistoryActivity,
                Build.VERSION.SDK_INT.toString(), "2.0.7", { success, response, error ->
                    if (success) {
                        if (response?.error == false) {
                            UserDefaultsHandler.saveAppstateBackground(this@BookingHistoryActivity,false)

                            // If either the platform or the app version is unsupported, the
                            // force-update flag is saved and the overlay is shown; otherwise the
                            // flag is cleared and the overlay hidden.
                            if (response.platform_version_supported == false || response.app_version_supported == false) {
                                UserDefaultsHandler.saveForceUpdate(this@BookingHistoryActivity,true)
                                runOnUiThread {
                                    force_update.showForceUpdateView(response,{

                                    })
                                }

                            } else {
                                UserDefaultsHandler.saveForceUpdate(this@BookingHistoryActivity,false)
                                force_update.hideForceUpdateView {

                                }

                            }
                        }
                    }

                })


        }

    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // TRIM_MEMORY_UI_HIDDEN arrives once all of the app's UI is hidden, which is what sets the
        // background flag read in onStart.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            UserDefaultsHandler.saveAppstateBackground(this,true)
        }
    }

    fun setupNavBar() {

        // The branches split by API level: 19–20 get a translucent status bar with content laid
        // out beneath it, 23 and up get an opaque backgroundColor bar, and exactly 21 gets the
        // accent colour.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
            val decor = window.decorView
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = resources.getColor(R.color.backgroundColor)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        if (Build.VERSION.SDK_INT == 21) {
            window.statusBarColor = Color.parseColor(UserDefaultsHandler.getAccentColor(this, true))
        }

        nav_bar.title = "Booking History"

        nav_bar.findViewById<ImageButton>(R.id.left_button).setImageDrawable(resources.getDrawable(R.drawable.back_arrow_rounded_golfscape_green))
        nav_bar.findViewById<ImageButton>(R.id.left_button).setOnClickListener {
            this.finish()
            overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right)
        }

    }

    fun applyStyling() {
        refresh_layout.setColorSchemeColors(this.getaccentcolor(true))
    }


    override fun onBackPressed() {
        // The slide-to-right transition is applied after finishing, so the exit mirrors the entry
        // animation.
        super.onBackPressed()
        this.finish()
        overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right)
    }

    // Sets or clears bits in the window flags. For example, with flags 0b0110, bits 0b0100 and on
    // false, 0b0110 and 0b1011 gives 0b0010. The params must be reassigned to window.attributes to
    // take effect.
    fun setWindowFlag(activity: Activity, bits:Int, on: Boolean) {
        val win = activity.window
        val winParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }



    fun fetchData() {

        loading_view.showLoadingView { }

        // The language is fixed to "en". All view updates in the callback are posted with
        // runOnUiThread.
        APIgolfscape_.getMemberBookingHistory(this,queryType, UserDefaultsHandler.getSessionId(this), type,"en", { success, response, error ->

            if (success) {
                if (response?.error == false) {

                    runOnUiThread {
                        updateUI(response)
                    }

                } else {
                    runOnUiThread {
                        loading_view.hideLoadingView {
                            refresh_layout.isRefreshing = false
                            // Prefers the server's message and falls back to the callback's error
                            // value.
                            error_view.showErrorMessage(response?.message ?: error)
                        }
                    }
                }
            } else {
                runOnUiThread {
                    loading_view.hideLoadingView {
                        refresh_layout.isRefreshing = false
                        error_view.showErrorMessage(response?.message ?: error)
                    }
                }

            }

        })

    }

    fun updateUI(data : GetBookingHistoryResponse?) {

        // A new adapter is built on every fetch, including refreshes. Bookings are reversed, so
        // [A, B, C] is shown as C, B, A, and null bookings become an empty list, while preview is
        // passed through even if null.
        this@BookingHistoryActivity.adapter = BookingsAdapter(this@BookingHistoryActivity.type,this@BookingHistoryActivity.showSegregated,data?.preview,data?.bookings?.reversed()?: arrayListOf(),this@BookingHistoryActivity,this)

        booking_recycler_view.adapter = adapter

        // The refresh spinner is stopped only once the loading view has finished hiding.
        loading_view.hideLoadingView {
            refresh_layout.isRefreshing = false
        }

    }


    override fun openBookingDetailFor(booking: Bookings) {

        val intent = Intent(this@BookingHistoryActivity,BookingViewActivity::class.java)
        // Only the booking number is passed; BookingViewActivity receives nothing else from this
        // list.
        intent.putExtra("bookingNumber",booking.number)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left)

    }

    override fun showAllAction(key: String) {

        val intent = Intent(this@BookingHistoryActivity,BookingHistoryActivity::class.java)
        // Stacks a new instance of this screen showing only the given key unsegregated, and keeps
        // queryType so the same API query is used.
        intent.putExtra("showSegregated",false)
        intent.putExtra("type",key)
        intent.putExtra("queryType",queryType)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left)

    }


}
