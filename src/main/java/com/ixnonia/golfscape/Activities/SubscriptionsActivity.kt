/*
 * Shows the logged-in member's subscription invoices for their home course, with a balance-due
 * figure and a list in which tapping an invoice opens a detail screen. onCreate styles the nav
 * bar, attaches the list's layout manager and scroll shading, then starts the subscriptions
 * request. A successful response fills the total and the adapter, reveals the containers and
 * stores the currency that subscriptionSelected later forwards. onStart repeats a
 * supported-version check whenever a background flag is set, and shows or hides a force-update
 * overlay.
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
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixnonia.golfscape.Adapter.SubscriptionsAdapter
import com.ixnonia.golfscape.Adapter.SubscriptionsAdapterDeleate
import com.ixnonia.golfscape.CourseInfo
import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.Model.ResponseModel.SubscriptionsResponse
import com.ixnonia.golfscape.Model.SubscriptionsInvoice
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler
import kotlinx.android.synthetic.main.activity_subscriptions.*

class SubscriptionsActivity : AppCompatActivity(), SubscriptionsAdapterDeleate {
    // Assigned only when a subscriptions response arrives with error == false, so it stays null
    // until then.
    var data:SubscriptionsResponse?=null

    private lateinit var linearLayoutManager: LinearLayoutManager
    // Currency from the last successful response, forwarded with each selected invoice.
    var currency:String=""
    //MARK:- Override Functions
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscriptions)
        setupNavBar()
        applyStyling()
        getSubscriptions()
    }

    override fun onStart() {
        super.onStart()
        // Re-check whether this app version is still supported after returning from background
        if(UserDefaultsHandler.getAppstateBackground(this)){
            APIgolfscape_.getSupportedAppVersion(this,Build.VERSION.SDK_INT.toString(),"2.0.7"){ result, response, msg ->
                if (result) {

                    if(response?.error==false){
                        // The background flag is cleared only after an error-free reply, so a
                        // failed check runs again on the next onStart.
                        UserDefaultsHandler.saveAppstateBackground(this,false)
                        // Either the platform or the app being unsupported forces the update; a
                        // null field compares unequal to false and counts as supported.
                        if(response?.platform_version_supported==false || response?.app_version_supported ==false){
                            UserDefaultsHandler.saveForceUpdate(this,true)
                            runOnUiThread {
                                force_update.showForceUpdateView(response) {}
                            }


                        }else{
                            UserDefaultsHandler.saveForceUpdate(this,false)
                            force_update.hideForceUpdateView() {}
                        }
                    }
                }
            }
        }
    }
    //MARK:- Generic Functions

    fun setupNavBar(){
        // API 19–20 get a translucent status bar and a fullscreen-stable layout; API 21 gets the
        // accent colour; 23 and up get a white bar; API 22 matches no branch.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
            val decorView = window.decorView
            val uiOptions =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            decorView.systemUiVisibility = uiOptions
        }
        if (Build.VERSION.SDK_INT >= 23) {
            setWindowFlag(this,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,false)
            window.statusBarColor=resources.getColor(R.color.backgroundWhite)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        }
        if (Build.VERSION.SDK_INT == 21) {
            window.statusBarColor=Color.parseColor(UserDefaultsHandler.getAccentColor(this))
        }
        nav_bar.title = resources.getString(R.string.subscriptions_heading)
        nav_bar.findViewById<ImageButton>(R.id.left_button).setImageDrawable(resources.getDrawable(R.drawable.back_arrow_rounded_golfscape_green))
        nav_bar.findViewById<ImageButton>(R.id.left_button).imageTintList=resources.getColorStateList(R.color.blackColor)
        nav_bar.findViewById<TextView>(R.id.title_text_).setTextColor(resources.getColor(R.color.blackColor))
        nav_bar.findViewById<ImageButton>(R.id.left_button).setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)

        }
    }
    fun applyStyling(){
        linearLayoutManager = LinearLayoutManager(this)

        subscriptions_list.layoutManager = linearLayoutManager
        if (Build.VERSION.SDK_INT >= 23) {
            subscriptions_list.setOnScrollChangeListener(object : View.OnScrollChangeListener {
                override fun onScrollChange(
                    view: View,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    // A positive offset means the list has scrolled away from the top, so the nav
                    // bar gets a shadowed background; at the top it returns to the flat colour.
                    if (subscriptions_list.computeVerticalScrollOffset() > 0) {
                        nav_bar.setBackgroundResource(R.drawable.shadow_bottom_background_backroung_color)
                    } else {
                        nav_bar.setBackgroundResource(R.color.backgroundColor)
                    }
                }

            })

        }else{
            // Without scroll-change callbacks below API 23, the shadow stays on permanently.
            nav_bar.setBackgroundResource(R.drawable.shadow_bottom_background_backroung_color)

        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super has finished the activity, so the exit slides left-to-right, mirroring
        // the entry animation.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)

    }
    // Sets or clears bits in the window's layout flags; for example, flags 0b0110 with bits 0b0100
    // and on == false become 0b0010. Writing the attributes back is what makes the window apply
    // the change.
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
    //MARK:- API
    fun getSubscriptions(){
        loading_view.showLoadingView(){}
        APIgolfscape_.getSubscriptions(this,CourseInfo.getLoggedInHomeCourse(this)?.properyId?:"",UserDefaultsHandler.getLoggedInMemberData(this).membersID?:""){ result, response, msg ->
            runOnUiThread {
                if (result) {

                    if(response?.error==false){
                        updateTotal(response.balance_due,response.currency)
                        data=response
                        currency=response.currency
                        // Each successful load replaces the whole adapter rather than updating the
                        // existing one.
                        subscriptions_list.adapter= SubscriptionsAdapter(response.invoices,this,this,response.currency)
                        // The balance, heading and list are made fully opaque only on success.
                        balance_cont.setAlpha(1f)
                        heading_cont.setAlpha(1f)
                        subscriptions_list.setAlpha(1f)


                    }
                }
                // The loading view is hidden on every outcome, so a failed request leaves the
                // screen without data.
                loading_view.hideLoadingView(){}
            }
        }
    }
    //MARK:- Business Logic

    fun updateTotal(total:Double,currency:String){
        balance_due.setText(formatPrice(currency,total))
        // A zero or negative balance shows in black and a positive one in the error colour; for
        // example, 0.0 is black and 12.5 uses errorColor.
        if(total <=0){
            balance_due.setTextColor(this.resources.getColor(R.color.black))

        }else{
            balance_due.setTextColor(this.resources.getColor(R.color.errorColor))
        }
    }
    //MARK:- Delegates
    override fun subscriptionSelected(index: Int,data:SubscriptionsInvoice?) {
        val intent = Intent(this, SubscriptionsInvoiceActivity::class.java)
        // The invoice and the currency travel as the "data" and "currency" extras.
        intent.putExtra("data",data as java.io.Serializable)
        intent.putExtra("currency",currency)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
    }

    //MARK:- Helpers
    fun formatPrice(currency:String,total: Double):String{
        // Joins the currency, a single space and the globally formatted amount; for example,
        // currency "EUR" produces "EUR " followed by the formatted total.
        val totalStr=GlobalFunctions.getformatedPrice(this,total).toString()
        return currency+" "+totalStr
    }
}
