/*
 * Shows a calendar for choosing a play date at a golf property, then either hands the date back to
 * the caller or opens the tee time screen. onCreate copies the booking context from the launching
 * intent into fields, then builds the nav bar and the calendar. The calendar's selection listener
 * calls goToSelectTeeTime, which forwards the stored fields. The visitor and modify flags choose
 * the analytics screen name, the nav bar look and which extras go forward.
 */
package com.ixnonia.golfscape.Activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity

import com.squareup.timessquare.CalendarPickerView
import com.ixnonia.golfscape.CustomView.CustomNavBarTwoLines
import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.GolfProperty
import com.ixnonia.golfscape.Model.Member
import com.ixnonia.golfscape.Model.TeeTimeHole
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler

import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

class SelectDateActivity : AppCompatActivity() {

    var property: GolfProperty?= null
    var visitorMode: Boolean = false
    /**
     * Set in onCreate before setupCalendar reads it; reading a lateinit before assignment throws.
     */
    lateinit var selectedDate : Date
    var calendar: CalendarPickerView?= null
    var selectedHole: TeeTimeHole? = null
    var modifyMOde: Boolean = false
    /**
     * Holds only the intent's "bookedDate" extra and stays null when it is absent, unlike
     * selectedDate, which falls back to the stored date; it is forwarded only in modify mode.
     */
    var bookeddDate : Date? = null
    var bookingTeeTimeId: Int = 0
    var bookingPopulatedPlayers: ArrayList<Member> = arrayListOf()
    var bookingNumber: String = ""
    /**
     * When true, picking a date returns it to the caller with result code 3009 instead of opening
     * a new screen.
     */
    var forceComeBackToTeeSheet: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_date)

        property = intent.getSerializableExtra("property") as? GolfProperty
        visitorMode = intent.getBooleanExtra("visitor", false)
        modifyMOde = intent.getBooleanExtra("modifyMode", false)
        selectedHole = intent.getSerializableExtra("selectedHole") as? TeeTimeHole
        // Reads the same "bookedDate" extra as bookeddDate but falls back to the date kept by
        // UserDefaultsHandler.
        selectedDate = intent.getSerializableExtra("bookedDate") as? Date ?: UserDefaultsHandler.getDate(this)
        // Unchecked cast: a missing or differently typed extra yields an empty list.
        bookingPopulatedPlayers =
                intent.getSerializableExtra("bookingPopulatedPlayers") as? ArrayList<Member> ?: arrayListOf()
        bookingNumber = intent.getStringExtra("bookingNumber") ?: ""
        bookeddDate = intent.getSerializableExtra("bookedDate") as? Date
        bookingTeeTimeId = intent.getIntExtra("bookingTeeTimeId", 0)
        forceComeBackToTeeSheet = intent.getBooleanExtra("forceComeBackToTeeSheet", false)

        // Both setup calls read fields filled above (property, modifyMOde, visitorMode,
        // selectedDate), so they must run after the extras are read.
        setupNavBar()
        setupCalendar()


    }

    /**
     * Picks one of four screen names; for example, visitor plus modify logs "E: M: Select Date"
     * under "Explore", and a member doing a new booking logs "C: B: Select Date" under "Club".
     */
    override fun onResume() {
        super.onResume()
        if (visitorMode) {
            if (modifyMOde){
                LogHelper.LogScreen(this,this,null, "E: M: Select Date","Explore")

            } else {
                LogHelper.LogScreen(this,this,null, "E: B: Select Date","Explore")

            }
        } else {
            if (modifyMOde){
                LogHelper.LogScreen(this,this,null, "C: M: Select Date","Club")

            } else {
                LogHelper.LogScreen(this,this,null, "C: B: Select Date","Club")

            }
        }
    }

    /**
     * Applies the same slide-out animation as the nav bar back button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }

    fun setupNavBar() {
        // API 19–20 get a translucent status bar with layout drawn beneath it, 23 and up clear
        // translucency and use backgroundColor, and exactly 21 uses the accent color for the
        // current mode; API 22 matches no branch.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            setWindowFlag(this,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,true);
            val window2 = window
            window2.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        if (Build.VERSION.SDK_INT >= 23) {
            setWindowFlag(this,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,false);
            window.statusBarColor = resources.getColor(R.color.backgroundColor)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        if (Build.VERSION.SDK_INT == 21) {
            window.statusBarColor = Color.parseColor(UserDefaultsHandler.getAccentColor(this, visitorMode))
        }


        // Subtitle is the property name, prefixed with "Modify Booking at " in modify mode, and
        // empty text when property is null.
        findViewById<CustomNavBarTwoLines>(R.id.nav_bar).subTitle = (if(modifyMOde) "Modify Booking at ${property?.name ?: ""}" else "${property?.name ?: ""}")
        if (visitorMode){
            findViewById<CustomNavBarTwoLines>(R.id.nav_bar).findViewById<ImageButton>(R.id.nav_bar_left_btn).setImageDrawable(resources.getDrawable(R.drawable.back_arrow_rounded_golfscape_green))
        }
        findViewById<CustomNavBarTwoLines>(R.id.nav_bar).title = (resources.getString(R.string.select_date))
        findViewById<CustomNavBarTwoLines>(R.id.nav_bar).findViewById<ImageButton>(R.id.nav_bar_left_btn).setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
        }

    }


    fun setupCalendar() {
        // Fallback assignment so the checks below never read an unset lateinit.
        if (!this::selectedDate.isInitialized) {
            selectedDate = UserDefaultsHandler.getDate(this)
        }
        // today carries the current time of day, so the check below treats any earlier instant as
        // past, including earlier times today.
        val today = Date()
        // Past dates cannot be booked, so fall back to today
        if (selectedDate.before(today)) {
            UserDefaultsHandler.savedate(this, today)
            selectedDate = today
        }


        // Selectable range runs from today to one year ahead; the fallback above keeps
        // selectedDate at or after the lower bound.
        val nextYear = Calendar.getInstance()
        nextYear.add(Calendar.YEAR, 1)
        calendar = findViewById(R.id.calendar)
        // Fixed US English locale, so month and weekday names do not follow the device language.
        val locale : Locale= Locale("en", "us")
        calendar?.init(today, nextYear.time,locale)
                ?.withSelectedDate(selectedDate)

        val highlightedDates = listOf(today)

        calendar?.highlightDates(highlightedDates)
        calendar?.decorators
        calendar?.setOnDateSelectedListener(object : CalendarPickerView.OnDateSelectedListener {
            override fun onDateSelected(date: Date) {
                // Tapping the date that is already selected does nothing; a different date updates
                // selectedDate and moves on.
                if (date != selectedDate) {
                    selectedDate = date
                    UserDefaultsHandler.savedate(this@SelectDateActivity, today)
                    goToSelectTeeTime(date)
                }
            }

            override fun onDateUnselected(date: Date) {
            }
        })
    }

    /**
     * Sets bits with OR when on and clears them with AND of the inverted mask when off, then
     * reassigns the attributes so the window applies the change.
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

    fun goToSelectTeeTime(date: Date) {
        // Logs the weekday name, the date as yyyy-MM-dd, and the day count from today.
        LogHelper.logEventMemberSelectDate(this,GlobalFunctions.formatDateForHeaderDisplaye(date,"EEEE"),GlobalFunctions.formatDateForHeaderDisplaye(date,"yyyy-MM-dd"), GlobalFunctions.numberofDaysBetweenTodayAnd(date).toString())
        // The caller must check result code 3009 and read the "selectedDate" extra.
        if (forceComeBackToTeeSheet) {
            val data = Intent()
            data.putExtra("selectedDate", date)
            setResult(3009, data)
            finish()
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)

        } else {
            val intent : Intent = Intent(this, SelectTeeTimeActivity::class.java)
            intent.putExtra("property", property)
            intent.putExtra("selectedDate", date)
            intent.putExtra("modifyMode", modifyMOde)
            intent.putExtra("visitor", visitorMode)
            // Booking details are forwarded only when modifying, so a new booking starts without
            // them.
            if (modifyMOde) {
                intent.putExtra("bookingTeeTimeId", bookingTeeTimeId)
                intent.putExtra("bookedDate", bookeddDate)
                intent.putExtra("bookingPopulatedPlayers", bookingPopulatedPlayers)
                intent.putExtra("bookingNumber", bookingNumber)
            }
            startActivity(intent)
            // Slides in from the right, the reverse of the back animation.
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
        }
    }
}
