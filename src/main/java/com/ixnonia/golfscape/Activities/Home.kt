/*
 * Drives the main screen, which holds a club home view, an explore view and a me view in one
 * layout and switches between them by changing their visibility from the bottom navigation
 * listener. Whether the user is a logged-in member with a saved home course decides which menu is
 * inflated, what onResume loads and how the me page is built. Home content arrives as typed blocks
 * that updatePageContent hands to one builder per type, and each builder keeps its section view in
 * a field that is cleared before every rebuild. Visitors log in by email and password, Facebook or
 * Google, and the results come back through handleLogin or onActivityResult.
 */
package com.ixnonia.golfscape.Activities

import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import com.ixnonia.golfscape.CourseInfo
import com.ixnonia.golfscape.CustomView.BookingCellNoImage
import com.ixnonia.golfscape.CustomView.BookingViewCell
import com.ixnonia.golfscape.CustomView.CourseSubSection
import com.ixnonia.golfscape.CustomView.CustomInputFieldWithPlaceHolder
import com.ixnonia.golfscape.CustomView.CustomNavBar
import com.ixnonia.golfscape.CustomView.CustomNavBarVisitor
import com.ixnonia.golfscape.CustomView.DestinationDropDownList
import com.ixnonia.golfscape.CustomView.ErrorView
import com.ixnonia.golfscape.CustomView.HomePageSecion
import com.ixnonia.golfscape.CustomView.HomePageSecionHorizontalScroll
import com.ixnonia.golfscape.CustomView.HomeView
import com.ixnonia.golfscape.CustomView.LoadingView
import com.ixnonia.golfscape.CustomView.SettingsCell
import com.ixnonia.golfscape.CustomView.SettingsCellFull
import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.Interface.BookingViewDelegate
import com.ixnonia.golfscape.Interface.CourseSelectionInterface
import com.ixnonia.golfscape.Interface.DestinationDropDownDelegate
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Messages
import com.ixnonia.golfscape.Model.BookingStatus
import com.ixnonia.golfscape.Model.Bookings
import com.ixnonia.golfscape.Model.CoursePreviewObject
import com.ixnonia.golfscape.Model.CourseSelectionDestination
import com.ixnonia.golfscape.Model.FeaturedDestinationsObject
import com.ixnonia.golfscape.Model.FeaturedDropDownSectionObject
import com.ixnonia.golfscape.Model.GolfProperty
import com.ixnonia.golfscape.Model.HomePageContent
import com.ixnonia.golfscape.Model.HomePageContentType
import com.ixnonia.golfscape.Model.ResponseModel.GetUserProfileResponse
import com.ixnonia.golfscape.Model.ResponseModel.HomePageContentResponse
import com.ixnonia.golfscape.Model.ResponseModel.MembersLoginResponse
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.UserDefaultsHandler
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.fixLink
import com.ixnonia.golfscape.getTintedDrawable
import com.ixnonia.golfscape.getaccentcolor

import java.io.Serializable
import java.util.ArrayList
import java.util.Date

import kotlin.text.isBlank

/**
 * Serves as the delegate for the destination drop-down, the course sub-sections and the booking
 * cells that it creates. Each of those callbacks either opens another activity with the shared
 * slide-in transition or does nothing.
 */
class Home : AppCompatActivity(), CourseSelectionInterface, BookingViewDelegate, DestinationDropDownDelegate {


    /**
     * Only the visitor branch of onCreate assigns this, so any code that reads it has to run after
     * that branch has executed.
     */
    private lateinit var callbackManager: CallbackManager
    private var context: Context? = null
    /**
     * Forces the first home-content load in onResume whatever the saved update time is. It is
     * cleared as soon as that load has been requested, not when the load succeeds.
     */
    var firstLaunch = true
    /**
     * Filled in by updateContact from the contact block. A null field keeps the previous value,
     * and the mail button reads this field when it is tapped.
     */
    var email = ""
    /**
     * Also read by onRequestPermissionsResult, which places the call again with this stored number
     * once CALL_PHONE is granted.
     */
    var phone = ""
    /**
     * Read once from the launching intent in onCreate and never cleared afterwards. While it is
     * true, every onResume on the home tab reloads the home content.
     */
    var forceUpdate = false
    /**
     * Opens the destinations list in country mode. The "type" extra is the only thing that tells
     * it apart from showAllDestinations.
     */
    override fun showAllCountries() {
        var intent = Intent(this, AllDestinationsActivity::class.java)
        intent.putExtra("type", "Country")
        startActivity(intent)
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
    }
    override fun showAllDestinations() {
        var intent = Intent(this, AllDestinationsActivity::class.java)
        intent.putExtra("type", "Destination")
        startActivity(intent)
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
    }

    /**
     * A null destination is ignored. A null child_destinations count is treated as 0, so the
     * destination opens its own view. A count of 3, for example, opens the parent view and also
     * passes the subDestination value.
     */
    override fun destinationSelected(destination: FeaturedDestinationsObject?) {
        if (destination != null) {

            if ((destination.child_destinations ?: 0) == 0) {

                var intent = Intent(this, DestinationViewActivity::class.java)

                intent.putExtra("destination_id", destination.id)

                startActivity(intent)
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            } else {
                var intent = Intent(this, DestinationWithChildDestinationViewActivity::class.java)
                intent.putExtra("destination_id", destination.id)
                intent.putExtra("subDestination", destination.subDestination)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            }
        }
    }


    override fun couresSelected(destination: CoursePreviewObject?) {

    }



    override fun destinationSelected(destinationID: String?, childDestinations: Boolean, subDestination: Boolean) {
    }
    var mFirebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Section views cached for the home tab. updatePageContent sets them to null before each
     * rebuild. Within one rebuild, a second block of the same type reuses the section that already
     * exists, except that news ignores it and membership always adds a new section.
     */
    private var newsSection: HomePageSecion? = null
    private var bookARoundSection: HomePageSecion? = null
    private var nextRoundSection: HomePageSecion? = null
    private var contactSection: HomePageSecion? = null
    private var membershipSection: HomePageSecion? = null
    private var aboutCourseSection: HomePageSecionHorizontalScroll? = null
    /**
     * Kept so that onActivityResult can refresh the label of the currency cell after a currency
     * has been chosen. updateMePage replaces it on every rebuild, so the refresh always targets
     * the newest cell.
     */
    var currencySettings: SettingsCellFull? = null
    private var toast: Toast? = null

    fun updateExplorePAge(){

    }

    /**
     * Created only for visitors in onCreate, together with gso. The sign-in button is the only
     * caller.
     */
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    private lateinit var gso: GoogleSignInOptions
    /**
     * Request code that marks a Google sign-in result in onActivityResult. It has to stay
     * different from 101, which the currency screen uses.
     */
    var RC_SIGN_IN = 987

    /**
     * A member with a saved home course gets the club screen, and home content is reloaded only
     * under the conditions described below. Every other user gets the visitor path, which stores
     * the supported currencies, refreshes the me page and switches to the explore view.
     */
    override fun onResume() {

        super.onResume()
        var context = this
        if (CourseInfo.getLoggedInHomeCourse(context) != null && UserDefaultsHandler.getMemberLoggedIn(context)) {

            LogHelper.LogScreen(context, this, null, "C: Main", "Club")
            // The reload check only runs while the home tab is selected. Switching to that tab
            // later does not trigger a load on its own.
            if (findViewById<BottomNavigationView>(R.id.navigation).selectedItemId == R.id.navigation_home) {
                // Home content reloads only when the home tab is selected and one of three things
                // holds: it is the first load, the force flag is set, or
                // GlobalFunctions.timeIsMoreThanAgo returns true for the last saved update and
                // 10L.
                if ( firstLaunch || forceUpdate || GlobalFunctions.timeIsMoreThanAgo(UserDefaultsHandler.getLastHomeContentUpdate(context), 10L)) {

                    // The loading view is shown first. setupExplorePage(false) then refreshes the
                    // explore data without leaving the current tab, and after that the home
                    // content is requested.
                    showLoadingView()
                    setupExplorePage(false)
                    getHomeContent(HomeResumeCallback(context))
                    firstLaunch = false
                }
            }

        } else {
            // The currencies are stored only when the call succeeds and returns data. A failure is
            // dropped without any message.
            APIgolfscape_.getcurrencies(context, { success, data, message ->
                if (success && data != null) {
                    CourseInfo.saveSupportedCurrencies(this, data)
                }
            })
            LogHelper.LogScreen(context, this, null, "E: Main", "Explore")
            // With null data, updateMePage either requests the profile (for a member without a
            // home course) or shows the login container.
            updateMePage(null)
            setupExplorePage()
        }
    }


    /**
     * Cached sections are drawn immediately when there are any. The network result then overwrites
     * and re-saves them, so populateContent can run twice. If the call fails or has no sections,
     * the cached content stays on screen. When makeVisible is false, the current tab is left as it
     * is.
     */
    fun setupExplorePage(makeVisible:Boolean = true) {


        if(makeVisible) {
            findViewById<View>(R.id.me_view).visibility = View.GONE
            findViewById<HomeView>(R.id.home_view).visibility = View.GONE
            findViewById<View>(R.id.explore_view).visibility = View.VISIBLE
        }
        var cachedContent = UserDefaultsHandler.getFeaturedDestinations(this)
        if(cachedContent.size > 0){
            updatExplorePlage(cachedContent)
        }

        APIgolfscape_.getFeaturedDestinations(this, callback = { success, data, message ->
            if(success){
                if(data?.sections != null){
                    // The fresh sections are saved before they are shown, so the next visit starts
                    // from this data.
                    UserDefaultsHandler.saveFeaturedDestinations(this, data.sections!!)
                    updatExplorePlage(data.sections!!)
                }


            }
        })
    }


    /**
     * Posts the work to the UI thread so that network callbacks can call it. The delegate is set
     * before populateContent runs. The loading view it hides is the same one that onResume shows
     * for home content.
     */
    fun updatExplorePlage(data: List<FeaturedDropDownSectionObject>){
        runOnUiThread {
            findViewById<DestinationDropDownList>(R.id.destination_drop_down_view).delegate = this
            findViewById<DestinationDropDownList>(R.id.destination_drop_down_view).populateContent(data)
            hideLoadingView()

        }

    }
    /**
     * The steps run in this order: set the layout, read the force flag, style the nav bars, apply
     * colours (which also attaches the navigation listener), wire up login for visitors only,
     * inflate the menu that matches the state, then run the optional version check.
     */
    override fun onCreate(savedInstanceState: Bundle?) {




        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        forceUpdate = intent.getBooleanExtra("forceUpdate", false)





        setupNavBar()
        updateColors_()

        var context = this

        // Members never see the login container. Only visitors get the login styling and the
        // social login clients.
        if (UserDefaultsHandler.getMemberLoggedIn(context)) {

            findViewById<ConstraintLayout>(R.id.login_me_view_container).visibility = View.GONE
        } else {

            applyStyling()


            // Facebook login results come back through onActivityResult, which passes them to this
            // callback manager.
            callbackManager = CallbackManager.Factory.create()
            LoginManager.getInstance().registerCallback(callbackManager, HomeOnCreate1(context))

            findViewById<ImageButton>(R.id.fb_login_btn).setOnClickListener {

                // Asks Facebook for read access to the email and the public profile.
                LoginManager.getInstance().logInWithReadPermissions(
                    this,
                    listOf("email", "public_profile")
                )
            }


            // Requests the email and an ID token for the server client ID taken from resources, so
            // that a backend can verify the account.
            gso = GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.server_client_id))
                .build()


            mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

            findViewById<ImageButton>(R.id.google_login_btn).setOnClickListener {

                val signInIntent: Intent = mGoogleSignInClient.getSignInIntent()
                // The result comes back in onActivityResult under RC_SIGN_IN.
                startActivityForResult(signInIntent, RC_SIGN_IN)
            }
        }
        // Runs after the login setup so that the menu matches the member state that was just
        // checked.
        updateBottomNavbar()



        this.context = context
        // Runs only when the stored force-update flag is set. It sends the SDK level as text
        // together with a literal app version string, and onStart passes the same string, so the
        // two must be changed together.
        if (UserDefaultsHandler.getForceUpdate(context)) {
            APIgolfscape_.getSupportedAppVersion(
                context,
                android.os.Build.VERSION.SDK_INT.toString(),
                "2.0.7",
                HomeVersionCheckCallback(context)
            )




        }

    }

    /**
     * Results are routed in this order. RC_SIGN_IN goes to the Google handler. A resultCode (not a
     * request code) of 101 refreshes the currency label. Any other request code except 101 goes to
     * the Facebook callback manager. For example, request code 101 with result code RESULT_OK
     * matches none of the three branches. super is always called at the end.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

            if (requestCode == RC_SIGN_IN) {

                // getSignedInAccountFromIntent also accepts null data and returns a failed task,
                // which handleGoogleSignin then reports.
                val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
                handleGoogleSignin(task)


            } else if (resultCode == 101) {

                if (currencySettings != null) {
                    currencySettings!!.findViewById<TextView>(R.id.label)
                        ?.setText("Currency (" + UserDefaultsHandler.getCurrency(this) + ")")


                }

            } else if (requestCode != 101) {

                callbackManager.onActivityResult(requestCode, resultCode, data)

            }
            super.onActivityResult(requestCode, resultCode, data)


    }

    /**
     * getResult throws ApiException when sign-in failed, and both that case and a null account
     * show the same error text. A valid account is handed to HomeHandleGoogleSignin1 on the UI
     * thread.
     */
    fun handleGoogleSignin(completedTask: Task<GoogleSignInAccount>) {
        try {


            val account: GoogleSignInAccount? = completedTask.getResult(ApiException::class.java)
            if (account != null) {


                runOnUiThread(HomeHandleGoogleSignin1(this, account))


            } else {
                findViewById<ErrorView>(R.id.error_view).showErrorMessage("error occurred while trying to login using Google")

            }

        } catch (e: ApiException) {


            findViewById<ErrorView>(R.id.error_view).showErrorMessage("error occurred while trying to login using Google")

        }
    }

    /**
     * Runs the version check only when onTrimMemory has flagged that the app went to the
     * background. For members, it also validates the stored session on every start, sending the
     * session ID and push token.
     */
    override fun onStart() {
        super.onStart()

        var context = this


        if (UserDefaultsHandler.getAppstateBackground(context)) {
            APIgolfscape_.getSupportedAppVersion(
                context, android.os.Build.VERSION.SDK_INT.toString(), "2.0.7",
                HomeStartVersionCallback(context)
            )


        }
        if (UserDefaultsHandler.getMemberLoggedIn(context)) {
            APIgolfscape_.validateSession(
                context,
                UserDefaultsHandler.getSessionId(context),
                UserDefaultsHandler.getPushToken(context),
                HomeMembersLoginCallback(context)
            )
        }
    }

    /**
     * TRIM_MEMORY_UI_HIDDEN means all of the app's UI has left the screen. The flag stored here is
     * what makes onStart run the version check again.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            UserDefaultsHandler.saveAppstateBackground(this, true)
        }


    }

    /**
     * Builds the tab colours: the selected state uses the stored accent colour and the unselected
     * state uses subColor. Color.parseColor throws IllegalArgumentException on a malformed hex
     * string. This is also the only place that attaches the navigation listener, so it must run
     * before the user can tap a tab.
     */
    fun updateColors_() {


        var colors = intArrayOf(
            Color.parseColor(UserDefaultsHandler.getAccentColor(this)),
            resources.getColor(R.color.subColor)
        )

        // A ColorStateList takes the first state set that matches, so the selected entry must come
        // before the negated (not selected) entry.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf(-android.R.attr.state_selected)
        )

        val csl = ColorStateList(states, colors)

        findViewById<BottomNavigationView>(R.id.navigation)
            .setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        findViewById<BottomNavigationView>(R.id.navigation).setItemTextColor(csl)
        findViewById<BottomNavigationView>(R.id.navigation).setItemIconTintList(csl)



        // From M onward the status bar is made solid with the background colour. On SDK 21 it
        // takes the accent colour instead. SDK 22 matches neither branch and keeps the theme
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {




            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)

            window.statusBarColor = resources.getColor(R.color.backgroundColor)

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        }

        if (Build.VERSION.SDK_INT == 21) {

            window.statusBarColor = Color.parseColor(UserDefaultsHandler.getAccentColor(this))


        }
    }

    /**
     * Remembers the selected item, swaps in the member or visitor menu, and restores the selection
     * only if the new menu still has that item. Setting selectedItemId calls the navigation
     * listener, which also switches the visible view.
     */
    fun updateBottomNavbar() {
        var selectedItem = findViewById<BottomNavigationView>(R.id.navigation).selectedItemId

        if (CourseInfo.getLoggedInHomeCourse(this) != null && UserDefaultsHandler.getMemberLoggedIn(this)) {

            findViewById<BottomNavigationView>(R.id.navigation).menu.clear()
            findViewById<BottomNavigationView>(R.id.navigation).inflateMenu(R.menu.navigation)
        } else {
            findViewById<BottomNavigationView>(R.id.navigation).menu.clear()
            findViewById<BottomNavigationView>(R.id.navigation).inflateMenu(R.menu.navigation_visitor)

        }

        // For example, if the old selection is navigation_home and the visitor menu has no such
        // item, findItem returns null and the new menu keeps its default selection.
        if (findViewById<BottomNavigationView>(R.id.navigation).menu.findItem(selectedItem) != null) {
            findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = selectedItem
        }


    }

    /**
     * Returning true marks the tapped item as selected. An unknown ID falls through to false,
     * which leaves the selection and the views unchanged.
     */
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.navigation_home -> {

                findViewById<View>(R.id.me_view).visibility = View.GONE
                findViewById<HomeView>(R.id.home_view).visibility = View.VISIBLE
                findViewById<View>(R.id.explore_view).visibility = View.GONE


                LogHelper.LogScreen(this, this, null, "C: Main", "Club")

                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_explore -> {

                findViewById<View>(R.id.me_view).visibility = View.GONE
                findViewById<HomeView>(R.id.home_view).visibility = View.GONE
                findViewById<View>(R.id.explore_view).visibility = View.VISIBLE

                LogHelper.LogScreen(this, this, null, "Me", "Me")

                return@OnNavigationItemSelectedListener true
            }

            R.id.navigation_me -> {

                    findViewById<View>(R.id.me_view).visibility = View.VISIBLE
                    findViewById<HomeView>(R.id.home_view).visibility = View.GONE
                    findViewById<View>(R.id.explore_view).visibility = View.GONE
                LogHelper.LogScreen(this, this, null, "Me", "Me")

                return@OnNavigationItemSelectedListener true
            }


        }
        false
    }

    /**
     * On KitKat only, the status bar is made translucent and content is laid out under it. The
     * later branches then undo or recolour that for M+ and SDK 21, in the same way as
     * updateColors_.
     */
    fun setupNavBar() {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
            && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
        ) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)

            val decor = window.decorView

            decor.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {




            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)

            window.statusBarColor = resources.getColor(R.color.backgroundColor)

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        }

        if (Build.VERSION.SDK_INT == 21) {

            window.statusBarColor = Color.parseColor(UserDefaultsHandler.getAccentColor(this))


        }

        // nav_bar heads the me view, and updateMePage puts the user's name in its title. nav_bar2
        // keeps a visible settings button on a plain background.
        findViewById<CustomNavBar>(R.id.nav_bar).findViewById<ImageButton>(R.id.right_button)
            .visibility = View.GONE

        findViewById<CustomNavBar>(R.id.nav_bar2).findViewById<ImageButton>(R.id.right_button)
            .visibility = View.VISIBLE
        findViewById<CustomNavBar>(R.id.nav_bar).findViewById<TextView>(R.id.title_text_).textAlignment =
            View.TEXT_ALIGNMENT_CENTER
        findViewById<CustomNavBar>(R.id.nav_bar).title = ""


        findViewById<CustomNavBar>(R.id.nav_bar).findViewById<ImageButton>(R.id.left_button).visibility =
            View.GONE


        findViewById<CustomNavBar>(R.id.nav_bar).findViewById<ImageButton>(R.id.right_button)
            .setOnClickListener {
                var intent = Intent(this, SettingsActivity::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            }

        findViewById<CustomNavBar>(R.id.nav_bar2).findViewById<ImageButton>(R.id.right_button)
            .setOnClickListener {
                var intent = Intent(this, SettingsActivity::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            }
        findViewById<CustomNavBar>(R.id.nav_bar2).leftContainer?.visibility = View.INVISIBLE
        findViewById<CustomNavBar>(R.id.nav_bar2).setBackgroundColor(resources.getColor(R.color.backgroundColor))
        findViewById<CustomNavBar>(R.id.nav_bar2).findViewById<FrameLayout>(R.id.background_wrapper)
            .setBackgroundColor(resources.getColor(R.color.backgroundColor))



        // The explore header shows the logo in its left button slot and the fixed title "Explore".
        findViewById<CustomNavBarVisitor>(R.id.nav_bar_explore).findViewById<ImageButton>(R.id.left_button).setImageDrawable(resources.getDrawable(R.drawable.ic_golfscape_header_logo))
        findViewById<CustomNavBarVisitor>(R.id.nav_bar_explore).title = "Explore"



    }

    /**
     * Nothing happens unless both arguments are non-null. Book opens date selection, About opens
     * the course profile, and any other destination is ignored.
     */
    override fun courseSelected(course: GolfProperty?, detination: CourseSelectionDestination?) {

        if (course != null && detination != null) {

            when (detination) {
                CourseSelectionDestination.Book -> goToMemberBooking(course)
                CourseSelectionDestination.About -> goToAboutCourse(course)
                else -> {}
            }


        }
    }

    /**
     * Sends the stored session ID and the home course property ID, using the literal "4" when
     * there is no home course. The caller's callback is wrapped in HomeGetHomeContent1.
     */
    fun getHomeContent(callback: (Boolean, HomePageContentResponse?, String) -> Unit) {


        APIgolfscape_.getHomeScreenContent(
            this,
            UserDefaultsHandler.getSessionId(
                this
            ),
            CourseInfo.getLoggedInHomeCourse(this)?.properyId ?: "4", callback = HomeGetHomeContent1(this, callback))



    }

    /**
     * Works in two modes. With profile data, it rebuilds the me sections from scratch. With null,
     * it either requests the profile for a member, passing UpdateMePageCallback, or shows the
     * login container for a visitor.
     */
    fun updateMePage(data: GetUserProfileResponse?) {
        Log.wtf("updateprof", Gson().toJson(data))
        // With null data the title is set to null.
        findViewById<CustomNavBar>(R.id.nav_bar).title = data?.fullName

        findViewById<CustomNavBar>(R.id.nav_bar).findViewById<FrameLayout>(R.id.background_wrapper)
            .setBackgroundColor(resources.getColor(R.color.backgroundColor))
        if (data != null) {
            // Clearing first keeps repeated calls from stacking duplicate sections.
            findViewById<LinearLayout>(R.id.me_section_content).removeAllViews()
            // The bookings strip is only built when there is at least one booking, so a null or
            // empty list skips it completely.
            if ((data.bookings?.size ?: 0) > 0) {
                var context = this
                var bookingSection = HomePageSecionHorizontalScroll(this)
                var params = bookingSection.headerContainer!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(resources.getDimensionPixelSize(R.dimen._20dp), 0, resources.getDimensionPixelSize(R.dimen._20dp), 0)
                bookingSection.headerContainer!!.layoutParams = params
                bookingSection.sectionHeading?.text = "My Bookings"
                bookingSection.headerButton?.visibility = View.VISIBLE
                bookingSection.headerButton?.text = "All Bookings"
                bookingSection.findViewById<ImageView>(R.id.right_icon).visibility = View.VISIBLE
                bookingSection.headerButton?.setTextColor(resources.getColor(R.color.black))
                bookingSection.headerButton?.setOnClickListener {
                    // "preview" goes to the booking history screen as its "type" extra.
                    showAllAction("preview")

                }
                bookingSection.content?.setPadding(0, resources.getDimensionPixelSize(R.dimen._10dp), 0, 0)
                bookingSection.scrollContent?.removeAllViews()
                findViewById<LinearLayout>(R.id.me_section_content).addView(bookingSection)


                // Each booking card is half the screen width. On a screen 1080 px wide, every card
                // is 540 px.
                var bookings = data.bookings ?: emptyList<Bookings>()
                var displayMetrics = DisplayMetrics()
                windowManager.defaultDisplay.getMetrics(displayMetrics)
                var width = displayMetrics.widthPixels

                // At most four bookings are shown here
                for ((index, booking) in bookings.withIndex()) {
                    // Each card gets this activity as its delegate and the booking itself, so a
                    // tap can reach openBookingDetailFor.
                    var bookaRound = BookingCellNoImage(context)
                    // A missing date/time is replaced with a fixed fallback string before
                    // formatting.
                    bookaRound.findViewById<TextView>(R.id.heading).text = GlobalFunctions.formatDate(booking.dateandtime
                        ?: "2019-08-01 00:00:00", "EEEE, d MMMM yyyy").toString()

                    bookaRound.findViewById<TextView>(R.id.date).text  = booking.course

                    // A cancelled booking is recognised by comparing its status code with the
                    // description of STATUS_CANCELLED, and gets a red heading. Every other status
                    // is black.
                    if ( booking.status_code == BookingStatus.STATUS_CANCELLED.description()) {
                        bookaRound.findViewById<TextView>(R.id.heading).setTextColor(resources.getColor(R.color.errorColor))
                    }
                    else{
                        bookaRound.findViewById<TextView>(R.id.heading).setTextColor(resources.getColor(R.color.black))
                    }
                    bookaRound.delegate = this
                    bookaRound.booking = booking
                    bookaRound.findViewById<TextView>(R.id.description_).text = booking.description_



                    // The card is added before its layoutParams are read, because addView gives it
                    // LinearLayout params, and the cast below relies on that.
                    bookingSection.scrollContent?.addView(bookaRound)
                    var params = bookaRound.layoutParams as LinearLayout.LayoutParams
                    // Only the first card gets the start margin, and every card gets the same end
                    // margin, so the strip starts with 16dp of padding.
                    if (index + 1 == 1) {
                        params.marginStart = resources.getDimensionPixelSize(R.dimen._16dp)
                    }
                    params.marginEnd = resources.getDimensionPixelSize(R.dimen._16dp)
                    params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                    params.width = width / 2

                    bookaRound.layoutParams = params



                    // The loop stops after the fourth card. With six bookings, only indices 0 to 3
                    // are shown.
                    if (index + 1 == 4) {
                        params.marginEnd = resources.getDimensionPixelSize(R.dimen._16dp)
                        bookaRound.layoutParams = params
                        break
                    }

                }


            }



            // A member gets the Home Club, Payment, Currency and Log Out cells. A visitor gets
            // Payment, Currency and a login cell.
            if (UserDefaultsHandler.getMemberLoggedIn(this)) {


                var homeCourseSection = HomePageSecion(this)
                homeCourseSection.findViewById<ImageView>(R.id.right_icon).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.me_section_content).addView(homeCourseSection)
                var params = homeCourseSection.headerContainer!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(resources.getDimensionPixelSize(R.dimen._20dp), resources.getDimensionPixelSize(R.dimen._20dp), resources.getDimensionPixelSize(R.dimen._20dp), 0)
                homeCourseSection.headerContainer!!.layoutParams = params
                homeCourseSection.sectionHeading?.text = "Home Club"
                homeCourseSection.headerButton?.visibility = View.INVISIBLE
                homeCourseSection.content?.removeAllViews()
                homeCourseSection.content?.setPadding(resources.getDimensionPixelSize(R.dimen._20dp), resources.getDimensionPixelSize(R.dimen._5dp), resources.getDimensionPixelSize(R.dimen._20dp), 0)


                // The label is the name of the saved home course, or blank when there is none.
                var propertySetting = SettingsCellFull(this, CourseInfo.getLoggedInHomeCourse(this)?.name
                    ?: "")
                var settingParams = LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen._50dp))
                settingParams.setMargins(0, resources.getDimensionPixelSize(R.dimen._5dp), 0, 0)

                propertySetting.setBackgroundResource(R.drawable.background_top_bottom_border_color)
                homeCourseSection.content?.addView(propertySetting)
                propertySetting.findViewById<TextView>(R.id.label).text = CourseInfo.getLoggedInHomeCourse(this)?.name
                    ?: ""
                propertySetting.layoutParams = settingParams
                // Opens club selection with a back button, since it is reached from inside the
                // app.
                propertySetting.setOnClickListener {
                    var intent = Intent(this, PropertySelectionActivity::class.java)
                    intent.putExtra("showBackButton", true)
                    startActivity(intent)
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                }
                var propertyDesc = TextView(this)
                propertyDesc.setText("View the golf clubs at which you are a member")
                propertyDesc.setPadding(0, resources.getDimensionPixelSize(R.dimen._10dp), 0, 0)
                propertyDesc.setTextColor(resources.getColor(R.color.bodyColor))
                propertyDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen._12sp))

                homeCourseSection.content?.addView(propertyDesc)


                var paymentSection = HomePageSecion(this)
                paymentSection.findViewById<ImageView>(R.id.right_icon).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.me_section_content).addView(paymentSection)
                var paymentParams = paymentSection.headerContainer!!.layoutParams as LinearLayout.LayoutParams
                paymentParams.setMargins(resources.getDimensionPixelSize(R.dimen._20dp), resources.getDimensionPixelSize(R.dimen._20dp), resources.getDimensionPixelSize(R.dimen._20dp), 0)
                paymentSection.headerContainer!!.layoutParams = paymentParams
                paymentSection.sectionHeading?.text = "Payment"
                paymentSection.headerButton?.visibility = View.INVISIBLE
                paymentSection.content?.removeAllViews()
                paymentSection.content?.setPadding(resources.getDimensionPixelSize(R.dimen._20dp), resources.getDimensionPixelSize(R.dimen._5dp), resources.getDimensionPixelSize(R.dimen._20dp), 0)


                var manageccSetting = SettingsCellFull(this, "Manage Credit Cards")
                var manageccParams = LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen._50dp))
                manageccParams.setMargins(0, resources.getDimensionPixelSize(R.dimen._5dp), 0, 0)

                manageccSetting.setBackgroundResource(R.drawable.background_top_bottom_border_color)
                paymentSection.content?.addView(manageccSetting)
                manageccSetting.findViewById<TextView>(R.id.label).text = "Manage Credit Cards"
                manageccSetting.layoutParams = manageccParams
                manageccSetting.setOnClickListener {
                    var intent = Intent(this, ManageCardsActivity::class.java)
                    startActivity(intent)
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                }

                var currencyParams = LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen._50dp))

                // Assigned anew on each rebuild, so onActivityResult always updates the cell that
                // is currently shown.
                currencySettings = SettingsCellFull(this, "Currency (" + UserDefaultsHandler.getCurrency(
                    this
                ) + ")")
                currencySettings!!.setBackgroundResource(R.drawable.background_bottom_border_color)
                paymentSection.content?.addView(currencySettings)
                currencySettings?.findViewById<TextView>(R.id.label)?.text = "Currency (" + UserDefaultsHandler.getCurrency(
                    this
                ) + ")"
                currencySettings?.layoutParams = currencyParams

                currencySettings?.setOnClickListener {
                    var intent = Intent(this, CurrencySelectionActivity::class.java)

                    // The currency screen is started with request code 101.
                    startActivityForResult(intent, 101)
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                }

                var logoutParams = LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen._50dp))
                logoutParams.setMargins(0, resources.getDimensionPixelSize(R.dimen._50dp), 0, 0)
                var logout = SettingsCellFull(this, "Log Out")

                logout.setBackgroundResource(R.drawable.background_top_bottom_border_color)
                paymentSection.content?.addView(logout)
                logout.findViewById<TextView>(R.id.label).text = "Log Out"
                logout.findViewById<TextView>(R.id.label).setTextColor(resources.getColor(R.color.errorColor))
                logout.layoutParams = logoutParams
                // Clears every stored piece of member state, resets the accent colour to the
                // default hex value and clears the analytics user data. It then starts the login
                // screen with NEW_TASK and CLEAR_TASK, so Back cannot return to the member
                // screens.
                logout.setOnClickListener {
                    CourseInfo.saveLoggedInHomeCourse(this, null)
                    CourseInfo.saveMemberProperties(this, ArrayList<GolfProperty>())
                    UserDefaultsHandler.saveMemberLoggedIn(this, false)
                    UserDefaultsHandler.saveSessionId(this, "")
                    UserDefaultsHandler.saveAppSettings(this, null)
                    UserDefaultsHandler.saveHomePageContent(this, null)
                    UserDefaultsHandler.saveAccentColor(this, "#80C745")
                    UserDefaultsHandler.saveLoggedInMemberProfile(this, null)
                    UserDefaultsHandler.saveDeletedMembers(this, arrayListOf())
                    UserDefaultsHandler.saveUsersContinueWithoutLogin(this, false)
                    UserDefaultsHandler.savedate(this, Date())
                    UserDefaultsHandler.saveUsersManuallySetCurrencySetting(this, false)
                    UserDefaultsHandler.saveAccentColor(this@Home, "#80C745")
                    CourseInfo.saveLoggedInHomeCourse(this, null)


                    // Resets the user attributes sent to the analytics helper.
                    com.ixnonia.golfscape.LogHelper.setUserData(this, false, false, "null", false)

                    val intent = Intent(this, AdvancedLoginActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

                    startActivity(intent)
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                }


            } else {

                // The visitor layout repeats the payment and currency cells and replaces logout
                // with an entry to the login screen.
                var paymentSection = HomePageSecion(this)
                paymentSection.findViewById<ImageView>(R.id.right_icon).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.me_section_content).addView(paymentSection)
                var paymentParams = paymentSection.headerContainer!!.layoutParams as LinearLayout.LayoutParams
                paymentParams.setMargins(resources.getDimensionPixelSize(R.dimen._20dp), resources.getDimensionPixelSize(R.dimen._20dp), resources.getDimensionPixelSize(R.dimen._20dp), 0)
                paymentSection.headerContainer!!.layoutParams = paymentParams
                paymentSection.sectionHeading?.text = "Payment"
                paymentSection.headerButton?.visibility = View.INVISIBLE
                paymentSection.content?.removeAllViews()
                paymentSection.content?.setPadding(resources.getDimensionPixelSize(R.dimen._20dp), resources.getDimensionPixelSize(R.dimen._5dp), resources.getDimensionPixelSize(R.dimen._20dp), 0)


                var manageccSetting = SettingsCellFull(this, "Manage Credit Cards")
                var manageccParams = LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen._50dp))
                manageccParams.setMargins(0, resources.getDimensionPixelSize(R.dimen._5dp), 0, 0)

                manageccSetting.setBackgroundResource(R.drawable.background_top_bottom_border_color)
                paymentSection.content?.addView(manageccSetting)
                manageccSetting.findViewById<TextView>(R.id.label).text = "Manage Credit Cards"
                manageccSetting.layoutParams = manageccParams
                manageccSetting.setOnClickListener {
                    var intent = Intent(this, ManageCardsActivity::class.java)
                    startActivity(intent)
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                }

                var currencyParams = LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen._50dp))

                currencySettings = SettingsCellFull(this, "Currency (" + UserDefaultsHandler.getCurrency(
                    this
                ) + ")")
                currencySettings!!.setBackgroundResource(R.drawable.background_bottom_border_color)
                paymentSection.content?.addView(currencySettings)
                currencySettings?.findViewById<TextView>(R.id.label)?.text = "Currency (" + UserDefaultsHandler.getCurrency(
                    this
                ) + ")"
                currencySettings?.layoutParams = currencyParams

                currencySettings?.setOnClickListener {
                    var intent = Intent(this, CurrencySelectionActivity::class.java)
                    startActivityForResult(intent, 101)
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                }

                var logoutParams = LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen._50dp))
                logoutParams.setMargins(0, resources.getDimensionPixelSize(R.dimen._50dp), 0, 0)
                var logout = SettingsCellFull(this, "Manage Credit Cards")

                logout.setBackgroundResource(R.drawable.background_top_bottom_border_color)
                paymentSection.content?.addView(logout)
                // This text replaces the label passed to the constructor, so it is what the user
                // sees.
                logout.findViewById<TextView>(R.id.label).text = "Log In or Sign Up"
                logout.layoutParams = manageccParams
                logout.setOnClickListener {
                    var intent = Intent(this, AdvancedLoginActivity::class.java)
                    startActivity(intent)
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                }
            }

        } else {

            // This branch handles null data. A member fetches the profile, and the callback is
            // expected to bring the data back here.
            if (UserDefaultsHandler.getMemberLoggedIn(this)) {
                APIgolfscape_.getUserProfile(
                    this, UserDefaultsHandler.getSessionId(
                        this
                    ), CourseInfo.getLoggedInHomeCourse(this)?.properyId, "en", callback = UpdateMePageCallback(this)
                )

            } else {
                // A visitor without data sees the login form instead of profile sections.
                findViewById<ConstraintLayout>(R.id.login_me_view_container).visibility =
                    View.VISIBLE
            }
        }




    }

    /**
     * Hides the same loading view that showLoadingView shows. Explore, login and home-content
     * flows all share it.
     */
    fun hideLoadingView() {
        findViewById<LoadingView>(R.id.loading_view).hideLoadingView(HomeHideLoadingView1)
    }


    fun showLoadingView() {
        findViewById<LoadingView>(R.id.loading_view).showLoadingView(ShowLoadingCallback)
    }

    /**
     * Null content leaves the current view untouched and reports false. A non-null list, even an
     * empty one, clears the container, rebuilds the blocks in the server's order and reports true.
     * Unknown block types are skipped.
     */
    fun updatePageContent(content: List<HomePageContent>?,makeVisible:Boolean = false, callback: (Boolean) -> Unit) {
        if(makeVisible) {
            findViewById<View>(R.id.me_view).visibility = View.GONE
            findViewById<HomeView>(R.id.home_view).visibility = View.VISIBLE
            findViewById<View>(R.id.explore_view).visibility = View.GONE
        }

        if (content != null) {

            // Removing the views and setting the fields to null must happen together. Otherwise
            // the null checks in the builders would reuse sections that are no longer attached.
            findViewById<HomeView>(R.id.home_view).findViewById<LinearLayout>(R.id.home_content).removeAllViews()
            bookARoundSection = null
            nextRoundSection = null
            newsSection = null
            contactSection = null
            aboutCourseSection = null
            membershipSection = null
            Log.wtf("content", Gson().toJson(content))
            content.forEach {
                Log.wtf("content", Gson().toJson(it))
                when (it.type) {
                    HomePageContentType.bookaRound -> updateBookARound(it)
                    HomePageContentType.existingBooking -> updateNextRound(it)
                    HomePageContentType.news -> updateNewsContent(it)
                    HomePageContentType.contact -> updateContact(it)
                    HomePageContentType.about -> updateAbout(it)
                    HomePageContentType.membership -> updateMembership(it)
                    else -> {}
                }
            }
            callback(true)
        }

        else {
            callback(false)
        }

    }


    /**
     * There is no null check here, so every membership block adds a new section.
     */
    fun updateMembership(content: HomePageContent) {
        var context = this

        membershipSection = HomePageSecion(context)
        membershipSection!!.findViewById<ImageView>(R.id.right_icon)?.visibility = View.INVISIBLE
        findViewById<HomeView>(R.id.home_view).findViewById<LinearLayout>(R.id.home_content).addView(membershipSection)
        var params = membershipSection?.headerContainer!!.layoutParams as LinearLayout.LayoutParams
        params.setMargins(resources.getDimensionPixelSize(R.dimen._20dp), 0, resources.getDimensionPixelSize(R.dimen._20dp), 0)
        membershipSection?.headerContainer?.layoutParams = params
        membershipSection?.sectionHeading?.text = content.heading
        membershipSection?.headerButton?.visibility = View.INVISIBLE

        membershipSection?.content?.removeAllViews()

        membershipSection?.content?.setPadding(resources.getDimensionPixelSize(R.dimen._20dp), resources.getDimensionPixelSize(R.dimen._5dp), resources.getDimensionPixelSize(R.dimen._20dp), 0)

        // Only the first membership is shown. A null list leaves membership null and empty labels,
        // while an empty list makes first() throw NoSuchElementException.
        var membership = content.parseMembership()?.first()
        var memName = TextView(context)
        memName.setSingleLine()
        memName.setText(membership?.membershipType)
        memName.setTextColor(resources.getColor(R.color.subColor))
        memName.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen._16sp))
        membershipSection?.content?.addView(memName)

        var expiry = TextView(context)
        expiry.setSingleLine()
        // A missing expiry date is replaced with a fixed fallback string before formatting.
        expiry.setText("Expires on  "+GlobalFunctions.formatDate(membership?.expiryDate
            ?: "2019-08-01", "d MMMM yyyy"))

        expiry.setTextColor(resources.getColor(R.color.subColor))
        expiry.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen._16sp))
        membershipSection?.content?.addView(expiry)

        // Each of the accounts, subscriptions and payments cells is added only when its flag is
        // exactly true. A null flag counts as false.
        if (membership?.accounts == true) {
            var accountsParams = LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            accountsParams.setMargins(0, resources.getDimensionPixelSize(R.dimen._5dp), 0, 0)
            var accountSetting = SettingsCell(context, "Accounts")
            membershipSection?.content?.addView(accountSetting)
            accountSetting.findViewById<TextView>(R.id.label).text = "Accounts"
            accountSetting.layoutParams = accountsParams
            accountSetting.setOnClickListener {
                var intent = Intent(this, AccountsMonthSelectionActivity::class.java)

                startActivity(intent)
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            }
        }

        if (membership?.subscriptions == true) {
            var subscriptionsParams = LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)

            var subscriptionSetting = SettingsCell(context, "Subscriptions")
            subscriptionSetting.setOnClickListener {
                var intent = Intent(this, SubscriptionsActivity::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            }
            membershipSection?.content?.addView(subscriptionSetting)
            subscriptionSetting.findViewById<TextView>(R.id.label).text = "Subscriptions"
            subscriptionSetting.layoutParams = subscriptionsParams
        }

        if (membership?.payments == true) {
            var paymentsParams = LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)

            var paymentsSetting = SettingsCell(context, "Payments")
            membershipSection?.content?.addView(paymentsSetting)
            paymentsSetting.findViewById<TextView>(R.id.label).text = "Payments"
            paymentsSetting.layoutParams = paymentsParams

            paymentsSetting.setOnClickListener {
                var intent = Intent(this, MakePaymentActivity::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            }
        }
    }

    /**
     * Builds only when no news section exists yet in this rebuild, so a second news block is
     * ignored. An empty or null news list leaves just the heading, with no cell.
     */
    fun updateNewsContent(content: HomePageContent) {

        if (newsSection == null) {
            var context = this
            newsSection = HomePageSecion(context)
            findViewById<HomeView>(R.id.home_view).findViewById<LinearLayout>(R.id.home_content).addView(newsSection)
            var params = newsSection?.headerContainer!!.layoutParams as LinearLayout.LayoutParams
            params.setMargins(resources.getDimensionPixelSize(R.dimen._20dp), 0, resources.getDimensionPixelSize(R.dimen._20dp), 0)
            newsSection?.headerContainer?.layoutParams = params
            newsSection?.sectionHeading?.text = content.heading

            newsSection?.headerButton?.visibility = View.INVISIBLE


            newsSection?.content?.removeAllViews()

            var newsList = content.parseNews() ?: emptyList()
            if (newsList.count() > 0) {

                // Only the first item is shown. The Show All button leads to the full list.
                var firstNewsItem = newsList.first()

                var newsCell = BookingViewCell(context)
                newsCell.heading?.text = firstNewsItem.title
                newsCell.description?.text = firstNewsItem.message
                newsCell.description?.maxLines = 3
                newsCell.description?.ellipsize = TextUtils.TruncateAt.END
                newsCell.date?.visibility = View.GONE
                newsCell.news = firstNewsItem


                newsSection?.content?.removeAllViews()
                newsSection?.content?.addView(newsCell)
                var params = newsCell.layoutParams as LinearLayout.LayoutParams
                params.setMargins(resources.getDimensionPixelSize(R.dimen._16dp), 0, resources.getDimensionPixelSize(R.dimen._16dp), 0)
                newsCell.layoutParams = params

                // The button and its arrow are shown only when there is more than one item. Three
                // items show them; one hides them.
                newsSection?.headerButton?.visibility = if (newsList.size > 1) View.VISIBLE else View.INVISIBLE
                newsSection?.findViewById<ImageView>(R.id.right_icon)?.visibility = if (newsList.size > 1) View.VISIBLE else View.INVISIBLE
                newsSection?.headerButton?.text = "Show All"
                newsSection?.headerButton?.setTextColor(getaccentcolor())
                newsSection?.headerButton?.setOnClickListener {
                    var intent = Intent(this, NewsListActivity::class.java)
                    startActivity(intent)
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                }

                // Picasso loads the normalised image link into the cell without blocking the UI
                // thread.
                Picasso.get().load(fixLink(firstNewsItem.image)).into(newsCell.imageView)


                newsCell.requestLayout()
                newsCell.forceLayout()

                newsCell.setOnClickListener {

                    var intent = Intent(this, NewsDetailActivity::class.java)
                    // The cast needs the news item's type to implement Serializable, otherwise it
                    // throws ClassCastException when the cell is tapped.
                    intent.putExtra("news", firstNewsItem as Serializable)
                    startActivity(intent)
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)

                }


            }









        }
    }

    /**
     * Creates the section if needed, then always replaces its content, so a second booking block
     * in one rebuild overwrites the first. An empty or null list hides the whole section.
     */
    fun updateNextRound(content: HomePageContent) {
        if (nextRoundSection == null) {
            nextRoundSection = HomePageSecion(this)
            findViewById<HomeView>(R.id.home_view).findViewById<LinearLayout>(R.id.home_content).addView(nextRoundSection)
            var params = nextRoundSection?.headerContainer!!.layoutParams as LinearLayout.LayoutParams
            params.setMargins(resources.getDimensionPixelSize(R.dimen._20dp), 0, resources.getDimensionPixelSize(R.dimen._20dp), 0)
            nextRoundSection?.headerContainer?.layoutParams = params
        }
        nextRoundSection?.sectionHeading?.text = content.heading

        nextRoundSection?.headerButton?.visibility = View.INVISIBLE


        nextRoundSection?.content?.removeAllViews()

        val bookingsList = content.parseBooking() ?: emptyList()
        if (bookingsList.count() > 0) {

            var firstBookingItem = bookingsList.first()

            var bookingCell = BookingViewCell(this)
            // The heading joins the booking number and the course name with a middle dot. The date
            // line joins the weekday and the day-month-year, both formatted from the same value.
            bookingCell.heading?.text = firstBookingItem.number + " · " + firstBookingItem.course
            bookingCell.date?.text = GlobalFunctions.formatDate(
                firstBookingItem.dateandtime ?: "2019-08-01 00:00:00",
                "EEEE"
            ) + ",  " + GlobalFunctions.formatDate(
                firstBookingItem.dateandtime ?: "2019-08-01 00:00:00",
                " d MMMM yyyy"
            )
            bookingCell.description?.text = firstBookingItem.description_
            // Giving the cell its booking lets the cell's own handlers identify it. The click
            // listener below still uses the captured first item.
            bookingCell.booking = bookingsList.first()


            nextRoundSection?.content?.addView(bookingCell)
            var params = bookingCell.layoutParams as LinearLayout.LayoutParams
            params.setMargins(resources.getDimensionPixelSize(R.dimen._16dp), 0, resources.getDimensionPixelSize(R.dimen._16dp), 0)
            bookingCell.layoutParams = params

            nextRoundSection?.headerButton?.visibility = if (bookingsList.size > 1) View.VISIBLE else View.INVISIBLE
            nextRoundSection?.findViewById<ImageView>(R.id.right_icon)?.visibility = if (bookingsList.size > 1) View.VISIBLE else View.INVISIBLE
            nextRoundSection?.headerButton?.text = "All Rounds"
            nextRoundSection?.headerButton?.setTextColor(getaccentcolor())
            nextRoundSection?.headerButton?.setOnClickListener {
                var intent = Intent(this, BookingHistoryActivity::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            }

            Picasso.get().load(fixLink(firstBookingItem.course_image)).into(bookingCell.imageView)


            bookingCell.requestLayout()
            bookingCell.forceLayout()

            bookingCell.setOnClickListener {

                var intent = Intent(this, BookingViewActivity::class.java)
                // The booking detail screen receives only the booking number.
                intent.putExtra("bookingNumber", firstBookingItem.number)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)


            }



        } else {
            nextRoundSection?.visibility = View.GONE
        }


    }

    /**
     * Each property gets a tappable booking card of fixed height. The saved home course's
     * generalName is overwritten by each card in turn and then saved, so it ends up holding the
     * last card's name. With properties A and B, it holds B's name.
     */
    fun updateBookARound(content: HomePageContent) {
        if (bookARoundSection == null) {
            bookARoundSection = HomePageSecion(this)
            findViewById<HomeView>(R.id.home_view).findViewById<LinearLayout>(R.id.home_content).addView(bookARoundSection)
            var params = bookARoundSection?.headerContainer!!.layoutParams as LinearLayout.LayoutParams
            params.setMargins(resources.getDimensionPixelSize(R.dimen._20dp), 0, resources.getDimensionPixelSize(R.dimen._20dp), 0)
            bookARoundSection?.headerContainer?.layoutParams = params
        }
        bookARoundSection?.sectionHeading?.text = content.heading
        bookARoundSection?.headerButton?.visibility = View.INVISIBLE
        bookARoundSection?.findViewById<ImageView>(R.id.right_icon)?.visibility = View.INVISIBLE
        bookARoundSection?.content?.removeAllViews()

        var context = this
        var myCourse = CourseInfo.getLoggedInHomeCourse(context)
        // This local shadows the content parameter from here on.
        var content = content.parseProperty() ?: emptyList()

        // The counter starts at 1, so the first item never gets the extra top margin
        var index = 1
        content.forEach { courseSection ->
            var course = CourseSubSection(context)

            if (myCourse != null) {
                myCourse.generalName = courseSection.generalName
            }
            course.delegate = this
            course.course = courseSection
            course.destination = CourseSelectionDestination.Book
            course.labelSmall?.text = "Tee times at"
            course.labelBig?.text = courseSection.name

            bookARoundSection?.content?.addView(course)
            var params = course.layoutParams as LinearLayout.LayoutParams
            var imageParams = course.imageView?.layoutParams as FrameLayout.LayoutParams


            // The same dimension sets both the card height and the image height, so the image
            // fills the card.
            var desiredHeight = resources.getDimensionPixelSize(R.dimen.secondary_course_height)

            params.setMargins(0, 0, 0, resources.getDimensionPixelSize(R.dimen._16dp))
            if (index == 0) {
                params.topMargin = resources.getDimensionPixelSize(R.dimen._16dp)
            }


            params.height = desiredHeight


            imageParams.height = desiredHeight

            Picasso.get().load(fixLink(courseSection.firstImage)).into(course.imageView)
            course.imageView?.layoutParams = imageParams

            course.layoutParams = params

            index++
        }

        // If there is no home course, myCourse is null and null is saved back.
        CourseInfo.saveLoggedInHomeCourse(context, myCourse)
    }

    /**
     * Lays out the About cards in a horizontal scroll. The card width depends on how many cards
     * there are, and the image is resized to match each card.
     */
    fun updateAbout(content: HomePageContent) {
        if (aboutCourseSection == null) {
            aboutCourseSection = HomePageSecionHorizontalScroll(this)
            findViewById<HomeView>(R.id.home_view).findViewById<LinearLayout>(R.id.home_content).addView(aboutCourseSection)
            var params = aboutCourseSection?.headerContainer!!.layoutParams as LinearLayout.LayoutParams
            params.setMargins(resources.getDimensionPixelSize(R.dimen._20dp), 0, resources.getDimensionPixelSize(R.dimen._20dp), 0)
            aboutCourseSection?.headerContainer?.layoutParams = params

        }
        aboutCourseSection?.sectionHeading?.text = content.heading
        aboutCourseSection?.headerButton?.visibility = View.INVISIBLE
        aboutCourseSection?.findViewById<ImageView>(R.id.right_icon)?.visibility = View.INVISIBLE
        aboutCourseSection?.scrollContent?.removeAllViews()
        var courseInfoContent = content.parseProperty() ?: emptyList()

        var displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        var width = displayMetrics.widthPixels


        // Every card gets a 16dp start margin. Only the last card also gets an end margin, so the
        // scroll ends with padding.
        courseInfoContent.forEachIndexed { index, coursePreviewObject ->
            var course = CourseSubSection(this)
            course.labelSmall?.text = "Learn about"
            course.labelBig?.text = coursePreviewObject.name
            course.delegate = this
            course.course = coursePreviewObject
            course.destination = CourseSelectionDestination.About
            aboutCourseSection?.scrollContent?.addView(course)
            var params = course.layoutParams as LinearLayout.LayoutParams
            var imageParams = course.imageView?.layoutParams as FrameLayout.LayoutParams
            params.marginStart = resources.getDimensionPixelSize(R.dimen._16dp)
            // The test uses equality with the last element, so an earlier item equal to the last
            // one also gets the end margin.
            if (coursePreviewObject == courseInfoContent.last()) {
                params.marginEnd = resources.getDimensionPixelSize(R.dimen._16dp)
            }
            Picasso.get().load(fixLink(coursePreviewObject.firstImage)).into(course.imageView)

            params.height = resources.getDimensionPixelSize(R.dimen.about_course_image_height)
            // With several cards, each is half the screen width plus 100 px, so the next card
            // peeks in. A single card fills the width minus two 16dp margins. On a 1080 px screen,
            // two cards are 640 px each.
            params.width = if (courseInfoContent.size > 1) (width / 2) + 100 else width - (resources.getDimensionPixelSize(R.dimen._16dp) * 2)

            // The image's own params object is resized in place
            imageParams.width = params.width
            imageParams.height = params.height

            // Only the second assignment stays on the card. The image keeps its own params object,
            // which has already been resized.
            course.layoutParams = imageParams
            course.layoutParams = params
        }
    }

    /**
     * Does the same colouring as updateColors_, but without attaching the navigation listener or
     * touching the status bar.
     */
    fun updateColors() {


        var colors = intArrayOf(
            Color.parseColor(UserDefaultsHandler.getAccentColor(this)),
            resources.getColor(R.color.subColor)
        )

        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf(-android.R.attr.state_selected)
        )

        val csl = ColorStateList(states, colors)
        findViewById<BottomNavigationView>(R.id.navigation).setItemTextColor(csl)
        findViewById<BottomNavigationView>(R.id.navigation).setItemIconTintList(csl)
    }

    /**
     * Creates the section once per rebuild and then replaces its buttons each time. The contact
     * list has the same first() behaviour as membership: null gives no contact, and an empty list
     * throws.
     */
    fun updateContact(content: HomePageContent) {
        if (contactSection == null) {
            contactSection = HomePageSecionHorizontalScroll(this)
            contactSection?.findViewById<ImageView>(R.id.right_icon)?.visibility = View.INVISIBLE
            findViewById<HomeView>(R.id.home_view).findViewById<LinearLayout>(R.id.home_content).addView(contactSection)
            var params = contactSection?.headerContainer!!.layoutParams as LinearLayout.LayoutParams
            params.setMargins(resources.getDimensionPixelSize(R.dimen._20dp), 0, resources.getDimensionPixelSize(R.dimen._20dp), 0)
            contactSection?.headerContainer?.layoutParams = params
            contactSection?.headerContainer?.layoutParams = params

        }

        contactSection?.sectionHeading?.text = content.heading
        var contact = content.parseContact()?.first()
        contactSection?.headerButton?.visibility = View.INVISIBLE


        var context = this
        // Constructing the button with the Button style as its default style resource gives it
        // that style without inflating a layout.
        var emailButton = Button(context, null, 0, R.style.Button) as View
        emailButton.findViewById<TextView>(R.id.label)?.setTextColor(Color.parseColor(UserDefaultsHandler.getAccentColor(context)))
        (emailButton as Button).setText("Mail")
        emailButton.setBackgroundResource(R.drawable.square_border_black)

        emailButton.setPadding(resources.getDimensionPixelSize(R.dimen._20dp), 20, resources.getDimensionPixelSize(R.dimen._20dp), 20)
        emailButton.setMinimumHeight(0)
        emailButton.setMinimumWidth(0)
        // The button is added once so that it gets LinearLayout params to edit. It is removed and
        // added again below, together with the phone button.
        contactSection?.content?.addView(emailButton)
        var params2 = emailButton.layoutParams as LinearLayout.LayoutParams
        params2.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
        params2.marginStart = resources.getDimensionPixelSize(R.dimen._16dp)
        params2.weight = 0.0f
        params2.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
        params2.topMargin = resources.getDimensionPixelSize(R.dimen._10dp)
        params2.marginEnd = resources.getDimensionPixelSize(R.dimen._5dp)
        emailButton.layoutParams = params2

        var number = Button(context, null, 0, R.style.Button) as View


        number.findViewById<TextView>(R.id.label)?.setTextColor(Color.parseColor(UserDefaultsHandler.getAccentColor(context)))
        (number as Button).setText("Phone")
        number.setBackgroundResource(R.drawable.square_border_black)
        number.setPadding(resources.getDimensionPixelSize(R.dimen._20dp), 20, resources.getDimensionPixelSize(R.dimen._20dp), 20)
        number.setMinimumHeight(0)
        number.setMinimumWidth(0)
        var params3 = emailButton.layoutParams as LinearLayout.LayoutParams
        params3.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
        params3.weight = 0.0f
        params3.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
        params3.topMargin = resources.getDimensionPixelSize(R.dimen._10dp)
        number.layoutParams = params3

        contactSection?.content?.removeAllViews()
        // A horizontal orientation puts the mail and phone buttons side by side.
        contactSection?.content?.orientation = LinearLayout.HORIZONTAL
        contactSection?.content?.addView(emailButton)
        contactSection?.content?.addView(number)


        // Listeners are attached only when there is a contact. They read the email and phone
        // fields when tapped, so a later update of those fields changes where the next tap goes.
        if (contact != null) {
            phone = contact.phone ?: phone
            email = contact.email ?: email
            emailButton.setOnClickListener {
                sendEmail(email = email)

            }

            number.setOnClickListener {
                callNumber(phone)

            }
        }
    }

    /**
     * Styles the visitor login form: a tinted green background for the login button, green text
     * for the secondary buttons, and handlers that open the forgot-password and sign-up screens.
     */
    fun applyStyling() {
        (findViewById<AppCompatButton>(R.id.login_btn)).background = getTintedDrawable(
            resources, R.drawable.input_background,
            resources.getColor(R.color.golfscape_green)
        )


        (findViewById<AppCompatButton>(R.id.login_btn)).setTextColor(resources.getColor(R.color.white))
        (findViewById<AppCompatButton>(R.id.login_btn)).setOnClickListener {
            loginTapped()
        }


        (findViewById<Button>(R.id.forgot_bassword_btn)).setTextColor(resources.getColor(R.color.golfscape_green))
        (findViewById<Button>(R.id.forgot_bassword_btn)).setOnClickListener {

            var intent = Intent(this, ForgotPasswordActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
        }


        (findViewById<Button>(R.id.signup_btn)).setTextColor(resources.getColor(R.color.golfscape_green))
        (findViewById<Button>(R.id.signup_btn)).setOnClickListener {

            var intent = Intent(this, SignupActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)

        }
    }

    /**
     * Nothing is sent unless validation passes. The request carries the raw email and password
     * text and the stored push token, and HomeLoginTapped1 receives the result.
     */
    fun loginTapped() {
        if (validateInputs()) {
            showLoadingView()
            APIgolfscape_.loginMember(
                this,
                findViewById<CustomInputFieldWithPlaceHolder>(R.id.email_input).findViewById<EditText>(
                    R.id.input
                ).text.toString(),
                findViewById<CustomInputFieldWithPlaceHolder>(R.id.password_input).findViewById<EditText>(
                    R.id.input
                ).text.toString(),
                UserDefaultsHandler.getPushToken(
                    this
                ),

                callback = HomeLoginTapped1(this))

        }
    }

    /**
     * Checks the email (non-blank and passing isValidEmail), then the password (non-blank only).
     * The first failure shows its message and returns false, so only one error is shown at a time.
     */
    fun validateInputs(): Boolean {

        if (findViewById<CustomInputFieldWithPlaceHolder>(R.id.email_input).findViewById<EditText>(
                R.id.input
            ).text.isBlank() || !GlobalFunctions.isValidEmail(
                findViewById<CustomInputFieldWithPlaceHolder>(R.id.email_input).findViewById<EditText>(
                    R.id.input
                ).text
            )
        ) {
            findViewById<ErrorView>(R.id.error_view).showErrorMessage(Messages.emailNotValid)
            return false
        }

        if (findViewById<CustomInputFieldWithPlaceHolder>(R.id.password_input).findViewById<EditText>(
                R.id.input
            ).text.isBlank()
        ) {
            findViewById<ErrorView>(R.id.error_view).showErrorMessage(Messages.passwordRequired)

            return false
        }
        return true
    }


    /**
     * On success the session ID is saved (an empty string if it is null) and the properties are
     * stored. More than one property leads to club selection. Exactly one becomes the home course,
     * and zero or null properties log in without a home course. Each outcome restarts in a cleared
     * task.
     */
    fun handleLogin(result: Boolean, data: MembersLoginResponse?, msg: String) {

        if (result) {
            if (data != null) {

                UserDefaultsHandler.saveSessionId(this, data!!.appSessionId ?: "")
                if (data.properties != null) {
                    CourseInfo.saveMemberProperties(this, data.properties!!)
                }

                // The club-selection path does not set the member flag here. The single and
                // zero-property paths both do.
                if ((data.properties?.size ?: 0) > 1) {
                    var intent = Intent(this, PropertySelectionActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    finish();
                    startActivity(intent)
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                } else if (data.properties != null) {
                    // A non-null empty list reaches this branch, skips setting a home course and
                    // still marks the member as logged in.
                    if (data.properties!!.size == 1) {
                        CourseInfo.saveLoggedInHomeCourse(this, data.properties!!.get(0))
                    }
                    UserDefaultsHandler.saveMemberLoggedIn(this, true)


                    var intent = Intent(this, Home::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    finish();
                    startActivity(intent)
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                } else {
                    UserDefaultsHandler.saveMemberLoggedIn(this, true)
                    var intent = Intent(this, Home::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    finish();
                    startActivity(intent)
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                }
            } else {
                // A success without data shows the message and hides the loading view, leaving the
                // login form on screen.
                findViewById<ErrorView>(R.id.error_view).showErrorMessage(msg)
                hideLoadingView()


            }
        } else {
            // A failed login whose response has golfscape_membership set opens the message screen
            // instead of showing an error.
            if (data != null) {
                if (data!!.golfscape_membership) {
                    hideLoadingView()
                    startActivity(Intent(this, Temorary_golfscapeMessageActivity::class.java))
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                }
                else {
                    findViewById<ErrorView>(R.id.error_view).showErrorMessage(msg)
                    hideLoadingView()


                }
            }
            else{
                findViewById<ErrorView>(R.id.error_view).showErrorMessage(msg)
                hideLoadingView()


            }
        }

    }


    /**
     * Without CALL_PHONE, it only requests the permission with code 123 and makes no call. With
     * the permission, it removes all whitespace from the number before dialling, so "12 34 56"
     * becomes "123456".
     */
    fun callNumber(number: String) {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.CALL_PHONE), 123);
        } else {
            // Handle phone call.
            val intent = Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + number.replace("\\s".toRegex(), "")))
            // ACTION_CALL dials straight away rather than opening the dialer, which is why the
            // permission check above is needed.
            startActivity(intent)
        }
    }

    /**
     * Handles only request code 123. On grant, it calls the stored phone field instead of the
     * number originally passed. A denial or an empty result array does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            123 -> {
                if (grantResults.size > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callNumber(phone)
                }
            }
        }
    }


    /**
     * A mailto URI built from the address opens only mail apps. The subject and body are empty,
     * and a chooser lets the user pick the app.
     */
    fun sendEmail(email: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts(
            "mailto", email, null))
        intent.putExtra(Intent.EXTRA_SUBJECT, "")
        intent.putExtra(Intent.EXTRA_TEXT, "")
        startActivity(Intent.createChooser(intent, "Send email..."))
    }


    /**
     * Missing course fields are logged as the text "(null)" so the analytics event always has
     * every parameter. The course goes to date selection as a Serializable extra, and null is
     * allowed.
     */
    fun goToMemberBooking(course: GolfProperty?) {
        LogHelper.logEventMemberAddToCart(this,
            course?.destination ?: "(null)", course?.properyId ?: "(null)", course?.generalName
                ?: "(null)", course?.item_category ?: "(null)"
        )
        var intent = Intent(this, SelectDateActivity::class.java)
        intent.putExtra("property", course as Serializable?)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
    }


    /**
     * Opens the course profile with the same "property" extra key that booking uses.
     */
    fun goToAboutCourse(course: GolfProperty?) {
        var intent = Intent(this, CourseProfileActivity::class.java)
        intent.putExtra("property", course as Serializable?)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
    }

    /**
     * Sets or clears only the given bits and leaves the other flags alone. With flags 0b1010, bits
     * 0b0010 and on false, the result is 0b1000. Writing the attributes back applies the change to
     * the window.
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

    /**
     * The key becomes the "type" extra. queryType is always "visitor", even for members.
     */
    override fun showAllAction(key: String) {
        var intent = Intent(this, BookingHistoryActivity::class.java)
        intent.putExtra("type", key)
        intent.putExtra("queryType", "visitor")
        startActivity(intent)

        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
    }

    /**
     * Booking cells call this through their delegate and pass only the booking number on to the
     * detail screen.
     */
    override fun openBookingDetailFor(booking: Bookings) {
        var intent = Intent(this, BookingViewActivity::class.java)
        intent.putExtra("bookingNumber", booking.number)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
    }
}
