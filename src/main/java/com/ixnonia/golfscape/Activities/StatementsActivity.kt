/*
 * Shows one month's account statement for the logged-in member. onCreate reads a Date from the
 * "date" extra, and if there is none, nothing is styled or loaded. If there is one, it records
 * whether that month is the current one, sets up the nav bar and list, then requests that month's
 * transactions. A successful response is kept in data and currency, which updateTotal and
 * subscriptionSelected read later. Separately, onStart checks app and platform support after a
 * return from background and shows or hides the force-update view.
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
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnonia.golfscape.Adapter.StatementsAdapter
import com.ixnonia.golfscape.Adapter.SubscriptionsAdapterDeleate
import com.ixnonia.golfscape.CourseInfo
import com.ixnonia.golfscape.CustomView.CustomNavBar
import com.ixnonia.golfscape.CustomView.ForceUpdate
import com.ixnonia.golfscape.CustomView.LoadingView
import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.Model.ResponseModel.GetAccountStatementResponse
import com.ixnonia.golfscape.Model.SubscriptionsInvoice
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler

class StatementsActivity : AppCompatActivity(), SubscriptionsAdapterDeleate {
    private lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Month being shown; stays null when the extra is missing or is not a Date, because the as?
     * cast yields null.
     */
    var date: java.util.Date? = null
    /**
     * True when date falls in the present month; updateTotal uses it to pick the balance label and
     * to show or hide the payment label.
     */
    var current:Boolean = false
    /**
     * Last successful statement response; updateTotal shows 0.0 for any total it lacks.
     */
    var data:GetAccountStatementResponse? = null
    /**
     * Prefix for every amount, also passed to the invoice screen; empty until statements load.
     */
    public var currency:String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statements)
        date = intent.getSerializableExtra("date") as? java.util.Date
        if(date != null){
            // isThisMonth sets current before any view reads it, so updateTotal sees the right
            // value once data arrives.
            this.current = GlobalFunctions.isThisMonth(this.date ?: java.util.Date())
            setupNavBar()
            applyStyling()
            getStatements()
        }
    }

    override fun onStart() {
        super.onStart()
        // The check runs only while the background flag is set. The flag is cleared only after a
        // non-error response, so a failed call is retried on the next onStart.
        if(UserDefaultsHandler.getAppstateBackground(this)) {
            APIgolfscape_.getSupportedAppVersion(this,Build.VERSION.SDK_INT.toString(),"2.0.7"){isSuccessful, response, error ->
                var isError:Boolean
                if (isSuccessful){
                    // A null response or a missing error field counts as an error, so neither flag
                    // nor view changes.
                    isError = response?.error?:true
                    if(isError != true){
                        UserDefaultsHandler.saveAppstateBackground(this, false)
                        // A missing flag counts as supported; only an explicit false forces the update
                        val platformSupported = response?.platform_version_supported?:true
                        val appVersionSupported:Boolean = response?.app_version_supported?:true
                        // The update is forced when either support flag is explicitly false.
                        if (!(appVersionSupported && platformSupported)){
                            UserDefaultsHandler.saveForceUpdate(this,true)
                            this.runOnUiThread {
                                this.findViewById<ForceUpdate>(R.id.force_update).showForceUpdateView(response){
                                }
                            }
                        } else {
                            UserDefaultsHandler.saveForceUpdate(this,false)
                            this.findViewById<ForceUpdate>(R.id.force_update).hideForceUpdateView(){
                            }
                        }
                    }
                }
            }
        }
    }
    fun setupNavBar(){
        // API 19–20 only: translucent status bar, with the layout drawn beneath it.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21 ) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }
        // API 23 and up: the translucent flag is cleared and a solid status bar colour is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            getWindow().setStatusBarColor(getResources().getColor(R.color.backgroundWhite))
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // API 21 only: the status bar takes the saved accent colour.
        if (Build.VERSION.SDK_INT == 21){
            window.statusBarColor = Color.parseColor(UserDefaultsHandler.getAccentColor(this))
        }
        // Title uses the "MMM yyyy" pattern, so it shows the abbreviated month followed by the
        // four-digit year of date.
        findViewById<CustomNavBar>(R.id.nav_bar).title = GlobalFunctions.formatDate(date ?: java.util.Date(),"MMM yyyy")
        findViewById<CustomNavBar>(R.id.nav_bar).findViewById<ImageButton>(R.id.left_button).setImageDrawable(getResources().getDrawable(R.drawable.back_arrow_rounded_golfscape_green))
        findViewById<CustomNavBar>(R.id.nav_bar).findViewById<ImageButton>(R.id.left_button).imageTintList = getResources().getColorStateList(R.color.blackColor)
        findViewById<CustomNavBar>(R.id.nav_bar).findViewById<TextView>(R.id.title_text_).setTextColor(getResources().getColor(R.color.blackColor))
        // Back button closes with the same slide animation as onBackPressed.
        findViewById<CustomNavBar>(R.id.nav_bar).findViewById<ImageButton>(R.id.left_button).setOnClickListener { _ ->
            finish()
            overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right)
        }
    }
    fun applyStyling(){
        linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.statement_list).layoutManager = linearLayoutManager
        if (Build.VERSION.SDK_INT >= 23) {
            // On API 23 and up, the nav bar shows the shadow background only while the list is
            // scrolled below its top (offset > 0). At offset 0 it shows the plain background.
            // Below API 23 the shadow is always shown.
            findViewById<RecyclerView>(R.id.statement_list).setOnScrollChangeListener { _, _, scrollY, _, _ ->
                if(findViewById<RecyclerView>(R.id.statement_list).computeVerticalScrollOffset()>0){
                    findViewById<CustomNavBar>(R.id.nav_bar).setBackgroundResource(R.drawable.shadow_bottom_background_backroung_color)
                }else{
                    findViewById<CustomNavBar>(R.id.nav_bar).setBackgroundResource(R.color.backgroundColor)
                }
            }
        }else{
            findViewById<CustomNavBar>(R.id.nav_bar).setBackgroundResource(R.drawable.shadow_bottom_background_backroung_color)
        }
        findViewById<TextView>(R.id.currenct_payment_label).setBackgroundColor(getResources().getColor(R.color.white))
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right)
    }

    /**
     * Sets bits with OR when on and clears only those bits with AND NOT when off. For example,
     * flags 0b0101 with bits 0b0100 turned off gives 0b0001. Writing attributes back applies the
     * change.
     */
    fun setWindowFlag(activity: Activity, bits:Int, on:Boolean) {//"status bar translucent" in kitkat
        val win = activity.getWindow()
        val winParams = win.getAttributes()
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }
    fun getStatements(){
        // Loading view is shown before the request and hidden in the callback whether or not the
        // request succeeded.
        findViewById<LoadingView>(R.id.loading_view).showLoadingView(){}
        // A missing home course or member is sent as an empty string.
        val course = CourseInfo.getLoggedInHomeCourse(this)?.properyId ?: ""
        val memberID = UserDefaultsHandler.getLoggedInMemberData(this)?.membersID ?:""
        // Month is sent as two digits ("MM") and year as four ("yyyy").
        val month:String = GlobalFunctions.formatDate(date ?: java.util.Date(),"MM")
        val year:String = GlobalFunctions.formatDate(date ?: java.util.Date(),"yyyy")
        APIgolfscape_.getTransactions(this,course,memberID,month,year){isSuccess, response, error ->
            this.runOnUiThread{
                // Only a success with error explicitly false fills the screen. Otherwise the
                // sections keep their layout alpha and only the loading view is hidden.
                if(isSuccess && response?.error == false ){
                    this.data = response
                    this.currency = response.currency?:""
                    updateTotal()
                    // A null sales list becomes an empty adapter. Passing this lets taps on rows
                    // reach subscriptionSelected.
                    this.findViewById<RecyclerView>(R.id.statement_list).adapter = StatementsAdapter(response.sales ?: ArrayList(),this)
                    findViewById<LinearLayout>(R.id.balance_cont).setAlpha(1F)
                    findViewById<LinearLayout>(R.id.heading_cont).setAlpha(1F)
                    findViewById<RecyclerView>(R.id.statement_list).setAlpha(1F)
                    findViewById<LinearLayout>(R.id.summery_cont).setAlpha(1F)
                }
                findViewById<LoadingView>(R.id.loading_view).hideLoadingView(){}
            }
        }
    }

    fun updateTotal(){
        // Each total is written as currency, one space, then the formatted number.
        findViewById<TextView>(R.id.amount_due).setText(formatPrice(currency,data?.amount_due  ?: 0.0))
        findViewById<TextView>(R.id.opening_balance).setText(formatPrice(currency,data?.opening_balance ?: 0.0))
        findViewById<TextView>(R.id.purchase_charges).setText(formatPrice(currency,data?.purchases ?: 0.0))
        findViewById<TextView>(R.id.payment_credit).setText(formatPrice(currency,data?.payments ?: 0.0))
        findViewById<TextView>(R.id.closing_balance).setText(formatPrice(currency,data?.closing_balance ?: 0.0))
        // For the current month, the payment label is shown and the balance is labelled current.
        // For past months, the label is hidden with alpha 0, so it still takes space, and the
        // balance is labelled closing.
        if (this.current){
            findViewById<TextView>(R.id.currenct_payment_label).setAlpha(1F)
            findViewById<TextView>(R.id.closing_balance_label).setText(getResources().getString(R.string.current_balance))
        } else {
            findViewById<TextView>(R.id.currenct_payment_label).setAlpha(0F)
            findViewById<TextView>(R.id.closing_balance_label).setText(getResources().getString(R.string.closing_balance))
        }
        // date_due is shown as "d MMM yyyy"; the literal fallback is used when the response has no
        // due date.
        findViewById<TextView>(R.id.date_due).setText(GlobalFunctions.formatDate(data?.date_due ?: "2019-08-01 00:00:00","d MMM yyyy"))
    }

    /**
     * Opens the invoice screen with the tapped invoice (possibly null) and the loaded currency.
     */
    override fun subscriptionSelected(index: Int, data: SubscriptionsInvoice?) {
        val intent = Intent(this, SubscriptionsInvoiceActivity::class.java)
        intent.putExtra("data",data)
        intent.putExtra("currency",currency)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left)
    }


    /**
     * An empty currency still leaves a leading space before the formatted number.
     */
    fun formatPrice(currency:String, price:Double):String{
        return currency + " " + GlobalFunctions.getformatedPrice(this, price)
    }
}
