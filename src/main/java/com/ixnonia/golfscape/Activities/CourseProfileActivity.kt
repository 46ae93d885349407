/*
 * Shows one golf course's profile screen (photos, address, rating, amenities, first-course facts,
 * price and a weather forecast) and leads to date selection through the booking button. The course
 * comes from the "property" intent extra. On each resume, saved course detail and weather are
 * drawn first, then fresh copies are requested from the server. Replies that pass the checks are
 * saved and redrawn on the UI thread. Separately, onTrimMemory marks the app as backgrounded, and
 * the next onStart asks the server whether this app and platform version are still supported,
 * saving the answer as a force-update flag that onCreate reads.
 */
package com.ixnonia.golfscape.Activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.CollapsingToolbarLayout
import com.squareup.picasso.Picasso
import com.ixnonia.WL.anahita_golf_club.adaptor.SlidingImageAdapter
import com.ixnonia.golfscape.CourseInfo
import com.ixnonia.golfscape.CustomView.ForceUpdate
import com.ixnonia.golfscape.CustomView.LoadingView
import com.ixnonia.golfscape.CustomView.ShowMoreTextView
import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.GolfProperty
import com.ixnonia.golfscape.Model.Image
import com.ixnonia.golfscape.Model.ResponseModel.CourseDetailResponse
import com.ixnonia.golfscape.Model.ResponseModel.WeatherResponse
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler
import com.ixnonia.golfscape.fixLink
import com.ixnonia.golfscape.formatThousands
import com.ixnonia.golfscape.getTintedDrawable
import com.ixnonia.golfscape.getaccentcolor

import java.io.Serializable
import java.util.Date

class CourseProfileActivity : AppCompatActivity() {
    /**
     * The course passed in by the previous screen. It is null when the extra is missing or not a
     * GolfProperty, and then getContent loads nothing. It is forwarded unchanged to
     * SelectDateActivity by the booking button.
     */
    var property:GolfProperty? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_profile)
        val pager = findViewById<ViewPager>(R.id.pager)
        // The pager gets an adapter with no images before any content loads. updateUI sets one
        // with the course's images.
        pager.adapter = SlidingImageAdapter(this, ArrayList<Image>())
        // The safe cast yields null instead of throwing when the extra has another type.
        property = intent.getSerializableExtra("property") as? GolfProperty

        // Needs the content view already set, because it looks up the back button, the booking
        // button label and the description view.
        setupNavBar()
        // Shown at once when the last version check found this version unsupported.
        if (UserDefaultsHandler.getForceUpdate(this)) findViewById<ForceUpdate>(R.id.force_update).showForceUpdateView{

        }

        LogHelper.LogScreen(this, null, this, "Course Profile")
    }
    /**
     * The version check runs only when onTrimMemory has flagged the app as backgrounded, so it
     * happens once per return to the foreground rather than on every start.
     */
    override fun onStart() {
        super.onStart()
        if(UserDefaultsHandler.getAppstateBackground(this)) {
            APIgolfscape_.getSupportedAppVersion(this, 
                Build.VERSION.SDK_INT.toString(),
                "2.0.7"){success, data, message ->
                if(success && data != null && !(data?.error?:true)) {
                    // Clearing the flag here means a failed or rejected reply leaves it set, and
                    // the check is retried on the next start.
                    UserDefaultsHandler.saveAppstateBackground(this, false)
                    // Either version being reported unsupported persists the force-update flag, so
                    // later onCreate calls show the blocking view at once.
                    if(data?.platform_version_supported == false || data?.app_version_supported == false){
                        UserDefaultsHandler.saveForceUpdate(this, true)
                        this.runOnUiThread {
                            findViewById<ForceUpdate>(R.id.force_update).showForceUpdateView(data!!){

                            }
                        }

                    } else {
                        // A reply where both versions are supported clears the saved flag so later
                        // screens do not block.
                        UserDefaultsHandler.saveForceUpdate(this,false)
                        findViewById<ForceUpdate>(R.id.force_update).hideForceUpdateView{

                        }
                    }
                }
            }
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // TRIM_MEMORY_UI_HIDDEN is delivered when none of the app's UI is visible, which serves
        // here as the signal that the app went to the background.
        if(level == TRIM_MEMORY_UI_HIDDEN){
            UserDefaultsHandler.saveAppstateBackground(this, true)
        }
    }

    override fun onResume() {
        super.onResume()
        LogHelper.LogScreen(this, this, null, "C: Course View", "Club")

        // Loading on every resume refreshes the course and weather each time the screen comes back
        // into view, not only when it is first created.
        getContent()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The left and right slide animations reverse the ones used when opening
        // SelectDateActivity, as the back button in setupNavBar also does.
        finish()
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }

    /**
     * Cache-then-network: a saved course detail is drawn immediately, then checkServerUpdate asks
     * for a newer copy using the saved copy's lastUpdate. Weather always requests fresh data,
     * whether or not a saved copy was drawn first.
     */
    fun getContent() {
        if(property != null) {
            // A null property id is sent as an empty string to both the cache lookup and the
            // server calls.
            val course = CourseInfo.getcoursesDetail(this,property?.properyId ?: "")
            if (course != null) {
                updateUI(course)
                // A saved course without lastUpdate falls back to the same default that
                // checkServerUpdate uses when no cache exists.
                checkServerUpdate(property?.properyId ?: "", course.lastUpdate ?: "2015-08-08")
            } else{ //no data available
                checkServerUpdate(property?.properyId ?: "")
            }
            val weatherInfo = CourseInfo.getWeather(this)
            if(weatherInfo != null){
                updateWeather(weatherInfo)
                checkWeatherUpdate(property?.properyId ?: "")
            } else {
                checkWeatherUpdate(property?.properyId ?: "")
            }
        }
    }

    /**
     * A reply is applied only when the call succeeded, data is present, error is explicitly false
     * and updated is true. A missing updated field counts as not updated, so the saved copy stays
     * on screen. Saving and drawing both happen inside runOnUiThread, and the saved copy is what
     * getContent reads on the next resume.
     */
    fun checkServerUpdate(propertyId:String, lastUpdated:String = "2015-08-08"){
        APIgolfscape_.getProperty(this, UserDefaultsHandler.getSessionId(this),
            propertyId, "en" , lastUpdated){succes, data, message ->
            if(succes && data != null && (!(data?.error ?: true)) && (data?.updated ?: false)){
                this.runOnUiThread{
                    CourseInfo.saveCoursesDetail(this,data!!)
                    updateUI(data)
                }
            }
        }
    }

    /**
     * Unlike the course check there is no updated flag: every successful reply with error
     * explicitly false is saved and redrawn.
     */
    fun checkWeatherUpdate(propertyId:String){
        APIgolfscape_.getWeather(this, propertyId, "en"){success, data, message ->
            if(success && data != null && (!(data.error ?: true))){
                this.runOnUiThread{
                    CourseInfo.saveWeather(this,data)
                    updateWeather(data)
                }
            }
        }
    }

    /**
     * Fills both the compact summary row and the detailed panel from one response, then makes the
     * summary row visible. Forecast slots forcast1 to forcast6 take the first six list entries in
     * order. Entries past the sixth are ignored, and slots without an entry keep whatever they
     * showed before. For example, three entries fill forcast1 to forcast3 and leave forcast4 to
     * forcast6 untouched.
     */
    fun updateWeather(data:WeatherResponse){
        Picasso.get().load((data.icon)?.fixLink()).into(findViewById<ImageView>(R.id.weather_summery_icon))
        findViewById<TextView>(R.id.weather_summery_today).text = data.todayC +resources.getString(R.string.celcius)
        findViewById<TextView>(R.id.weather_summery_forcast).text = data.forecast
        findViewById<LinearLayout>(R.id.weather_summery).setVisibility(View.VISIBLE)

        //weather_batch
        findViewById<TextView>(R.id.today_weather).text = data.todayC +resources.getString(R.string.celcius)
        Picasso.get().load(data.icon?.fixLink()).into(findViewById<ImageView>(R.id.today_weather_icon))
        // The weekday comes from the device's current date through the "EEEE" pattern, not from
        // the response, so it reads like "Monday, " followed by the forecast text.
        findViewById<TextView>(R.id.today_weather_forcast).text = GlobalFunctions.formatDate(Date(),"EEEE")+", "+data.forecast
        findViewById<TextView>(R.id.today_high).text = data.maxTempC+resources.getString(R.string.celcius)
        findViewById<TextView>(R.id.today_low).text =  data.minTempC + resources.getString(R.string.celcius)
        findViewById<TextView>(R.id.sunrise).text =  data.sunrise
        findViewById<TextView>(R.id.sunset).text = data.sunset
        // The outer size check guards every slot. Each inner check requires one more entry, so
        // slot n is filled only when the list holds at least n entries.
        if(data.forcasted_weather.size>0){
            Picasso.get().load(data.forcasted_weather[0].icon?.fixLink()).into(findViewById<View>(R.id.forcast1).findViewById<ImageView>(R.id.weather_icon))
            findViewById<View>(R.id.forcast1).findViewById<TextView>(R.id.day).text = data.forcasted_weather[0].day
            findViewById<View>(R.id.forcast1).findViewById<TextView>(R.id.high).text = data.forcasted_weather[0].maxTempC +resources.getString(R.string.celcius)
            findViewById<View>(R.id.forcast1).findViewById<TextView>(R.id.low).text = data.forcasted_weather[0].minTempC +resources.getString(R.string.celcius)

            if(data.forcasted_weather.size>1){
            Picasso.get().load(data.forcasted_weather[1].icon?.fixLink()).into(findViewById<View>(R.id.forcast2).findViewById<ImageView>(R.id.weather_icon))
            findViewById<View>(R.id.forcast2).findViewById<TextView>(R.id.day).text = data.forcasted_weather[1].day
            findViewById<View>(R.id.forcast2).findViewById<TextView>(R.id.high).text = data.forcasted_weather[1].maxTempC +resources.getString(R.string.celcius)
            findViewById<View>(R.id.forcast2).findViewById<TextView>(R.id.low).text = data.forcasted_weather[1].minTempC +resources.getString(R.string.celcius)
            }

            if(data.forcasted_weather.size>2){
            Picasso.get().load(data.forcasted_weather[2].icon?.fixLink()).into(findViewById<View>(R.id.forcast3).findViewById<ImageView>(R.id.weather_icon))
            findViewById<View>(R.id.forcast3).findViewById<TextView>(R.id.day).text = data.forcasted_weather[2].day
            findViewById<View>(R.id.forcast3).findViewById<TextView>(R.id.high).text = data.forcasted_weather[2].maxTempC +resources.getString(R.string.celcius)
            findViewById<View>(R.id.forcast3).findViewById<TextView>(R.id.low).text = data.forcasted_weather[2].minTempC +resources.getString(R.string.celcius)
            }

            if(data.forcasted_weather.size>3){
            Picasso.get().load(data.forcasted_weather[3].icon?.fixLink()).into(findViewById<View>(R.id.forcast4).findViewById<ImageView>(R.id.weather_icon))
            findViewById<View>(R.id.forcast4).findViewById<TextView>(R.id.day).text = data.forcasted_weather[3].day
            findViewById<View>(R.id.forcast4).findViewById<TextView>(R.id.high).text = data.forcasted_weather[3].maxTempC +resources.getString(R.string.celcius)
            findViewById<View>(R.id.forcast4).findViewById<TextView>(R.id.low).text = data.forcasted_weather[3].minTempC +resources.getString(R.string.celcius)
            }

            if(data.forcasted_weather.size>4){
            Picasso.get().load(data.forcasted_weather[4].icon?.fixLink()).into(findViewById<View>(R.id.forcast5).findViewById<ImageView>(R.id.weather_icon))
            findViewById<View>(R.id.forcast5).findViewById<TextView>(R.id.day).text = data.forcasted_weather[4].day
            findViewById<View>(R.id.forcast5).findViewById<TextView>(R.id.high).text = data.forcasted_weather[4].maxTempC +resources.getString(R.string.celcius)
            findViewById<View>(R.id.forcast5).findViewById<TextView>(R.id.low).text = data.forcasted_weather[4].minTempC +resources.getString(R.string.celcius)
            }

            if(data.forcasted_weather.size>5){
            Picasso.get().load(data.forcasted_weather[5].icon?.fixLink()).into(findViewById<View>(R.id.forcast6).findViewById<ImageView>(R.id.weather_icon))
            findViewById<View>(R.id.forcast6).findViewById<TextView>(R.id.day).text = data.forcasted_weather[5].day
            findViewById<View>(R.id.forcast6).findViewById<TextView>(R.id.high).text = data.forcasted_weather[5].maxTempC +resources.getString(R.string.celcius)
            findViewById<View>(R.id.forcast6).findViewById<TextView>(R.id.low).text = data.forcasted_weather[5].minTempC +resources.getString(R.string.celcius)
            }
        }
    }

    /**
     * Called both for the saved copy and for a newer server copy, so every step overwrites earlier
     * state. The click listener and the pager adapter are replaced, not added, on each call. The
     * loading view is hidden last, after every field is filled.
     */
    fun updateUI(data:CourseDetailResponse){

        // The rounded drawable is tinted with the accent color on each call.
        findViewById<View>(R.id.continue_button).background = getTintedDrawable(resources, R.drawable.cornered_12dp_white_color_, getaccentcolor())
        findViewById<View>(R.id.continue_button).setOnClickListener {
            val i = Intent(this@CourseProfileActivity, SelectDateActivity::class.java)
            i.putExtra("property",this.property as Serializable?)
            startActivity(i)
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
        }
        //Slide image
        val pager = findViewById<ViewPager>(R.id.pager)
        // A null image list becomes an empty one, so the adapter always gets a list.
        pager.adapter = SlidingImageAdapter(this, data.images ?: ArrayList())
        //Property name
        findViewById<CollapsingToolbarLayout>(R.id.htab_collapse_toolbar).title = data.name
        //Section Text
        findViewById<TextView>(R.id.secondary_text).text = property?.generalName
        //Flag icon
        Picasso.get().load("https://www.countryflags.io/${data.country_iso}/shiny/64.png").fit().into(findViewById<ImageView>(R.id.flag_icon))
        //Address line
        findViewById<TextView>(R.id.address_line).text = data.address1 + ", "+ data.city + ", "+ data.country
        //Description
        findViewById<ShowMoreTextView>(R.id.description_).text = data.courseDescription
        //Average rating
        findViewById<TextView>(R.id.average_rating_big).text = GlobalFunctions.twoTextWithDifferentFont(this, (data.average_rating ?: ""), "/10", R.dimen._28sp,  findViewById<TextView>(R.id.average_rating_big).typeface,  R.dimen._10sp,  findViewById<TextView>(R.id.average_rating_big).typeface)
        // The count is passed through formatThousands, and the two parts are drawn at the same
        // 14sp size with only the second part bold. A null count still goes through the string
        // concatenation.
        findViewById<TextView>(R.id.average_rating_from).text = GlobalFunctions.twoTextWithDifferentFont(this, resources.getText(R.string.average_rating_from).toString(),  " "+data.rating_count?.formatThousands()+" golfers", R.dimen._14sp,  findViewById<TextView>(R.id.average_rating_from).typeface,  R.dimen._14sp,  Typeface.DEFAULT_BOLD)
        updateAmenities(data.amenities ?: ArrayList<String>())
        // Only the first course's facts are shown. With a null or empty course list these fields
        // keep the text they already had.
        if((data.courses?.size ?:0) > 0) {
            findViewById<TextView>(R.id.hole).text = data.courses?.first()?.holes
            findViewById<TextView>(R.id.par).text = data.courses?.first()?.par
            findViewById<TextView>(R.id.length).text = data.courses?.first()?.length
            findViewById<TextView>(R.id.established_in).text = data.courses?.first()?.established
            findViewById<TextView>(R.id.course_type).text = data.courses?.first()?.courseType
            findViewById<TextView>(R.id.grass_type).text = data.courses?.first()?.grassType
            findViewById<TextView>(R.id.designer).text = data.courses?.first()?.designer
        }
        //price
        findViewById<TextView>(R.id.average_price).text = data.per_player_price
        // The rating is joined to the label by plain concatenation.
        findViewById<TextView>(R.id.footer_average_rating).text = data.average_rating +" Average Rating"
        findViewById<LoadingView>(R.id.loading_view).hideLoadingView{

        }

    }

    /**
     * Maps each amenity key to its view. A key found in the list sets its view's text to the
     * string resource that GlobalFunctions.getStringIdentifier resolves for that key. A key not
     * found dims its view to 0.6 alpha and subColor. Matching is exact, case-sensitive string
     * equality. An empty list changes no view, and views are never restored to full alpha once
     * dimmed.
     */
    fun updateAmenities(data:List<String>){
        // print writes to standard output, not to the Android log.
        print("update amenities $data")
        val amenities = mapOf("valet" to findViewById<TextView>(R.id.valet),
            "golfcart" to findViewById<TextView>(R.id.caddy),
            "practice" to findViewById<TextView>(R.id.practice),
            "lesson" to findViewById<TextView>(R.id.lesson),
            "dining" to findViewById<TextView>(R.id.dinning),
            "spa" to findViewById<TextView>(R.id.spa),
            "rental" to findViewById<TextView>(R.id.rental),
            "locker" to findViewById<TextView>(R.id.locker),
            "night" to findViewById<TextView>(R.id.night),
            "shop" to findViewById<TextView>(R.id.shop),
            "accommo" to findViewById<TextView>(R.id.accomo),
            "health" to findViewById<TextView>(R.id.health)
        )
        if(data.size>0){
            amenities.forEach { (key, textView) ->
                if(data.contains(key)){
                    textView.text = resources.getString(GlobalFunctions.getStringIdentifier(this, key))
                } else {
                    textView.setAlpha(0.6f)
                    textView.setTextColor(resources.getColor(R.color.subColor))
                }
            }
        }
    }

    /**
     * Sets up the status bar per API level. Levels 19 and 20 get a translucent status bar with the
     * layout drawn behind it. Level 21 gets the saved accent color, and 23 and above get
     * backgroundColor with translucency cleared. Level 22 matches no branch. It also wires the
     * back button and configures the description to collapse to three lines, with "read more" in
     * the accent color and an empty show-less label.
     */
    fun setupNavBar(){
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            setWindowFlag(
                this,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                true
            )
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        if (Build.VERSION.SDK_INT === Build.VERSION_CODES.KITKAT) {
        }
        if (Build.VERSION.SDK_INT >= 23) {
            setWindowFlag(
                this,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                false
            )
            window.statusBarColor = resources.getColor(R.color.backgroundColor)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        if (Build.VERSION.SDK_INT === 21) {
            // Color.parseColor throws IllegalArgumentException when the saved accent string is not
            // a color it can parse.
            window.statusBarColor = Color.parseColor(UserDefaultsHandler.getAccentColor(this))
        }
        findViewById<ImageButton>(R.id.left_button).setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
        }
        findViewById<View>(R.id.continue_button).findViewById<TextView>(R.id.btn_text).text = "Book Now"

        // These settings must be in place before updateUI assigns the description text.
        findViewById<ShowMoreTextView>(R.id.description_).setShowingLine(3)
        findViewById<ShowMoreTextView>(R.id.description_).addShowMoreText("read more")
        findViewById<ShowMoreTextView>(R.id.description_).addShowLessText("")
        findViewById<ShowMoreTextView>(R.id.description_).setShowLessTextColor(resources.getColor(R.color.backgroundColor))
        findViewById<ShowMoreTextView>(R.id.description_).setShowMoreColor(getaccentcolor())

    }

    /**
     * Read-modify-write on the window's layout flags: turning on ORs the bits in, turning off ANDs
     * with their inverse, so other flags are kept. For example, flags 1010 with bits 0010 turned
     * off give 1000. Assigning the attributes back is what applies the change.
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
}
