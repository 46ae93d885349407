/*
 * Shows one subscription invoice passed in through the launching intent: its line items in a
 * vertical list with an extra last row for the invoice amount, the invoice number in the bar
 * title, the invoice date and the balance still due. onCreate reads the "data" and "currency"
 * extras and styles the status bar, navigation bar and list before filling any view. If no invoice
 * was passed, it returns early and leaves that styled, empty screen. onStart separately asks the
 * server whether the app and platform versions are still supported, and then shows or hides a
 * force-update view. The bar's back button and the system back both slide the screen out to the
 * right.
 */
package com.ixnonia.golfscape.Activities

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.ixnonia.golfscape.Adapter.SubscriptionsAdapterDeleate
import com.ixnonia.golfscape.Adapter.SubscriptionsInvoiceAdapter
import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.Model.SubscriptionItems
import com.ixnonia.golfscape.Model.SubscriptionsInvoice
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler
import kotlinx.android.synthetic.main.activity_subscriptions_invoice.*

class SubscriptionsInvoiceActivity : AppCompatActivity(), SubscriptionsAdapterDeleate {
    // Invoice from the "data" extra; null when the extra is missing or is not a
    // SubscriptionsInvoice, and then onCreate fills no view.
    var data: SubscriptionsInvoice? = null
    private lateinit var linearLayoutManager: LinearLayoutManager
    // Currency label put before every shown price; it is passed to the adapter and to updateTotal.
    var currency = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscriptions_invoice)
        data = intent.getSerializableExtra("data") as? SubscriptionsInvoice
        currency = intent.getStringExtra("currency")


        // These run before the null check, so the bars and list are styled even when there is no
        // invoice.
        setupNavBar()
        applyStyling()
        if (data == null)
            return

        Log.wtf("subs",Gson().toJson(data!!))
        // Copies the items into a new ArrayList, so the amount row is added to the copy and not to
        // the invoice's own list. When the invoice has no items, this stays null, no amount row is
        // added and the adapter gets an empty list.
        var items = data!!.items?.let { ArrayList(it) }

        // the last row shows the invoice amount
        items?.add(SubscriptionItems(data!!.amount ?: 0.0))
        // This activity is the adapter's delegate, but its subscriptionSelected does nothing.
        subscriptions_invoice_list.adapter = SubscriptionsInvoiceAdapter(items ?: arrayListOf(),this,currency)

        // Replaces the blank title set in setupNavBar with the invoice_value string filled with
        // the invoice number.
        nav_bar.title = String.format(resources.getString(R.string.invoice_value),data!!.invoiceNumber)

        // A missing invoice date falls back to a fixed default before being shown as day, short
        // month and year.
        date_due.text =  GlobalFunctions.formatDate(data!!.invoiceDate ?: "2019-08-01 00:00:00","d MMM yyyy")

        // A missing balance counts as 0.0, which updateTotal shows in black.
        updateTotal(data!!.balance ?: 0.0,currency)
    }

    // The version check runs only while the stored background flag is set, and a good answer
    // clears that flag. After that, later onStart calls skip the request until the flag is set
    // again.
    override  fun onStart() {
        super.onStart()
        if (UserDefaultsHandler.getAppstateBackground(this@SubscriptionsInvoiceActivity)) {
            APIgolfscape_.getSupportedAppVersion(this@SubscriptionsInvoiceActivity,
                Build.VERSION.SDK_INT.toString(),"2.0.7")
            { success, data, msg ->

                if (success&&data != null&& data.error == false) {
                    UserDefaultsHandler.saveAppstateBackground(this@SubscriptionsInvoiceActivity, false)
                    // A null value for either field counts as supported, because only an explicit
                    // false forces the update.
                    if (data.platform_version_supported == false || data.app_version_supported == false) {
                        UserDefaultsHandler.saveForceUpdate(this@SubscriptionsInvoiceActivity, true)
                        runOnUiThread() {
                            force_update.showForceUpdateView(data)
                            {

                            }
                        }

                    } else {
                        UserDefaultsHandler.saveForceUpdate(this@SubscriptionsInvoiceActivity, false)
                        force_update.hideForceUpdateView()
                        {

                        }
                    }
                }
            }
        }
    }



    // Sets the status bar by API level: 19–20 get a translucent status bar with the layout drawn
    // behind it; 23 and up get an opaque white bar; exactly 21 gets the stored accent colour. The
    // bar then gets a blank title and a black back arrow that finishes with a slide.
    fun setupNavBar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
            val decor = window.decorView
            // Adding these two distinct single-bit flags gives the same result as OR-ing them.
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE + View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // statusBarColor only takes effect while the translucent status flag is off.
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            window.statusBarColor = this.resources.getColor(R.color.backgroundWhite)
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }


        // parseColor throws if the stored accent colour is not a valid colour string.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP)  window.statusBarColor = Color.parseColor(UserDefaultsHandler.getAccentColor(this))

        nav_bar.title = " "
        nav_bar.findViewById<ImageButton>(R.id.left_button).setImageDrawable( this.resources.getDrawable(R.drawable.back_arrow_rounded_golfscape_green))
        nav_bar.findViewById<ImageButton>(R.id.left_button).imageTintList = this.resources.getColorStateList(R.color.blackColor)
        nav_bar.findViewById<TextView>(R.id.title_text_).setTextColor( this.resources.getColor(R.color.blackColor))
        nav_bar.findViewById<ImageButton>(R.id.left_button).setOnClickListener{
            finish()
            overridePendingTransition( R.anim.slide_from_left,R.anim.slide_to_right)

        }


    }
    // On API 23 and up, the bar shows a shadow whenever the list is scrolled down from its top and
    // a flat background when it is at the top. Older versions always show the shadow.
    fun applyStyling() {
        // use a linear layout manager
        linearLayoutManager = LinearLayoutManager(this)
        subscriptions_invoice_list.layoutManager = linearLayoutManager

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)subscriptions_invoice_list.setOnScrollChangeListener(
            View.OnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->

                if (subscriptions_invoice_list.computeVerticalScrollOffset() > 0) {
                    nav_bar.setBackgroundResource(R.drawable.shadow_bottom_background_backroung_color)
                } else {
                    nav_bar.setBackgroundResource(R.color.backgroundColor)
                }
            })
        else nav_bar.setBackgroundResource(R.drawable.shadow_bottom_background_backroung_color)



    }
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition( R.anim.slide_from_left,R.anim.slide_to_right)
    }

    // Sets or clears only the given bits and writes the params back so the window applies them.
    // For example, flags 0b0110 with bits 0b0100 and on=false gives 0b0010.
    fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
        val win: Window = activity.getWindow()
        val winParams: WindowManager.LayoutParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }

    // Required by SubscriptionsAdapterDeleate; selecting a row here has no effect.
    override fun subscriptionSelected(index: Int, data: SubscriptionsInvoice?) {

    }


    // A value of 0 or less is shown in black and anything above it in the error colour; for
    // example, 0.0 is black and 12.5 is red-flagged.
    fun updateTotal(value:Double,currency:String )
    {
        balance_due.text = formatPrice(currency,value)
        if (value <= 0) {
            balance_due.setTextColor(resources.getColor(R.color.black))
        } else {
            balance_due.setTextColor(resources.getColor(R.color.errorColor))
        }
    }

    // Returns the currency, a space, then the number as formatted by
    // GlobalFunctions.getformatedPrice.
    fun formatPrice(currency:String, price:Double): String{
        return  currency+" "+ GlobalFunctions.getformatedPrice(this,price)
    }
}
