/*
 * Shows a golf course's profile to a visitor and routes booking taps to the date and tee-time
 * screens. onCreate reads the property, preview and currency from the intent, then starts the
 * tee-time and visitor-booking requests. onResume fetches the course detail and the weather each
 * time. Network callbacks receive this activity and deliver the results through updateUI,
 * updateWeather and the two tee-time view builders. The scroll listener that updateUI installs
 * fades the nav bar and swaps in a bottom booking bar once the top one scrolls out of view.
 */
package com.ixnonia.golfscape.Activities

import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView

import com.squareup.picasso.Picasso
import com.ixnonia.WL.anahita_golf_club.adaptor.SlidingImageAdapter
import com.ixnonia.golfscape.CourseInfo
import com.ixnonia.golfscape.CustomView.BookTeeTimeScrollCell
import com.ixnonia.golfscape.CustomView.ReviewCell
import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.CoursePreviewObject
import com.ixnonia.golfscape.Model.GolfProperty
import com.ixnonia.golfscape.Model.ResponseModel.CourseDetailResponse
import com.ixnonia.golfscape.Model.ResponseModel.UpcomingTeeTimeResponseObject
import com.ixnonia.golfscape.Model.ResponseModel.WeatherResponse
import com.ixnonia.golfscape.Model.Review
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler
import com.ixnonia.golfscape.convertToCurrencySymbole
import com.ixnonia.golfscape.fixLink
import com.ixnonia.golfscape.formatThousands
import com.ixnonia.golfscape.getaccentcolor

import kotlinx.android.synthetic.main.activity_course_profile_visitor.*
import kotlinx.android.synthetic.main.activity_course_profile_visitor.view.*

import java.util.Date

/**
 * Fields are filled from the intent in onCreate, and by the request callbacks, which all receive
 * this activity.
 */
class CourseProfileVisitorActivity : AppCompatActivity() {

    /**
     * The course being shown. Its properyId keys every request, and updateUI copies destination
     * and category into it before it is passed on to the booking screens.
     */
    var property: GolfProperty? = null
    /**
     * Top of the booking bar in scroll_cont coordinates, measured once in onCreate.
     */
    var triger: Int = 0
    var course: CoursePreviewObject? = null
    /**
     * Course detail that the click handlers read for analytics; each field falls back to an empty
     * string while it is null.
     */
    var courseData: CourseDetailResponse? = null

    /**
     * currency is the display symbol derived from currencyCode; currencyCode is the code sent to
     * the server and saved before moving to a booking screen.
     */
    var currency = ""
    var currencyCode = ""

    /**
     * Order matters here: currency and property must be read before getTeeTimes and
     * initVisitorBooking, because both requests use the code and the property id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_profile_visitor)

        // The intent's "currency" extra wins; otherwise the stored user currency is used. If the
        // symbol can't be derived, currency becomes an empty string.
        currencyCode = intent.getStringExtra("currency") ?: UserDefaultsHandler.getCurrency(this)
        currency = convertToCurrencySymbole(currencyCode, this) ?: ""
        // Gives the pager an empty adapter so it has one before the course images arrive in
        // updateUI.
        pager.adapter = SlidingImageAdapter(this, ArrayList())
        // A missing or wrongly typed extra leaves property null through the safe cast, and the
        // property-based loads in onCreate and getContent are then skipped.
        property = intent.getSerializableExtra("property") as? GolfProperty
        course = intent.getSerializableExtra("course") as? CoursePreviewObject
        setupNavBar()
        LogHelper.LogScreen(this, null, this, "Course Profile")
        // Requests upcoming tee times even when property is null, sending an empty id in that
        // case.
        getTeeTimes()

        // The visitor booking is started only when a property was passed. Its session id is kept.
        property?.let {
            APIgolfscape_.initVisitorBooking(this, it.properyId ?: "", currencyCode, UserDefaultsHandler.getSessionId(this), OnCreateCallback(this))
        }

        // Maps the booking bar's drawing rect into scroll_cont's coordinates, the same way the
        // scroll listener does, so r.top is the bar's offset inside the scrolled content.
        var r: Rect = Rect()

        book_tee_time_top_container.getDrawingRect(r)
        scroll_cont.offsetDescendantRectToMyCoords(book_tee_time_top_container, r)
        triger = r.top
        setupNavBar()
    }

    /**
     * Checks the supported app version only when the stored background flag is set. onTrimMemory
     * sets that flag when the UI is hidden.
     */
    override fun onStart() {
        super.onStart()
        if (UserDefaultsHandler.getAppstateBackground(this)) {
            APIgolfscape_.getSupportedAppVersion(this, Build.VERSION.SDK_INT.toString(), "2.0.7", OnStartCallback(this))
        }
    }

    /**
     * TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI leaves the screen; only that level
     * records the background state. This class never sets the flag back to false.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            UserDefaultsHandler.saveAppstateBackground(this, true)
        }
    }

    /**
     * getContent runs on every resume, so course detail and weather are fetched again each time
     * the screen returns to the front.
     */
    override fun onResume() {
        super.onResume()
        LogHelper.LogScreen(this, this, null, "E: Course View", "Explore")
        getContent()
    }

    /**
     * Finishes explicitly and applies the reverse slide animation used by the back buttons.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }

    /**
     * Does nothing without a property. With one, it requests course detail and, if CourseInfo
     * already holds weather, draws it right away before asking for fresh weather. The weather
     * request is made on both paths.
     */
    fun getContent() {
        property?.let {
            checkServerUpdate(it.properyId ?: "")
            CourseInfo.getWeather(this)?.let {
                updateWeather(it)
                checkWeatherUpdate(property?.properyId ?: "")
            } ?: checkWeatherUpdate(property?.properyId ?: "")
        }
    }

    /**
     * lastUpdated is not passed on; the request sends only the property id and currency code.
     */
    fun checkServerUpdate(propertyId: String, lastUpdated: String = "2015-08-08") {
        APIgolfscape_.getCourseDetail(this, propertyId, currencyCode, CheckServerUpdateCallback(this))
    }


    fun checkWeatherUpdate(propertyId: String) {
        APIgolfscape_.getWeather(this, propertyId, "en", CheckWeatherUpdateCallback(this))
    }

    /**
     * Every temperature string gets the Celsius suffix appended. Both weather icons load through
     * Picasso from the fixLink-processed URL.
     */
    fun updateWeather(data: WeatherResponse) {
        Picasso.get().load(data.icon?.fixLink()).into(weather_summery_icon)
        weather_summery_today.text = data.todayC + resources.getString(R.string.celcius)
        weather_summery_forcast.text = data.forecast
        weather_summery.visibility = View.VISIBLE

        today_weather.text = data.todayC + resources.getString(R.string.celcius)
        Picasso.get().load(data.icon?.fixLink()).into(today_weather_icon)
        // Prefixes the forecast with today's weekday name, for example "Monday, " followed by the
        // forecast text.
        today_weather_forcast.text = GlobalFunctions.formatDate(Date(), "EEEE") + ", " + data.forecast
        today_high.text = data.maxTempC + resources.getString(R.string.celcius)
        today_low.text = data.minTempC + resources.getString(R.string.celcius)

        sunrise.text = data.sunrise
        sunset.text = data.sunset

        // The six forecast cells are filled in order from entries 0 through 5, as far as the list goes.
        if (data.forcasted_weather.size > 0) {
            Picasso.get().load(data.forcasted_weather[0].icon?.fixLink()).into(forcast1.weather_icon)
            forcast1.day.text = data.forcasted_weather[0].day
            forcast1.high.text = data.forcasted_weather[0].maxTempC + resources.getString(R.string.celcius)
            forcast1.low.text = data.forcasted_weather[0].minTempC + resources.getString(R.string.celcius)
        }
        if (data.forcasted_weather.size > 1) {
            Picasso.get().load(data.forcasted_weather[1].icon?.fixLink()).into(forcast2.weather_icon)
            forcast2.day.text = data.forcasted_weather[1].day
            forcast2.high.text = data.forcasted_weather[1].maxTempC + resources.getString(R.string.celcius)
            forcast2.low.text = data.forcasted_weather[1].minTempC + resources.getString(R.string.celcius)
        }
        if (data.forcasted_weather.size > 2) {
            Picasso.get().load(data.forcasted_weather[2].icon?.fixLink()).into(forcast3.weather_icon)
            forcast3.day.text = data.forcasted_weather[2].day
            forcast3.high.text = data.forcasted_weather[2].maxTempC + resources.getString(R.string.celcius)
            forcast3.low.text = data.forcasted_weather[2].minTempC + resources.getString(R.string.celcius)
        }
        if (data.forcasted_weather.size > 3) {
            Picasso.get().load(data.forcasted_weather[3].icon?.fixLink()).into(forcast4.weather_icon)
            forcast4.day.text = data.forcasted_weather[3].day
            forcast4.high.text = data.forcasted_weather[3].maxTempC + resources.getString(R.string.celcius)
            forcast4.low.text = data.forcasted_weather[3].minTempC + resources.getString(R.string.celcius)
        }
        if (data.forcasted_weather.size > 4) {
            Picasso.get().load(data.forcasted_weather[4].icon?.fixLink()).into(forcast5.weather_icon)
            forcast5.day.text = data.forcasted_weather[4].day
            forcast5.high.text = data.forcasted_weather[4].maxTempC + resources.getString(R.string.celcius)
            forcast5.low.text = data.forcasted_weather[4].minTempC + resources.getString(R.string.celcius)
        }
        if (data.forcasted_weather.size > 5) {
            Picasso.get().load(data.forcasted_weather[5].icon?.fixLink()).into(forcast6.weather_icon)
            forcast6.day.text = data.forcasted_weather[5].day
            forcast6.high.text = data.forcasted_weather[5].maxTempC + resources.getString(R.string.celcius)
            forcast6.low.text = data.forcasted_weather[5].minTempC + resources.getString(R.string.celcius)
        }
    }

    /**
     * Called with the server course detail. It fills the header, description, ratings, amenities
     * and course specs, hides the loader, wires both booking bars and the scroll behaviour, then
     * builds the review list.
     */
    fun updateUI(data: CourseDetailResponse) {
        LogHelper.logEventviewItem(this, data.destination, data.propertyId ?: "", data.name ?: "", data.item_category, currencyCode)
        nav_bar.title = data.name ?: ""
        // Copying these onto property means the property sent to SelectDateActivity or
        // SelectTeeTimeActivity carries the server's destination and category.
        property?.destination = data.destination
        property?.item_category = data.item_category
        // Replaces the empty adapter from onCreate with the course images, or with an empty list
        // if there are none. The dots indicator is then bound to the pager.
        pager.adapter = SlidingImageAdapter(this, data.images ?: ArrayList())
        dots_indicator.setViewPager(pager)
        course_name.text = data.name
        // The lower-cased ISO code is used as a drawable resource name for the flag.
        val code = (data.country_iso ?: "").toLowerCase()
        // "do" is a reserved word, so the Dominican Republic flag resource is named "do_"
        flag_icon.setImageResource(GlobalFunctions.getImageIdentifier(this, if (code.toLowerCase() == "do") "do_" else code))
        address_line.text = data.address1 + ", " + data.city + ", " + data.country

        // The plain text is set first and then replaced by the HTML-parsed version. The
        // flag-taking fromHtml overload is only used on API 24 (N) and above.
        description_.text = data.courseDescription
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            description_.setText(Html.fromHtml(data.courseDescription, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        } else {
            description_.setText(Html.fromHtml(data.courseDescription), TextView.BufferType.SPANNABLE);
        }
        // Collapses the description to three lines with a "read more" toggle. Show-less text is
        // empty, and the show-more colour here overrides the accent colour set in setupNavBar.
        description_.setShowingLine(3)
        description_.addShowMoreText("read more")
        description_.addShowLessText("")
        description_.setShowLessTextColor(resources.getColor(R.color.backgroundColor))
        description_.setShowMoreColor(resources.getColor(R.color.golfscape_green))
        description_.visibility = View.VISIBLE

        // Renders the rating as two sizes of the same typeface, e.g. "8.4" at 28sp followed by
        // "/10" at 10sp.
        average_rating_big.text = GlobalFunctions.twoTextWithDifferentFont(this, data.average_rating ?: "", "/10", R.dimen._28sp, average_rating_big.typeface, R.dimen._10sp, average_rating_big.typeface)

        // Shows the thousands-formatted rating count followed by " golfers", in bold.
        average_rating_from.text = GlobalFunctions.twoTextWithDifferentFont(this, resources.getText(R.string.average_rating_from).toString(), " " + (data.rating_count?.formatThousands()) +  " golfers", R.dimen._14sp, average_rating_from.typeface, R.dimen._14sp, Typeface.DEFAULT_BOLD)
        updateAmenities(data.amenities ?: ArrayList())

        // Course specs come only from the first entry in courses. If the list is null or empty,
        // each field is set to null and the TextView shows nothing.
        hole.text = data.courses?.firstOrNull()?.holes
        par.text = data.courses?.firstOrNull()?.par
        length.text = data.courses?.firstOrNull()?.length
        established_in.text = data.courses?.firstOrNull()?.established
        course_type.text = data.courses?.firstOrNull()?.courseType
        grass_type.text = data.courses?.firstOrNull()?.grassType
        designer.text = data.courses?.firstOrNull()?.designer

        // The content becomes visible only after the loader is told to hide.
        loading_view.hideLoadingView(UpdateUiCallback)
        scroll_view.visibility = View.VISIBLE

        // Top and bottom booking bars get identical setup: both buttons open the calendar, row2 is
        // hidden and padding is removed.
        book_tee_time_top.show_all_button.text = resources.getString(R.string.view_calendar)
        book_tee_time_top.show_all_button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                goToCalendar()
            }
        })
        book_tee_time_top.heading_text.text = resources.getText(R.string.book_tee_times)
        book_tee_time_top.row2.visibility = View.GONE
        book_tee_time_top.root.setPadding(0, 0, 0, 0)
        book_tee_time_top.setPadding(0, 0, 0, 0)

        book_tee_bottom.show_all_button.text = resources.getString(R.string.view_calendar)
        book_tee_bottom.show_all_button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                goToCalendar()
            }
        })
        book_tee_bottom.heading_text.text = resources.getText(R.string.book_tee_times)
        book_tee_bottom.row2.visibility = View.GONE
        book_tee_bottom.root.setPadding(0, 0, 0, 0)
        book_tee_bottom.setPadding(0, 0, 0, 0)

        // Fade the nav bar in while scrolling and show the bottom booking bar once the top one is scrolled past
        scroll_view.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            // Recomputes the booking bar's offset on every scroll event instead of using triger.
            override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                var r: Rect = Rect()

                book_tee_time_top_container.getDrawingRect(r)
                scroll_cont.offsetDescendantRectToMyCoords(book_tee_time_top_container, r)

                var top = r.top
                var left = r.left

                // The _250dp dimension cancels out: multiplyer is always 1/350. So alpha =
                // scrollY/350 - 1, which gives 0 at scrollY 350, 0.5 at 525 and 1 at 700.
                val max = resources.getDimensionPixelSize(R.dimen._250dp) - 350
                val multiplyer = 1f / (resources.getDimensionPixelSize(R.dimen._250dp).toFloat() - max.toFloat())
                nav_bar.alpha = (multiplyer * scrollY - 1).toFloat()

                // Once the scroll reaches the top bar's offset, the bottom bar is shown at full
                // opacity. Above that offset it is hidden and removed from layout.
                if (scrollY >= top) {
                    book_tee_time_bottom_container.visibility = View.VISIBLE
                    book_tee_time_bottom_container.alpha = 1f
                } else {
                    book_tee_time_bottom_container.alpha = 0f
                    book_tee_time_bottom_container.visibility = View.GONE

                }

            }
        })
        // Reviews are built last. A null review list still clears any existing review cells.
        setupRatingAndReview(data.ratings?.reviews)
    }

    /**
     * Rebuilds the review list from scratch on each call.
     */
    fun setupRatingAndReview(data: List<Review>?) {
        review_content.removeAllViews()
        // x counts cells so that only the first one gets the background colour and no padding.
        var x = 0
        data?.forEach {
            val cell = ReviewCell(this)
            review_content.addView(cell)
            if (x == 0) {
                cell.setBackgroundColor(resources.getColor(R.color.backgroundColor))
                cell.setPadding(0,0,0,0)
            }
            cell.heading.text = it.content
            if (it.description_ != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cell.body.setText(Html.fromHtml(it.description_, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
                } else {
                    cell.body.setText(Html.fromHtml(it.description_), TextView.BufferType.SPANNABLE);
                }
            }
            // A null rating prints as "null" here.
            cell.ratting.text = it.rating.toString()

            cell.star_cont.removeAllViews()
            // Draws one star per rating point: rating 4 gives four stars. Rating 0 gives an empty
            // range and no stars, while a null rating gives one star.
            for (i in 1..(it.rating ?: 1)) {
                val image = ImageView(this)
                image.setPadding(resources.getDimensionPixelSize(R.dimen._4dp), 0, 0, 0)
                image.setImageDrawable(resources.getDrawable(R.drawable.ic_star))
                cell.star_cont.addView(image)
            }
            x += 1
        }
    }

    /**
     * Asks for upcoming tee times from today's date; the callback passes the result to the
     * tee-time view builders.
     */
    fun getTeeTimes() {
        APIgolfscape_.getUpcomingTeeTime(this, property?.properyId ?: "", currencyCode, Date(), GetTeeTimesCallback(this))
    }

    /**
     * Fills the top booking bar's row with one cell per upcoming day. Each cell shows the display
     * date, the day and the price range with a small currency prefix.
     */
    fun updateTeeTimeView(data: ArrayList<UpcomingTeeTimeResponseObject>) {
        // Clearing first keeps repeat calls from duplicating cells.
        book_tee_time_top.row1.removeAllViews()
        data.forEach {
            val cell = BookTeeTimeScrollCell(this)
            cell.day_display.text = it.display_date
            cell.data = it
            cell.day.text = it.day
            cell.price_range.text = GlobalFunctions.twoTextWithDifferentFont(this, currency + " ", it.price_range, R.dimen._8sp, cell.price_range.typeface, R.dimen._12sp, cell.price_range.typeface)
            book_tee_time_top.row1.addView(cell)
            book_tee_time_top.row1.isHorizontalScrollBarEnabled = false

            // On tap, add-to-cart is logged first. Only a cell holding data also logs the selected
            // date (weekday, ISO date, days from today) and opens the tee sheet for that day.
            cell.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    var cell = v as? BookTeeTimeScrollCell
                    LogHelper.logEventAddToCart(this@CourseProfileVisitorActivity, this@CourseProfileVisitorActivity.courseData?.destination ?: "", this@CourseProfileVisitorActivity.courseData?.propertyId ?: "", courseData?.name ?: "", this@CourseProfileVisitorActivity.courseData?.item_category ?: "")
                    if (cell?.data != null) {

                        val date = GlobalFunctions.convertServerDateStringToDate(cell?.data?.date ?: "2019-10-10")
                        LogHelper.logEventSelectDate(this@CourseProfileVisitorActivity, GlobalFunctions.formatDateForHeaderDisplaye(date, "EEEE"), GlobalFunctions.formatDateForHeaderDisplaye(date, "yyyy-MM-dd"), GlobalFunctions.numberofDaysBetweenTodayAnd(date).toString())

                        goToTeeSheet(cell?.data ?: throw NullPointerException())
                    }
                }

            })
        }
    }

    /**
     * Same as updateTeeTimeView, but fills the bottom bar's row.
     */
    fun updateTeeTimeViewBottom(data: ArrayList<UpcomingTeeTimeResponseObject>) {
        book_tee_bottom.row1.removeAllViews()
        data.forEach {
            val cell = BookTeeTimeScrollCell(this)
            cell.day_display.text = it.display_date
            cell.data = it
            cell.day.text = it.day
            cell.price_range.text = GlobalFunctions.twoTextWithDifferentFont(this, currency + " ", it.price_range, R.dimen._8sp, cell.price_range.typeface, R.dimen._12sp, cell.price_range.typeface)
            book_tee_bottom.row1.addView(cell)
            book_tee_bottom.row1.isHorizontalScrollBarEnabled = false

            cell.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    var cell = v as? BookTeeTimeScrollCell
                    LogHelper.logEventAddToCart(this@CourseProfileVisitorActivity, this@CourseProfileVisitorActivity.courseData?.destination ?: "", this@CourseProfileVisitorActivity.courseData?.propertyId ?: "", courseData?.name ?: "", this@CourseProfileVisitorActivity.courseData?.item_category ?: "")
                    if (cell?.data != null) {

                        val date = GlobalFunctions.convertServerDateStringToDate(cell?.data?.date ?: "2019-10-10")
                        LogHelper.logEventSelectDate(this@CourseProfileVisitorActivity, GlobalFunctions.formatDateForHeaderDisplaye(date, "EEEE"), GlobalFunctions.formatDateForHeaderDisplaye(date, "yyyy-MM-dd"), GlobalFunctions.numberofDaysBetweenTodayAnd(date).toString())
                        goToTeeSheet(cell?.data ?: throw NullPointerException())
                    }
                }

            })
        }

        // Adds 160dp of bottom padding to the scrolled content. setPadding replaces the previous
        // value, so repeat calls don't accumulate.
        scroll_cont.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen._160dp))
    }

    /**
     * Opens SelectTeeTimeActivity in visitor mode for the tapped day. The server date string is
     * converted to a Date, and the currency code is saved before launch.
     */
    fun goToTeeSheet(data: UpcomingTeeTimeResponseObject) {
        val date = GlobalFunctions.convertServerDateStringToDate(data.date)
        val intent = Intent(this, SelectTeeTimeActivity::class.java)
        UserDefaultsHandler.saveCurrency(this, currencyCode)
        intent.putExtra("property", property)
        intent.putExtra("selectedDate", date)
        intent.putExtra("visitor", true)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
    }

    /**
     * Logs add-to-cart, saves the currency and opens SelectDateActivity in visitor mode, without a
     * preselected date.
     */
    fun goToCalendar() {
        LogHelper.logEventAddToCart(this, this@CourseProfileVisitorActivity.courseData?.destination ?: "", this@CourseProfileVisitorActivity.courseData?.propertyId ?: "", courseData?.name ?: "", this@CourseProfileVisitorActivity.courseData?.item_category ?: "")
        val intent = Intent(this, SelectDateActivity::class.java)
        UserDefaultsHandler.saveCurrency(this, currencyCode)
        intent.putExtra("property", property)
        intent.putExtra("visitor", true)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
    }

    /**
     * Each key is matched against the server's amenity list; matched keys get their text from the
     * string resource with the same name.
     */
    fun updateAmenities(data: List<String>) {
        print("update amenities " + data)
        val map: Map<String, TextView> = mapOf(Pair("valet", valet), Pair("golfcart", caddy), Pair("practice", practice), Pair("lesson", lesson), Pair("dining", dinning), Pair("spa", spa), Pair("rental", rental), Pair("locker", locker), Pair("night", night), Pair("shop", shop), Pair("accommo", accomo), Pair("health", health))
        // An empty list leaves every amenity view untouched, not dimmed.
        if (data.size > 0) {
            map.forEach {
                if (data.contains(it.key)) {
                    it.value.text = resources.getString(GlobalFunctions.getStringIdentifier(this, it.key))
                } else {
                    // Unmatched amenities keep their text but are dimmed to 60% opacity in the sub
                    // colour.
                    it.value.alpha = .6f
                    it.value.setTextColor(resources.getColor(R.color.subColor))
                }
            }
        }
    }


    /**
     * Called twice in onCreate. Each call reapplies the status-bar styling, the back-button
     * handlers and the description collapse settings.
     */
    fun setupNavBar() {
        // On API 19–20 the status bar is made translucent and the layout extends beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // On API 23 and above, translucency is cleared and the bar takes the background colour.
        if (Build.VERSION.SDK_INT >= 23) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            getWindow().setStatusBarColor(resources.getColor(R.color.backgroundColor))
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        }
        // API 21 uses the stored accent colour. API 22 matches none of these branches and keeps
        // the default status-bar colour.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(UserDefaultsHandler.getAccentColor(this, true)));
        }
        back_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@CourseProfileVisitorActivity.finish()
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)

            }

        })
        nav_bar.left_button.setImageDrawable(resources.getDrawable(R.drawable.back_arrow_rounded_golfscape_green))
        nav_bar.left_button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
            }

        })
        // These collapse settings use the accent colour; updateUI later resets the show-more
        // colour to green.
        description_.setShowingLine(3)
        description_.addShowMoreText("read more")
        description_.addShowLessText("")
        description_.setShowLessTextColor(resources.getColor(R.color.backgroundColor))
        description_.setShowMoreColor(this.getaccentcolor(true))
    }

    /**
     * Sets or clears the given bits in the window's layout flags and writes the attributes back.
     */
    fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
        var win = activity.getWindow();
        var winParams = win.getAttributes();
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            // Clears only the given bits: flags 0b0110 with bits 0b0100 become 0b0010.
            winParams.flags = winParams.flags and bits.inv();
        }
        win.setAttributes(winParams)
    }


}
