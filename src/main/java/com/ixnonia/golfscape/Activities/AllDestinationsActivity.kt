/*
 * Shows either every country or every featured destination, chosen by the "type" intent extra,
 * which defaults to "Country". onCreate sets the nav bar title and starts the matching
 * APIgolfscape_ request. Its callback moves to the UI thread and either fills two rows of cells
 * through populateContent or hides the loader and shows the message on error_view. Tapping a cell
 * calls destinationSelected, which opens one of two destination screens. Back actions close the
 * screen with a left-to-right slide.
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
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.ixnonia.golfscape.CustomView.CustomNavBarVisitor
import com.ixnonia.golfscape.CustomView.FeaturedListCell
import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.FeaturedDestinationsObject
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler

import kotlinx.android.synthetic.main.activity_all_destinations.*

import java.util.Date

class AllDestinationsActivity : AppCompatActivity() {

    /**
     * Only the exact value "Country" selects the countries list; any other value selects featured
     * destinations.
     */
    var type = "Country"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_destinations)

        // If the extra is missing, the default is kept.
        type = intent.getStringExtra("type") ?: type

        setupNavBar()

        if (type == "Country") {
            findViewById<CustomNavBarVisitor>(R.id.nav_bar).title = "All Countries"
            // The view updates are wrapped in runOnUiThread because the callback's thread is not
            // fixed here.
            APIgolfscape_.getAllCountries(this, callback = { resp, data, msg ->
                runOnUiThread {
                    if (resp && data != null) {
                        val items = data.content
                        // A successful response with null content is handled the same way as a
                        // failed request.
                        items?.let { populateContent(it) } ?: run {
                            hideLoading()
                            error_view.showErrorMessage(msg)
                        }
                    } else {
                        hideLoading()
                        error_view.showErrorMessage(msg)
                    }
                }
            })
        } else {
            findViewById<CustomNavBarVisitor>(R.id.nav_bar).title = "All Destinations"
            APIgolfscape_.getAllFeaturedDestinations(this, callback = { resp, data, msg ->
                runOnUiThread {
                    if (resp && data != null) {
                        val items = data.content
                        items?.let { populateContent(it) } ?: run {
                            hideLoading()
                            error_view.showErrorMessage(msg)
                        }
                    } else {
                        hideLoading()
                        error_view.showErrorMessage(msg)
                    }
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // The type is read again on each resume so the logged screen name matches the branch
        // chosen in onCreate.
        type = intent.getStringExtra("type") ?: type
        if (type == "Country")
            LogHelper.LogScreen(this, this, null,"E: All Countries", "Explore")
        else
            LogHelper.LogScreen(this, this, null,"E: All Destinations", "Explore")
    }

    fun showLoading() {
        loading_view.visibility = View.VISIBLE
    }

    fun hideLoading() {
        loading_view.visibility = View.INVISIBLE
    }

    fun setupNavBar() {
        // This runs only on API 19 and 20. It makes the status bar translucent and lets the layout
        // extend under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
            val window = window
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        // On API 23 and later, the translucent flag is removed and the status bar gets a solid
        // background color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = resources.getColor(R.color.backgroundColor)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // On API 21 exactly, the status bar takes the accent color string stored by
        // UserDefaultsHandler. API 22 matches none of these branches.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.parseColor(UserDefaultsHandler.getAccentColor(this, true))
        }

        // The left nav button acts as back and uses the same reverse slide as onBackPressed.
        findViewById<CustomNavBarVisitor>(R.id.nav_bar).findViewById<ImageButton>(R.id.left_button).setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
        }

        findViewById<CustomNavBarVisitor>(R.id.nav_bar).findViewById<ImageButton>(R.id.left_button).setImageDrawable(resources.getDrawable(R.drawable.back_arrow_rounded_golfscape_green))
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }

    /**
     * Sets or clears only the given bits in the window's layout flags. The change applies only
     * once the params are written back with setAttributes.
     */
    fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
        val win = activity.getWindow()
        val winParams = win.getAttributes()
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.setAttributes(winParams)
    }

    fun Context.popToRoot() {
        // The last home content update is stored as 20 minutes before now. Home is then brought to
        // the front with forceUpdate set, and CLEAR_TOP drops the screens above it.
        UserDefaultsHandler.saveLastHomeContentUpdate(this, GlobalFunctions.addXMinTo(Date(), -20))
        val i = Intent(this, Home::class.java)
        i.putExtra("forceUpdate", true)
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        this.startActivity(i)
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }

    fun populateContent(data: List<FeaturedDestinationsObject>?) {
        if (data == null) return
        //See whether to put on first or second row
        row1.removeAllViews()
        row2.removeAllViews()
        // Splits the cells so that row1 gets the larger half. For example, 5 items give two = 2 +
        // 1 = 3, so indices 0–2 go to row1 and 3–4 go to row2. With 4 items, two = 2, so 0–1 go to
        // row1.
        var two = data.size / 2
        if (data.size % 2 != 0)
            two += 1

        var ind = 0
        data.forEach {
            val cell = FeaturedListCell(this)
            // A missing country code becomes an empty string. The lowercased code is used to look
            // up the flag drawable by name.
            var cc_code = it.country_code ?: ""
            cc_code = cc_code.toLowerCase()
            // "do" is a Java keyword and cannot be used as a resource name, so its drawable is
            // looked up as "do_".
            if (cc_code == "do") cc_code = "do_"
            cell.findViewById<ImageView>(R.id.flag).setImageResource(GlobalFunctions.getImageIdentifier(this, cc_code))
            cell.findViewById<TextView>(R.id.label).text = it.name
            cell.data = it
            // Inside this listener, it is the clicked view, not the list item. The item is
            // recovered from the cell's data field.
            cell.setOnClickListener {
                if (it is FeaturedListCell)
                    destinationSelected(it.data)
            }
            if (ind > two - 1)
                row2.addView(cell)
            else
                row1.addView(cell)
            ind++
        }
    }

    fun destinationSelected(destination: FeaturedDestinationsObject?) {
        destination?.let {
            // A null child_destinations value counts as zero and opens the plain destination view.
            // Any other count opens the child-destination view. Both pass the id under
            // "destination_id".
            if ((it.child_destinations ?: 0) == 0) {
                val intent = Intent(this, DestinationViewActivity::class.java)
                intent.putExtra("destination_id", destination.id)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            } else {
                val intent = Intent(this, DestinationWithChildDestinationViewActivity::class.java)
                intent.putExtra("destination_id", destination.id)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            }
        }
    }
}
