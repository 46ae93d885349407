/*
 * Shows the logged-in member's account balances for their home course and lists the statement
 * months they can open. onCreate styles the status bar and nav bar, attaches the list's layout
 * manager, then requests the month summary. The network callback fills in the totals, stores the
 * response and currency, installs the month adapter with this activity as its delegate, and
 * reveals the content. A tap on a month returns through montheSelected, which opens
 * StatementsActivity for that date. Separately, onStart re-checks whether the app version is
 * supported after the app comes back from the background, and shows or hides the force-update
 * view.
 */
package com.ixnonia.golfscape.Activities

import android.annotation.SuppressLint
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

import com.ixnonia.golfscape.Adapter.StatementsMonthSelectionAdapter
import com.ixnonia.golfscape.Adapter.StatementsMonthSelectionAdapterDelegate
import com.ixnonia.golfscape.CourseInfo
import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.Model.ResponseModel.GetAccountStatementResponse
import com.ixnonia.golfscape.Model.ResponseModel.SupportedVersionResponse
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler

import kotlinx.android.synthetic.main.activity_accounts_month_selection.*

import java.util.Date

class AccountsMonthSelectionActivity : AppCompatActivity(), StatementsMonthSelectionAdapterDelegate {


    private lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Holds the last successful response; it stays null, and currency stays empty, until
     * getStatementsMonthes succeeds without an error flag.
     */
    var data:GetAccountStatementResponse? = null
    var currency = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_accounts_month_selection)
        setupNavBar()
        applyStyling()

        getStatementsMonthes()
    }

    override fun onStart() {
        super.onStart()
        // The background flag is cleared only after a successful, error-free check, so a failed
        // request leaves it set and the check runs again on the next onStart.
        if (UserDefaultsHandler.getAppstateBackground(this)){
            // Sends the device SDK level and the app version string "2.0.7" for the server to
            // judge.
            APIgolfscape_.getSupportedAppVersion(this, Build.VERSION.SDK_INT.toString(), "2.0.7"){
                    isSuccess:Boolean, response:SupportedVersionResponse? , message:String ->
                if (isSuccess && response != null){
                    if (response.error == false){
                        UserDefaultsHandler.saveAppstateBackground(this, false)
                        // a missing flag counts as supported
                        if (response.platform_version_supported != false && response.app_version_supported != false){
                            UserDefaultsHandler.saveForceUpdate(this, false)
                            force_update.hideForceUpdateView{}
                        }else{
                            UserDefaultsHandler.saveForceUpdate(this, true)
                            runOnUiThread {
                                force_update.showForceUpdateView(response){}
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Status bar colouring depends on the SDK level: API 19–20 get a translucent bar with content
     * laid out behind it, API 23 and above get translucency cleared and a backgroundWhite bar, and
     * API 21 alone gets the stored accent colour parsed from its string form.
     */
    @SuppressLint("ResourceAsColor")
    fun setupNavBar(){
        // check translucent status bar version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
            && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            // translucent status bar
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
            // lay the content out behind the status bar
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        // check colored status bar version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){

            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = resources.getColor(R.color.backgroundWhite)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP){
            window.statusBarColor = Color.parseColor(UserDefaultsHandler.getAccentColor(this))

        }




        nav_bar.title = resources.getString(R.string.accounts_heading)
        nav_bar.findViewById<ImageButton>(R.id.left_button).setImageDrawable(resources.getDrawable(R.drawable.back_arrow_rounded_golfscape_green))
        nav_bar.findViewById<ImageButton>(R.id.left_button).imageTintList = resources.getColorStateList(R.color.blackColor)
        nav_bar.findViewById<TextView>(R.id.title_text_).setTextColor(resources.getColor(R.color.blackColor))

        // Back arrow finishes with the same slide-out transition as onBackPressed, so both exits
        // animate alike.
        nav_bar.findViewById<ImageButton>(R.id.left_button).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
            }

        })

    }
    /**
     * Attaches the layout manager before any adapter is set, which the list needs in order to lay
     * out rows.
     */
    fun applyStyling(){

        linearLayoutManager = LinearLayoutManager(this)
        statement_month_list.layoutManager = linearLayoutManager

        // show a shadow under the nav bar once the list is scrolled
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // setOnScrollChangeListener needs API 23, so older devices show the shadow permanently
            // instead of toggling it.
            statement_month_list.setOnScrollChangeListener(object : View.OnScrollChangeListener{
                override fun onScrollChange(
                    v: View?,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    // The offset is read from the list rather than taken from scrollY, so the
                    // check stays right however the list reports scroll changes; an offset of 0
                    // means the top of the list is visible.
                    if (statement_month_list.computeVerticalScrollOffset() > 0){
                        nav_bar.setBackgroundResource(R.drawable.shadow_bottom_background_backroung_color)
                    }else{
                        nav_bar.setBackgroundResource(R.color.backgroundColor)
                    }
                }

            })
        }else{
            nav_bar.setBackgroundResource(R.drawable.shadow_bottom_background_backroung_color)
        }

    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }

    /**
     * Sets or clears bits with OR or AND-NOT, then reassigns the attributes so the window applies
     * them; e.g. flags 0b1010 with bits 0b0010 and on=false gives 0b1000.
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
     * Shows the loading view, then requests months for the home course's property id and the
     * member id, each replaced by an empty string when null.
     */
    fun getStatementsMonthes(){
        loading_view.showLoadingView {}

        APIgolfscape_.getTransactionsMonthes(this, CourseInfo.getLoggedInHomeCourse(this)?.properyId?:"",
            UserDefaultsHandler.getLoggedInMemberData(this).membersID?:""
        ){
                success: Boolean, response: GetAccountStatementResponse?, message: String ->

            runOnUiThread {
                if (success && response != null){
                    if (!response.error){
                        // A missing balance counts as 0.0 for both totals.
                        val total = response.total_balance_due ?:0.0
                        updateTotal(total, response.currency)
                        balance.text = formatPrice(response.currency,response.total_balance ?: 0.0)
                        data = response
                        currency = response.currency
                        // A missing selection list becomes an empty list; this activity is passed
                        // as both the context and the delegate.
                        statement_month_list.adapter = StatementsMonthSelectionAdapter(
                            response.selection ?: arrayListOf(),
                            this
                            ,this)
                        // The containers are made fully opaque only on success; otherwise they
                        // keep whatever alpha the layout gives them.
                        balance_cont.alpha = 1f
                        heading_cont.alpha = 1f
                        statement_month_list.alpha = 1f
                    }
                }
                loading_view.hideLoadingView{}
            }



        }

    }

    /**
     * Zero or below is shown in black and anything positive in the error colour; e.g. 0.0 is black
     * and 12.5 is errorColor.
     */
    fun updateTotal(value:Double,currency: String){
        balance_due.text = formatPrice(currency,value)
        if (value <= 0){
            balance_due.setTextColor(resources.getColor(R.color.black))
        }else{
            balance_due.setTextColor(resources.getColor(R.color.errorColor))
        }
    }

    override fun montheSelected(date: Date){
        val vc = Intent(this, StatementsActivity::class.java)
        // A Date is Serializable, so it is stored through the Serializable overload under the key
        // "date".
        vc.putExtra("date", date)

        startActivity(vc)
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)

    }
    /**
     * Prefixes the currency code and a space to GlobalFunctions' formatting of the amount.
     */
    fun formatPrice(currency: String,price:Double):String{

        return "$currency ${GlobalFunctions.getformatedPrice(this, price)}"
    }
}
