/*
 * Shows one destination and its content sections, fetched by the id passed in the launching
 * intent. onCreate reads the stored currency and the intent extras, styles the status bar and
 * navigation buttons, then calls getDestination. getDestination shows the loading view and
 * requests the detail. On the UI thread it either hands the response to updateUI or shows the
 * error view. updateUI fills the heading, rating and description, then builds one
 * DestinationScrollSection per content entry. Each section has this activity as its delegate, so
 * taps come back through the delegate methods, which open this activity again,
 * DestinationViewActivity, AllDestinationsActivity or the course profile.
 */
package com.ixnonia.golfscape.Activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.ixnonia.golfscape.CustomView.CustomNavBarVisitorBar
import com.ixnonia.golfscape.CustomView.DestinationScrollSection
import com.ixnonia.golfscape.CustomView.ErrorView
import com.ixnonia.golfscape.CustomView.ShowMoreTextView
import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.Interface.DestinationDropDownDelegate
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.CoursePreviewObject
import com.ixnonia.golfscape.Model.FeaturedDestinationsObject
import com.ixnonia.golfscape.Model.GolfProperty
import com.ixnonia.golfscape.Model.ResponseModel.DestinationPreviewResponse
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler
import com.ixnonia.golfscape.convertToCurrencySymbole
import com.ixnonia.golfscape.lib.ShadowContainer

import java.util.Date

class DestinationWithChildDestinationViewActivity : AppCompatActivity(),DestinationDropDownDelegate {
    /**
     * Null when the extra is missing; getDestination then requests with an empty id.
     */
    var destinationId : String? = null
    /**
     * Read from the intent and used here only to choose the logged screen name.
     */
    var subDestination : Boolean = false
    /**
     * Read once in onCreate and used for the request, the price symbol and the course profile
     * extra; it is not re-read after updateUI saves a different currency.
     */
    var currencyCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_destination_with_child_destination_view)
        // Must run before getDestination, which sends this value with the request.
        currencyCode = UserDefaultsHandler.getCurrency(this)
        subDestination = intent.getBooleanExtra("subDestination", false)
        destinationId = intent.getStringExtra("destination_id")
        setupNavBar()
        getDestination()
    }


    fun setupNavBar() {
        // Applies only on API 19 and 20: a translucent status bar, with content laid out behind
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
            val decor = window.decorView
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        // On API 23 and up the translucent flag is cleared and the status bar gets a solid
        // background colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = resources.getColor(R.color.backgroundColor)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // Only API 21 takes the accent colour; API 22 matches none of the three branches and keeps
        // the theme's status bar.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            // parseColor throws IllegalArgumentException if the stored accent string is not a
            // valid colour.
            window.statusBarColor = Color.parseColor(UserDefaultsHandler.getAccentColor(this, true))

        }

        val navBar = findViewById<CustomNavBarVisitorBar>(R.id.nav_bar)
        // The left button closes this screen with the same reverse slide used for back.
        navBar.findViewById<ImageButton>(R.id.left_button).setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
        }
        navBar.findViewById<ShadowContainer>(R.id.explore_cont).setOnClickListener {
            popToRoot(this)
        }

    }
    override fun onResume() {
        super.onResume()
        LogHelper.LogScreen(this, this, null, if(subDestination) "E: Sub-destination View" else "Country View", "Explore")
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)

    }
    /**
     * Sets or clears the given flag bits and writes the attributes back so the window applies
     * them. For example, flags 0b0110 with bits 0b0100 and on=false gives 0b0110 and 0b1011 =
     * 0b0010.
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

    fun popToRoot(context: Context){
        // Stores a last home update time 20 minutes in the past; Home reads it along with the
        // forceUpdate extra.
        val dateChange20minsEarlier = GlobalFunctions.addXMinTo(Date(), -20)
        UserDefaultsHandler.saveLastHomeContentUpdate(context, dateChange20minsEarlier)
        val int = Intent(context, Home::class.java)
        int.putExtra("forceUpdate", true)
        // With CLEAR_TOP and SINGLE_TOP, if Home is already in the task, every activity above it
        // is finished and the existing Home gets the intent through onNewIntent instead of being
        // recreated.
        int.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        int.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        context.startActivity(int)
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }
    fun getDestination(){
        showLoading()
        // The callback is moved onto the UI thread before any view is touched. A success without a
        // body is treated like a failure, and every branch ends up hiding the loading view.
        APIgolfscape_.getDestinationDetail(this, destinationId?:"", currencyCode) { success, obj, errorMessage ->
            runOnUiThread(Runnable {
                if (success) {
                    if (obj != null) {
                        updateUI(obj)
                    } else {
                        findViewById<ErrorView>(R.id.error_view).showErrorMessage(errorMessage)
                        hideLoading()
                    }
                } else {
                    findViewById<ErrorView>(R.id.error_view).showErrorMessage(errorMessage)
                    hideLoading()
                }
            })
        }
    }


    fun updateUI(obj: DestinationPreviewResponse){
        // The destination's default currency is saved only when the user's one is not supported. The
        // symbol below still comes from the currency read in onCreate.
        if(!obj.currencySupported){
            UserDefaultsHandler.saveCurrency(this, obj.supportedCurrency)
        }
        // A currency with no known symbol gives an empty string, so prices are shown without a
        // symbol.
        val currencySymbol = currencyCode.convertToCurrencySymbole(this)?:""
        LogHelper.logEventviewItemList(this, obj.destination, obj.item_category)
        // Clears earlier sections so a second call does not add the rows twice.
        this.findViewById<LinearLayout>(R.id.section_list_container).removeAllViews()
        this.findViewById<TextView>(R.id.heading).text = obj.destination
        // The rating shows only for a non-empty value other than "0.0" or "0". For example, "4.5"
        // is shown and "0" hides the rating, its count and its star. The check compares text, so
        // "0.00" would still be shown.
        if(obj.rating != "" && obj.rating != "0.0" && obj.rating != "0"){
            this.findViewById<TextView>(R.id.rating).text = obj.rating
            this.findViewById<TextView>(R.id.rating_description).text = obj.ratingCount
            this.findViewById<TextView>(R.id.rating).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.rating_description).visibility = View.VISIBLE
            this.findViewById<ImageView>(R.id.rating_star).visibility = View.VISIBLE
        }
        else{
            this.findViewById<TextView>(R.id.rating).visibility = View.GONE
            this.findViewById<TextView>(R.id.rating_description).visibility = View.GONE
            this.findViewById<ImageView>(R.id.rating_star).visibility = View.GONE
        }

        // A description starts collapsed at three lines with a green "read more". The show-less
        // text is empty and uses the background colour.
        if(obj.description_ != null && obj.description_ != ""){
            this.findViewById<ShowMoreTextView>(R.id.destination_description).text = obj.description_

            this.findViewById<ShowMoreTextView>(R.id.destination_description).setShowingLine(3)

            this.findViewById<ShowMoreTextView>(R.id.destination_description)
                    .addShowMoreText("read more")

            this.findViewById<ShowMoreTextView>(R.id.destination_description)
                    .addShowLessText("")

            this.findViewById<ShowMoreTextView>(R.id.destination_description)
                    .setShowLessTextColor(resources.getColor(R.color.backgroundColor))

            this.findViewById<ShowMoreTextView>(R.id.destination_description)
                    .setShowMoreColor(resources.getColor(R.color.golfscape_green))
            this.findViewById<ShowMoreTextView>(R.id.destination_description).visibility = View.VISIBLE

        }else{
            this.findViewById<ShowMoreTextView>(R.id.destination_description).visibility = View.GONE
        }

        val displayMetrics = DisplayMetrics()
        this.windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Two cards fit across the screen inside two 14dp margins. On a 1080 px wide screen where
        // that dimension is 42 px, the width is (1080 - 84) / 2 = 498 px.
        val cardWidth = (displayMetrics.widthPixels - (resources.getDimensionPixelSize(R.dimen._14dp) + resources.getDimensionPixelSize(R.dimen._14dp)))/2


        obj.content.forEach {
            val contentRow = DestinationScrollSection(this)
            contentRow.findViewById<TextView>(R.id.heading_text).text = it.heading
            this.findViewById<LinearLayout>(R.id.section_list_container).addView(contentRow)
            // The layout params are read after addView, because the parent LinearLayout supplies
            // LinearLayout.LayoutParams when the view is added; the cast would fail on a view that
            // has no params yet.
            val param = contentRow.layoutParams as LinearLayout.LayoutParams
            param.setMargins(0, resources.getDimensionPixelSize(R.dimen._18dp), 0, 0)
            contentRow.layoutParams = param
            // The id and flags are kept on the row so the show-all click can read them back from
            // the section it belongs to.
            contentRow.id_2 = it.id
            contentRow.delegate = this
            // A count of child destinations above zero marks the section as leading to this
            // activity rather than DestinationViewActivity.
            contentRow.childDestinations = it.child_destinations > 0
            contentRow.subDestination = it.subDestination
            contentRow.populateContent(it.content, it.heading, it.showAllButton, cardWidth,currencySymbol)
            contentRow.findViewById<Button>(R.id.show_all_button).visibility = if(it.showAllButton) View.VISIBLE else View.GONE
            contentRow.findViewById<Button>(R.id.show_all_button).text = resources.getString(R.string.title_explore)
            // The section is found by walking three parents up from the button. If the layout
            // nesting differs, the safe cast yields null and the tap does nothing.
            contentRow.findViewById<Button>(R.id.show_all_button).setOnClickListener { view->
                // The button is nested three levels inside its section
                (view.parent.parent.parent as? DestinationScrollSection)?.let {container ->
                    destinationSelected(container.id_2, container.childDestinations, container.subDestination)
                }
            }

        }

        // The loading view is hidden only after all sections are built.
        hideLoading()



    }

    fun showLoading(){
        this.findViewById<LinearLayout>(R.id.loading_view).visibility = View.VISIBLE
    }
    fun hideLoading(){
        // INVISIBLE still takes up layout space, unlike GONE.
        this.findViewById<LinearLayout>(R.id.loading_view).visibility = View.INVISIBLE
    }


    /**
     * Both list methods open AllDestinationsActivity and differ only in the "type" extra.
     */
    override fun showAllCountries() {
        val intent = Intent(this, AllDestinationsActivity::class.java)
        intent.putExtra("type", "Country")
        startActivity(intent)
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
    }

    override fun showAllDestinations() {
        val intent = Intent(this, AllDestinationsActivity::class.java)
        intent.putExtra("type", "Destination")
        startActivity(intent)
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
    }

    /**
     * A null destination is ignored. A null or zero child count opens DestinationViewActivity; any
     * other count opens this activity again. No subDestination extra is sent, so the new screen
     * logs as "Country View".
     */
    override fun destinationSelected(destination: FeaturedDestinationsObject?) {
        destination?.let{obj->
            if(obj.child_destinations ?: 0 == 0){
                val intent = Intent(this, DestinationViewActivity::class.java)
                intent.putExtra("destination_id", obj.id)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            }else{
                val intent = Intent(this, DestinationWithChildDestinationViewActivity::class.java)
                intent.putExtra("destination_id", obj.id)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            }

        }
    }

    /**
     * Builds a GolfProperty from the course id and name, with empty strings for missing values. It
     * passes the course and the current currency code on to the profile screen.
     */
    override fun couresSelected(destination: CoursePreviewObject?) {
        destination?.let{obj->
            val property = GolfProperty(obj.id ?: "", obj.name ?: "", "")
            val intent = Intent(this, CourseProfileVisitorActivity::class.java)
            intent.putExtra("property", property)
            intent.putExtra("course", obj)
            intent.putExtra("currency", currencyCode)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
        }
    }

    /**
     * This overload is used by the show-all buttons. Only the path into this activity forwards
     * subDestination; the plain destination view gets just the id.
     */
    override fun destinationSelected(destinationID: String?, childDestinations: Boolean, subDestination: Boolean) {
        if(!childDestinations){
            val intent = Intent(this, DestinationViewActivity::class.java)
            intent.putExtra("destination_id", destinationID)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
        }else{
            val intent = Intent(this, DestinationWithChildDestinationViewActivity::class.java)
            intent.putExtra("destination_id", destinationID)
            intent.putExtra("subDestination", subDestination)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
        }
    }


}
