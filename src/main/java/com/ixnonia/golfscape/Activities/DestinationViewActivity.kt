/*
 * Shows one golf destination: its heading, its rating, an expandable description and a list of its
 * courses with ratings and price ranges. onCreate reads the destination id from the launching
 * intent and the stored currency, styles the status and nav bars, then requests the destination
 * detail. The callback switches to the UI thread and either fills the screen through updateUI or
 * shows an error, and the loading overlay is hidden in both cases. updateUI may replace
 * currencyCode with the server's supported code, and that shared field is what a tapped course row
 * passes on to the course profile screen.
 */
package com.ixnonia.golfscape.Activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.squareup.picasso.Picasso
import com.ixnonia.golfscape.CustomView.CustomNavBarVisitorBar
import com.ixnonia.golfscape.CustomView.DestinationCoursePreviewBig
import com.ixnonia.golfscape.CustomView.ErrorView
import com.ixnonia.golfscape.CustomView.ShowMoreTextView
import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.CoursePreviewObject
import com.ixnonia.golfscape.Model.GolfProperty
import com.ixnonia.golfscape.Model.ResponseModel.DestinationPreviewResponse
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler
import com.ixnonia.golfscape.convertToCurrencySymbole
import com.ixnonia.golfscape.fixLink
import com.ixnonia.golfscape.lib.ShadowContainer
import java.io.Serializable
import java.util.Date

class DestinationViewActivity : AppCompatActivity() {

    var currency = ""
    /**
     * Null when the launching intent has no "destination_id" extra; getDestination then sends an
     * empty string.
     */
    var destinationId : String? = null
    /**
     * Set from the stored preference in onCreate, possibly overwritten in updateUI, then forwarded
     * in coureSelected.
     */
    var currencyCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_destination_view)

        // Must be read before getDestination, because the request sends this code.
        currencyCode = UserDefaultsHandler.getCurrency(this)

        this.destinationId = this.intent.getStringExtra("destination_id")
        this.setupNavBar()
        getDestination()
    }
    override fun onResume() {
        super.onResume()
        LogHelper.LogScreen(this,this,null,"E: Destination View","Explore")
    }
    fun setupNavBar(){
        // On API 19–20 the status bar is made translucent and the layout is drawn behind it.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
            val window = window
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        // From Marshmallow on, the translucent flag is cleared so the solid backgroundColor
        // painted on the status bar shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = resources.getColor(R.color.backgroundColor)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // Only API 21 exactly gets the stored accent colour as its status bar colour.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.parseColor(UserDefaultsHandler.getAccentColor(this,true))
        }



        // Closes with the same reverse slide as the back press, so both exits look alike.
        findViewById<CustomNavBarVisitorBar>(R.id.nav_bar).findViewById<ImageButton>(R.id.left_button).setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right)
        }

        findViewById<CustomNavBarVisitorBar>(R.id.nav_bar).findViewById<ShadowContainer>(R.id.explore_cont).setOnClickListener {
            popToRoot()
        }

        findViewById<CustomNavBarVisitorBar>(R.id.nav_bar).findViewById<TextView>(R.id.title_text_).setTextColor(resources.getColor(R.color.placeHolderColor))

    }
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right)
    }

    /**
     * Sets bits with OR when on, and clears them with AND of the inverse otherwise. For example,
     * flags 0b0101 with bits 0b0100 and on=false gives 0b0001. Reassigning window.attributes is
     * what applies the change.
     */
    fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
        val window = activity.window
        val winParams = window.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        window.attributes = winParams
    }

    // Returns to the home screen and forces it to reload its content
    fun Context.popToRoot() {
        // Saves a last-update time shifted by -20 through addXMinTo, alongside the forceUpdate
        // extra below.
        UserDefaultsHandler.saveLastHomeContentUpdate(this, GlobalFunctions.addXMinTo(Date(), -20))
        val intent = Intent(this, Home::class.java)
        intent.putExtra("forceUpdate", true)
        // With SINGLE_TOP, an existing Home in the back stack has everything above it closed and
        // receives this intent instead of a new instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right)
    }

    fun getDestination(){
        showLoading()
        // The callback gets a success flag, the parsed response and a message shown on failure.
        APIgolfscape_.getDestinationDetail(this, destinationId ?: "",currencyCode) { result, data, msg ->
            runOnUiThread {
                if (result) {
                    // A success result with null data is treated like a failure, so the error view
                    // still appears and the loading overlay still hides.
                    data?.let {
                        updateUI(it)
                    }

                        ?:
                        run {
                            findViewById<ErrorView>(R.id.error_view).showErrorMessage(msg)
                            hideLoading()
                        }


                } else {
                    findViewById<ErrorView>(R.id.error_view).showErrorMessage(msg)
                    hideLoading()
                }
            }
        }

    }

    fun updateUI(data: DestinationPreviewResponse){

        // When the server does not support the currency, its default code replaces the user's choice.
        // The prices shown and the currency passed to the course screen then use the same code.
        if(!data.currencySupported){
            currencyCode = data.supportedCurrency
        }
        // Falls back to an empty symbol when the code cannot be converted.
        val currencySymbol = currencyCode.convertToCurrencySymbole(this) ?: ""
        LogHelper.logEventviewItemList(this,data.destination,data.item_category)


        // Cleared first so a repeated updateUI call does not append duplicate course rows.
        findViewById<LinearLayout>(R.id.destination_list_container).removeAllViews()
        var view = findViewById<TextView>(R.id.heading)
        view.text = data.destination

        // Only these three exact strings hide the rating, star and count; for example, "4.5" shows
        // them and "0.00" would too.
        if(data.rating == "" || data.rating == "0.0" || data.rating == "0"){
            findViewById<TextView>(R.id.rating).visibility = View.GONE
            findViewById<TextView>(R.id.rating_description).visibility = View.GONE
            findViewById<ImageView>(R.id.rating_star).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.rating).text = data.rating
            findViewById<TextView>(R.id.rating_description).text = data.ratingCount
            findViewById<TextView>(R.id.rating).visibility = View.VISIBLE
            findViewById<TextView>(R.id.rating_description).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.rating_star).visibility = View.VISIBLE
        }

        // A null or empty description hides the view. Otherwise it is collapsed to 3 lines with a
        // "read more" link and an empty show-less label.
        data.description_?.let{
            if(it != ""){
                findViewById<ShowMoreTextView>(R.id.destination_description).text = it
                findViewById<ShowMoreTextView>(R.id.destination_description).setShowingLine(3)
                findViewById<ShowMoreTextView>(R.id.destination_description).addShowMoreText("read more")
                findViewById<ShowMoreTextView>(R.id.destination_description).addShowLessText("")
                findViewById<ShowMoreTextView>(R.id.destination_description).setShowLessTextColor(resources.getColor(R.color.backgroundColor))
                findViewById<ShowMoreTextView>(R.id.destination_description).setShowMoreColor(resources.getColor(R.color.golfscape_green))
                findViewById<ShowMoreTextView>(R.id.destination_description).visibility = View.VISIBLE
            }else{
                findViewById<ShowMoreTextView>(R.id.destination_description).visibility = View.GONE
            }
        }?:run{
            findViewById<ShowMoreTextView>(R.id.destination_description).visibility = View.GONE
        }



        // Builds one row per course, in the order the response lists them.
        data.courses.forEach {
            var vCourse = DestinationCoursePreviewBig(this)
            vCourse.data = it
            Picasso.get().load(it.image?.fixLink()).into(vCourse.findViewById<ImageView>(R.id.course_image))
            // Inside the listener, `it` is the clicked view, so it is cast back to the row to
            // reach its course data.
            vCourse.setOnClickListener {
                (it as? DestinationCoursePreviewBig)?.let {
                    coureSelected(it.data)
                }
            }
            vCourse.findViewById<TextView>(R.id.course_name).text = it.name
            it.rating?.let {
                // Uses the same three zero-or-empty strings as the destination rating to hide the
                // course rating.
                if(it != "" && it != "0" && it != "0.0"  ){
                    vCourse.findViewById<TextView>(R.id.rating).text = it.toString()
                    vCourse.findViewById<ImageView>(R.id.rating_star).visibility = View.VISIBLE
                    vCourse.findViewById<TextView>(R.id.rating).visibility = View.VISIBLE
                }else{
                    vCourse.findViewById<ImageView>(R.id.rating_star).visibility = View.GONE
                    vCourse.findViewById<TextView>(R.id.rating).visibility = View.GONE
                }
            }?: run{
                vCourse.findViewById<ImageView>(R.id.rating_star).visibility = View.GONE
                vCourse.findViewById<TextView>(R.id.rating).visibility = View.GONE
            }

            it.priceRange?.let {
                if(it != "" && it != "0" && it != "0.0"){
                    // Builds the price from the symbol plus a space at _10sp and the range at
                    // _12sp, both in the row's current typeface; for example, "€ " then "50-80".
                    vCourse.findViewById<TextView>(R.id.price_range).text = GlobalFunctions.twoTextWithDifferentFont(this,"${currencySymbol} ",it?:"",R.dimen._10sp ,vCourse.findViewById<TextView>(R.id.price_range).typeface ,R.dimen._12sp,vCourse.findViewById<TextView>(R.id.price_range).typeface)

                    vCourse.findViewById<TextView>(R.id.price_range).visibility = View.VISIBLE
                }else{
                    vCourse.findViewById<TextView>(R.id.price_range).visibility = View.GONE
                }
            }?: run{
                vCourse.findViewById<TextView>(R.id.price_range).visibility = View.GONE
            }

            // Added before the margins are set so the row carries LinearLayout params from this
            // container, which the cast below needs.
            findViewById<LinearLayout>(R.id.destination_list_container).addView(vCourse)

            var params =
                vCourse.layoutParams as LinearLayout.LayoutParams
            // An 18dp margin on the left, top and right; the bottom is 0, so rows are spaced only
            // by each one's top margin.
            params.setMargins(
                resources.getDimensionPixelSize(R.dimen._18dp),
                resources.getDimensionPixelSize(R.dimen._18dp),
                resources.getDimensionPixelSize(R.dimen._18dp),
                0
            )
            vCourse.layoutParams = params

        }
        // Hidden only after every row is added, so the overlay covers the list while it is built.
        hideLoading()
    }

    /**
     * Does nothing for a null course. Otherwise it builds a GolfProperty from the id and name,
     * with nulls turned into "" and an empty third value. Both objects are cast to Serializable,
     * which throws if the runtime type does not implement it.
     */
    fun coureSelected(destination: CoursePreviewObject?){
        destination?.let {
            val property = GolfProperty(it.id?:"",it.name?:"","")
            var intent = Intent(this, CourseProfileVisitorActivity::class.java)
            intent.putExtra("property", property as Serializable)
            intent.putExtra("course", it as Serializable)
            // May be the server's supported code rather than the user's choice, so the course
            // screen prices match this list.
            intent.putExtra("currency",currencyCode)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left)
        }
    }
    fun showLoading(){
        findViewById<LinearLayout>(R.id.loading_view).visibility = View.VISIBLE
    }
    fun hideLoading(){
        // INVISIBLE rather than GONE, so the overlay keeps its place in the layout.
        findViewById<LinearLayout>(R.id.loading_view).visibility = View.INVISIBLE
    }
}
