/*
 * Lets a member pick a home course from a list and then opens the home screen for it. onCreate
 * styles the status bar for the running Android version, sets up the nav bar and fills a
 * RecyclerView with the member's properties. onTrimMemory records that the app went to the
 * background, and the next onStart uses that flag to ask the server whether this platform and app
 * version are still supported, then shows or hides a force-update view. Choosing a course saves
 * it, marks the member logged in and replaces the whole task with Home.
 */
package com.ixnonia.golfscape.Activities

import android.annotation.SuppressLint
import android.content.ComponentCallbacks2
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.app.Activity
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.ixnonia.golfscape.Adapter.CourseSelectionAdapter
import com.ixnonia.golfscape.CourseInfo
import com.ixnonia.golfscape.CustomView.CustomNavBar
import com.ixnonia.golfscape.CustomView.ForceUpdate
import com.ixnonia.golfscape.CustomView.LoadingView
import com.ixnonia.golfscape.Interface.CourseSelectionInterface
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.CourseSelectionDestination
import com.ixnonia.golfscape.Model.GolfProperty
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler

import kotlinx.android.synthetic.main.activity_property_selection.*

class PropertySelectionActivity : AppCompatActivity(),
    CourseSelectionInterface {

    private lateinit var linearLayoutManager: LinearLayoutManager
    // Read from the launching intent's "showBackButton" extra; when false, setupNavBar hides the
    // left button area and centres the title instead.
    var showBackButton = false

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_property_selection)
        showBackButton = intent.getBooleanExtra("showBackButton", false)

        // Only API 19 and 20 get a translucent status bar with the layout drawn behind it; API 22
        // matches none of these three branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)

            val window = this.window
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }
        // From API 23 the translucent flag is cleared and the status bar gets the resource
        // background colour.
        if (Build.VERSION.SDK_INT >= 23){
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = resources.getColor(R.color.backgroundColor)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        if (Build.VERSION.SDK_INT == 21) {
            // The stored accent colour must be a string Color.parseColor accepts, or this throws
            // IllegalArgumentException.
            window.statusBarColor = Color.parseColor(UserDefaultsHandler.getAccentColor(this))
        }


        setupNavBar()
        linearLayoutManager = LinearLayoutManager(this)
        recycler_view.layoutManager = linearLayoutManager
        // The activity is passed both as context and as the CourseSelectionInterface whose
        // courseSelected handles a chosen course.
        recycler_view.adapter = CourseSelectionAdapter(this, this, CourseInfo.getMemberProperties(this))
        LogHelper.LogScreen(this, null, this, "Course Selection")

    }

    override fun onResume() {
        super.onResume()
        // Logs under a different screen name than onCreate, and runs again on every resume.
        LogHelper.LogScreen(this, this, null, "Settings: Home Club", "Me")
    }

    override fun onStart() {
        super.onStart()
        // After returning from background, check whether this app version is still supported
        if (UserDefaultsHandler.getAppstateBackground(this)) {
            // The background flag is reset only when the response reports no error, so a failed or
            // erroring call is retried on the next onStart.
            APIgolfscape_.getSupportedAppVersion(this, Build.VERSION.SDK_INT.toString(), "2.0.7") { success, response, message ->
                if (success && response != null) {
                    if (response.error == false) {
                        UserDefaultsHandler.saveAppstateBackground(this, false)
                        // Either an unsupported platform or an unsupported app version is enough
                        // to persist the force-update state and show the blocking view.
                        if (response!!.platform_version_supported == false || response!!.app_version_supported == false) {
                            UserDefaultsHandler.saveForceUpdate(this, true)
                            runOnUiThread {
                                findViewById<ForceUpdate>(R.id.force_update).showForceUpdateView(response) {}
                            }
                        } else {
                            UserDefaultsHandler.saveForceUpdate(this, false)
                            findViewById<ForceUpdate>(R.id.force_update).hideForceUpdateView() {

                            }
                        }
                    }
                }
            }
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // TRIM_MEMORY_UI_HIDDEN arrives when the app's UI is no longer visible, which is used here
        // as the background marker onStart reads.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            UserDefaultsHandler.saveAppstateBackground(this, true)
        }
    }

    // Sets bits by OR-ing them in and clears them by AND-ing with their inverse; writing the
    // attributes back is what applies the change to the window.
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
    fun setupNavBar() {
        findViewById<CustomNavBar>(R.id.nav_bar).title = "Select Home Course"
        if (showBackButton) {
            findViewById<CustomNavBar>(R.id.nav_bar).findViewById<ImageButton>(R.id.left_button).setImageDrawable(resources.getDrawable(R.drawable.back_arrow_rounded))
            // Back closes this screen and slides it out to the right.
            findViewById<CustomNavBar>(R.id.nav_bar).findViewById<ImageButton>(R.id.left_button).setOnClickListener {
                finish()
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
            }
        } else {
            // INVISIBLE keeps the container's space in the layout, and the title is centred in its
            // own view.
            findViewById<CustomNavBar>(R.id.nav_bar).findViewById<LinearLayout>(R.id.left_container).visibility = View.INVISIBLE
            findViewById<CustomNavBar>(R.id.nav_bar).findViewById<TextView>(R.id.title_text_).textAlignment = View.TEXT_ALIGNMENT_CENTER
        }
        findViewById<CustomNavBar>(R.id.nav_bar).invalidate()
    }

    override fun courseSelected(course: GolfProperty?, detination: CourseSelectionDestination?) {
        // A null course is ignored and the screen stays as is.
        if (course != null) {
            findViewById<LoadingView>(R.id.loading_view).showLoadingView() {}
            CourseInfo.saveLoggedInHomeCourse(this, course)
            UserDefaultsHandler.saveMemberLoggedIn(this, true)
            val i = Intent(
                this@PropertySelectionActivity,
                Home::class.java
            )
            // NEW_TASK with CLEAR_TASK removes this activity and any earlier ones, so Back from
            // Home cannot return here.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            i.putExtra("property", course)
            finish()

            startActivity(i)
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)

        }

    }


}
