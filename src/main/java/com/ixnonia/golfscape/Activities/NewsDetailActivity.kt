/*
 * Shows one news item: its title, message, posted time and an optional image. The item comes whole
 * as a serializable intent extra, or else it is fetched by id while a loading view covers the
 * screen; setupContent fills the views once news is set. onTrimMemory marks the app as
 * backgrounded when its UI is hidden, and the next onStart then asks the server whether this app
 * and platform version are supported and shows or hides the force-update view. Back navigation
 * opens Home when this activity is the task root.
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
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.squareup.picasso.Picasso
import com.ixnonia.golfscape.CustomView.CustomNavBar
import com.ixnonia.golfscape.CustomView.ForceUpdate
import com.ixnonia.golfscape.CustomView.LoadingView
import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.NotificationObject
import com.ixnonia.golfscape.Model.TimeShow
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler
import com.ixnonia.golfscape.fixLink
import java.util.Date

class NewsDetailActivity : AppCompatActivity() {

    var newsId: String? = null
    /**
     * Holds the item being shown, taken from the "news" extra or from the fetch result;
     * setupContent does nothing while it is null.
     */
    var news: NotificationObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_detail)

        // The "news" extra wins, and "news_id" is used only when that extra is absent or is not a
        // NotificationObject.
        news = intent.getSerializableExtra("news") as? NotificationObject
        newsId = intent.getStringExtra("news_id")

        setupNavBar()
        applyStyling()
        if(news != null) {
            setupContent()
        } else if (newsId != null) {
            findViewById<LoadingView>(R.id.loading_view).showLoadingView { }
            // This branch has already checked newsId, so the empty-string fallback only satisfies
            // the type of the mutable property.
            APIgolfscape_.getNewsDetail(this, newsId ?: "") { subscribed, result, _ ->
                // An error answer (an unknown id) parses as an item without an id: nothing to show.
                if(subscribed && result?.id != null) {
                    // The callback may arrive off the main thread, so the assignment and all view
                    // updates are posted to the UI thread together.
                    runOnUiThread {
                        news = result
                        setupContent()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        LogHelper.LogScreen(this, this, null, "C: News Item", "Club")
    }

    override fun onStart() {
        super.onStart()
        // The flag is cleared only when the server answers without error, so a failed check is
        // repeated on the next start.
        if(UserDefaultsHandler.getAppstateBackground(this)) {
            APIgolfscape_.getSupportedAppVersion(this, "${Build.VERSION.SDK_INT}", "2.0.7") { subscribed, result, _ ->
                if (subscribed) {
                    if (result != null) {
                        if (result.error == false) {
                            UserDefaultsHandler.saveAppstateBackground(this,false)
                            // Both flags are compared with false, so a null value counts as
                            // supported, and either value being false forces the update.
                            if (result.app_version_supported == false || result.platform_version_supported == false) {
                                UserDefaultsHandler.saveForceUpdate(this, true)
                                runOnUiThread {
                                    findViewById<ForceUpdate>(R.id.force_update).showForceUpdateView(result) { }
                                }
                            } else {
                                UserDefaultsHandler.saveForceUpdate(this, false)
                                findViewById<ForceUpdate>(R.id.force_update).hideForceUpdateView { }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI has left the screen, so it marks
        // the move to background.
        if(level == TRIM_MEMORY_UI_HIDDEN) {
            UserDefaultsHandler.saveAppstateBackground(this, true)
        }
    }

    fun setupContent() {
        if(news != null) {

            val heading = news?.title
            val description = news?.message

            findViewById<TextView>(R.id.heading).text = heading
            findViewById<TextView>(R.id.description_).text = description
            findViewById<TextView>(R.id.date).text = "Posted " + TimeShow.main(news?.created_on)
            // Only the "simple" format hides the image; any other format, null included, loads the
            // image link after fixLink.
            if(news?.format == "simple") {
                findViewById<ImageView>(R.id.news_image).visibility = View.GONE
            } else {
                Picasso.get().load(news?.image?.fixLink()).into(findViewById<ImageView>(R.id.news_image))
            }
            // This also removes the loading view that onCreate showed before fetching by id.
            findViewById<LoadingView>(R.id.loading_view).hideLoadingView { }
        }
    }

    fun applyStyling() {
    }

    fun setupNavBar() {
        // On API 19 and 20 the status bar becomes translucent and the content is laid out behind
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        // Opaque status bar in the background colour
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = resources.getColor(R.color.backgroundColor)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // Only API 21 gets the stored accent colour; Color.parseColor throws if the saved string
        // is not a valid colour.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.parseColor(UserDefaultsHandler.getAccentColor(this))
        }
        findViewById<CustomNavBar>(R.id.nav_bar).title = ""
        findViewById<CustomNavBar>(R.id.nav_bar).findViewById<ImageButton>(R.id.left_button).setImageDrawable(resources.getDrawable(R.drawable.back_arrow_rounded))
        findViewById<CustomNavBar>(R.id.nav_bar).findViewById<ImageButton>(R.id.left_button).setOnClickListener{
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        if(isTaskRoot) {
            // When no earlier screen exists to return to, the last home content update is recorded
            // as 20 minutes before now, and Home is started with the forceUpdate extra.
            UserDefaultsHandler.saveLastHomeContentUpdate(this, GlobalFunctions.addXMinTo(Date(), -20))
            val intent = Intent(this, Home::class.java)
                intent.putExtra("forceUpdate", true)
            // Together with SINGLE_TOP, an existing Home on top of the stack after clearing is
            // reused rather than recreated.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("forceUpdate", true)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
            finish()
        } else {
            super.onBackPressed()
            finish()
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
        }
    }

    /**
     * Sets or clears only the given bits in the window's layout flags and then reapplies the
     * attributes; for example, on = false with FLAG_TRANSLUCENT_STATUS removes that bit and leaves
     * all the other bits as they were.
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
