/*
 * Shows news items for the logged-in home course in a RecyclerView, fetched through
 * APIgolfscape_.getNews and bound with NewsAdapter, with pull-to-refresh running the same fetch
 * again. onTrimMemory marks the app as backgrounded, and the next onStart uses that flag to check
 * the supported app version and show or hide the force-update view. API callbacks pass their UI
 * work through runOnUiThread. Selecting an item through the NewsDelegate callback opens
 * NewsDetailActivity with that item.
 */
package com.ixnonia.golfscape.Activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ixnonia.golfscape.Adapter.NewsAdapter
import com.ixnonia.golfscape.CourseInfo
import com.ixnonia.golfscape.CustomView.CustomNavBar
import com.ixnonia.golfscape.CustomView.ErrorView
import com.ixnonia.golfscape.CustomView.ForceUpdate
import com.ixnonia.golfscape.CustomView.LoadingView
import com.ixnonia.golfscape.Interface.NewsDelegate
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.NotificationObject
import com.ixnonia.golfscape.Model.ResponseModel.NewsResponse
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler
import com.ixnonia.golfscape.getaccentcolor

class NewsListActivity : AppCompatActivity(), NewsDelegate {

    /**
     * Replaced by a new NewsAdapter on each successful load; it stays null until the first one.
     */
    var adapter : NewsAdapter? = null
    private lateinit var linearLayoutManager: LinearLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_list)
        setupNavBar()
        applyStyling()

        linearLayoutManager = LinearLayoutManager(this)
        val recyclerView : RecyclerView = findViewById(R.id.news_recycler_view)
        recyclerView.layoutManager = linearLayoutManager

        val refreshLayout : SwipeRefreshLayout = findViewById(R.id.refresh_layout)
        // Hides the loading view's progress bar so that only the swipe spinner shows while the
        // fetch runs again.
        refreshLayout.setOnRefreshListener {
            val loadingView:LoadingView = findViewById(R.id.loading_view)
            val progressBar = loadingView.findViewById<ProgressBar>(R.id.progressBar)
            progressBar.visibility = View.GONE
            getNews()
        }

        // Initial load; updateUI on success, or the error branches in getNews, hide the loading
        // view afterwards.
        getNews()
    }

    override fun onResume() {
        super.onResume()
        LogHelper.LogScreen(this, this, null,"C: All News", "Club")
    }

    override fun onStart() {
        super.onStart()
        // The flag is set by onTrimMemory when the UI is hidden, so the version check runs only on
        // a start that follows a trip to the background.
        if (UserDefaultsHandler.getAppstateBackground(this)) {
            APIgolfscape_.getSupportedAppVersion(this, Build.VERSION.SDK_INT.toString(), "2.0.7")
            { success, response, message ->
                if (success) {
                    // A null error field is treated like a failure: the flag is not cleared, so
                    // the check runs again on the next start.
                    if (response != null && response.error == false) {
                        // Cleared so that later starts skip the check until the app is
                        // backgrounded again.
                        UserDefaultsHandler.saveAppstateBackground(this, false)
                        // Comparing with "!= false" treats null as supported; only an explicit
                        // false on either field forces an update.
                        if (response.platform_version_supported != false
                            &&
                            response.app_version_supported != false
                        ) {
                            //No Force Update required
                            UserDefaultsHandler.saveForceUpdate(this, false)
                            findViewById<ForceUpdate>(R.id.force_update).hideForceUpdateView {
                                //Nothing to do on the close
                            }
                        } else {
                            //Force Update
                            UserDefaultsHandler.saveForceUpdate(this, true)
                            runOnUiThread {
                                findViewById<ForceUpdate>(R.id.force_update).showForceUpdateView(
                                    response
                                ) {
                                    //Nothing to do on close
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // The app's UI has left the screen, so the next onStart should repeat the version check.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            UserDefaultsHandler.saveAppstateBackground(this, true)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        // Reverse slide, mirroring the forward animation used when a news detail is opened.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }

    fun setupNavBar(){
        // On API 19 and 20 the status bar is made translucent and content is laid out behind it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT &&
            android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP
        ) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
            val window: Window = this.getWindow()
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // On API 23 and up, translucency is removed and the status bar gets the solid
            // background color.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
                val window: Window = this.getWindow()
                window.setStatusBarColor(resources.getColor(R.color.backgroundColor));
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
        }

        // Only API 21 matches here and gets the stored accent color; API 22 falls through every
        // branch and keeps the theme default.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = this.getWindow()
            window.setStatusBarColor(Color.parseColor(UserDefaultsHandler.getAccentColor(this)))
        }

        //Nav Bar
        findViewById<CustomNavBar>(R.id.nav_bar).title = "News"
        findViewById<CustomNavBar>(R.id.nav_bar).findViewById<ImageButton>(R.id.left_button).setImageDrawable(resources.getDrawable(R.drawable.back_arrow_rounded))
        findViewById<CustomNavBar>(R.id.nav_bar).findViewById<ImageButton>(R.id.left_button).setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
        }
    }

    fun applyStyling(){
        findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setColorSchemeColors(getaccentcolor())
    }

    /**
     * Reads the window attributes, sets or clears the given bits, then writes them back, because
     * the change only takes effect once window.attributes is assigned. Example: flags 0b0101 with
     * bits 0b0100 and on=false gives 0b0101 and 0b1011 = 0b0001.
     */
    fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
        val window: Window = activity.getWindow()
        val layoutParams: WindowManager.LayoutParams = window.attributes
        if (on) {
            layoutParams.flags = layoutParams.flags or bits
        } else {
            layoutParams.flags = layoutParams.flags and bits.inv()
        }
        window.attributes = layoutParams
    }

    fun updateUI(data:NewsResponse){
        // A null notifications list becomes an empty one, so the adapter is still attached and the
        // list shows empty.
        var arrNews = data.notifications ?: mutableListOf()
        adapter = NewsAdapter(arrNews, this)
        findViewById<RecyclerView>(R.id.news_recycler_view).adapter = adapter
        // Stops the swipe spinner and hides the loading view once data is bound.
        findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
        findViewById<LoadingView>(R.id.loading_view).hideLoadingView { }
    }

    fun getNews(){
        val sessionID = UserDefaultsHandler.getSessionId(this)
        // With no home course, an empty property id is still sent to the API.
        val propertyId =  CourseInfo.getLoggedInHomeCourse(this)?.properyId ?: ""
        APIgolfscape_.getNews(this, sessionID, propertyId, "en") { success, response, message ->
            if (success && response != null){
                if (response.error == false){
                    runOnUiThread {
                        updateUI(response)
                    }
                }
                else {
                    runOnUiThread {
                        // The error view is shown inside the hide callback, after the loading view
                        // is gone; the server message is used first, with the callback's message
                        // as fallback.
                        findViewById<LoadingView>(R.id.loading_view).hideLoadingView {
                            findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                            //Error
                            findViewById<ErrorView>(R.id.error_view).showErrorMessage(response.message ?: message)
                        }
                    }
                }
            }
            else {
                runOnUiThread {
                    // Here response may be null, so the safe call falls back to the callback's
                    // message.
                    findViewById<LoadingView>(R.id.loading_view).hideLoadingView {
                        findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                        //Error
                        findViewById<ErrorView>(R.id.error_view).showErrorMessage(response?.message ?: message)
                    }
                }
            }
        }
    }

    override fun newsSelected(news: NotificationObject) {
        //GOTO News DEtail
        val intent = Intent(this, NewsDetailActivity::class.java)
        // Passing the object as an extra requires NotificationObject to be Parcelable or
        // Serializable for this putExtra overload to compile.
        intent.putExtra("news", news)
        startActivity(intent)
        // Forward slide, mirroring the reverse transition used in onBackPressed and by the nav bar
        // back button.
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
    }
}
