/*
 * Shows the result of a payment run: onCreate reads the serialized response passed under the
 * "paymentsData" extra, renders its HTML message and a pluralized success line, inflates one row
 * per payment into the list container and sums the amounts into a total. onTrimMemory stores a
 * background flag that onStart later reads to re-check app and platform version support and show
 * or hide the force-update view. Both the nav bar back button and system back call popToRoot,
 * which returns to an existing Home screen instead of the previous activity.
 */
package com.ixnonia.golfscape.Activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ixnonia.golfscape.CustomView.SettingsCell
import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.Model.OutstandingPayment
import com.ixnonia.golfscape.Model.ResponseModel.OutstandingPaymentRespnse
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler
import kotlinx.android.synthetic.main.activity_payment_confirmation.*
import java.util.Date

class PaymentConfirmationActivity : AppCompatActivity() {
    /**
     * Null until onCreate runs, and stays null when the extra is missing or not this type.
     */
    var payments:OutstandingPaymentRespnse? = null
    /**
     * Running sum of every payment amount, built up in the onCreate loop. For example, rows of
     * 10.0 and 5.5 give 15.5.
     */
    var totalValue:Double = 0.toDouble()
    /**
     * Overwritten on each loop pass, so the total uses the currency of the last payment, or ""
     * when there are none.
     */
    var currencySymbole:String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_confirmation)
        setupNavBar()
        applyStyling()
        // The safe cast yields null instead of throwing when the extra is absent or of another
        // class.
        payments = intent.getSerializableExtra("paymentsData") as? OutstandingPaymentRespnse

        if (payments != null){
            Log.wtf("data", "empty not")
            payment_message.setText(Html.fromHtml(payments?.message))
            // The plural form is picked from the payment count; a null list counts as 0.
            payment_success_message.setText(resources.getQuantityString(com.ixnonia.golfscape.R.plurals.payment_confirmation_message, payments?.payments?.size?:0))
            val inflater = this@PaymentConfirmationActivity.applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            (payments?.payments ?: ArrayList<OutstandingPayment>()).forEach { payment ->
                val v = inflater.inflate(com.ixnonia.golfscape.R.layout.payment_confirmation_accounts_cell, null)
                v.findViewById<TextView>(com.ixnonia.golfscape.R.id.message).setText(payment.message)
                // A null currency becomes "", so the row text starts with a space.
                v.findViewById<TextView>(com.ixnonia.golfscape.R.id.amount).setText(formatPrice(payment.currency?:"", payment.amount))
                currencySymbole = payment.currency ?: ""
                totalValue += payment.amount

                payment_list_container.addView(v)
            }

            // The template takes the symbol and the formatted sum. With an empty list this shows
            // "" and 0.
            total_value.setText(String.format(resources.getString(com.ixnonia.golfscape.R.string.total_value),currencySymbole,GlobalFunctions.getformatedPrice(this@PaymentConfirmationActivity,totalValue)))
        }else{
            Log.wtf("data", "empty")
        }

    }

    /**
     * Joins the currency, one space and GlobalFunctions' formatting of the price. For example,
     * "EUR" and 12.5 give "EUR " followed by that formatted 12.5.
     */
    fun formatPrice(currency:String, price:Double): String{
        return currency + " " + GlobalFunctions.getformatedPrice(this, price)
    }

    override fun onResume() {
        super.onResume()

    }
    override fun onStart() {
        super.onStart()

        // Runs the version check only after onTrimMemory has marked the app as backgrounded, not
        // on every start.
        if (UserDefaultsHandler.getAppstateBackground(this) ){
            // Results arrive in a callback, so the force-update view is shown through
            // runOnUiThread.
            APIgolfscape_.getSupportedAppVersion(this, android.os.Build.VERSION.SDK_INT.toString(), "2.0.7") { success, supportedAppVersionResponse ,error ->

                if (success && supportedAppVersionResponse?.error == false){
                    // The flag is cleared only on a successful, error-free reply, so a failed
                    // check repeats on the next onStart.
                    UserDefaultsHandler.saveAppstateBackground(this@PaymentConfirmationActivity, false)
                    // Either an unsupported platform or an unsupported app version forces the
                    // update, and that state is persisted.
                    if (supportedAppVersionResponse?.platform_version_supported == false || supportedAppVersionResponse?.app_version_supported == false ){
                        UserDefaultsHandler.saveForceUpdate(this@PaymentConfirmationActivity, true)
                        runOnUiThread {
                            force_update.showForceUpdateView(supportedAppVersionResponse, {

                            })
                        }

                    }else{
                        UserDefaultsHandler.saveForceUpdate(this@PaymentConfirmationActivity, false)
                        force_update.hideForceUpdateView {

                        }
                    }

                }

            }
        }


    }


    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // 20 is App gone into background
        if (level == 20){

            // Read back in onStart to trigger the version check when the user returns.
            UserDefaultsHandler.saveAppstateBackground(this, true)

        }
    }
    fun setupNavBar(){
        // API 19–20 only: makes the status bar translucent and lays content out behind it.
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.KITKAT until Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
            val decor = window.decorView
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        // From API 23: clears translucency and paints an opaque white status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = resources.getColor(R.color.backgroundWhite)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // API 21 only: Color.parseColor throws IllegalArgumentException if the stored accent
        // string is not a valid color.
        if (Build.VERSION.SDK_INT == 21){
            window.statusBarColor = Color.parseColor(UserDefaultsHandler.getAccentColor(this))
        }

        nav_bar.title = resources.getString(com.ixnonia.golfscape.R.string.payment_confirmation_heading)
        nav_bar.findViewById<ImageButton>(com.ixnonia.golfscape.R.id.left_button).setImageDrawable(resources.getDrawable(com.ixnonia.golfscape.R.drawable.back_arrow_rounded_golfscape_green))
        nav_bar.findViewById<ImageButton>(com.ixnonia.golfscape.R.id.left_button).imageTintList = resources.getColorStateList(com.ixnonia.golfscape.R.color.blackColor)
        nav_bar.findViewById<TextView>(com.ixnonia.golfscape.R.id.title_text_).setTextColor(resources.getColor(com.ixnonia.golfscape.R.color.blackColor))
        // Same navigation as the system back key in onBackPressed.
        nav_bar.findViewById<ImageButton>(com.ixnonia.golfscape.R.id.left_button).setOnClickListener {
            popToRoot(this@PaymentConfirmationActivity)
        }

    }

    fun applyStyling(){
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(resources.getDimensionPixelSize(R.dimen._20dp),0,resources.getDimensionPixelSize(R.dimen._20dp),0)
        val cell = SettingsCell(this@PaymentConfirmationActivity, "Payments")
        cell.findViewById<TextView>(R.id.label).setText("Add Payment Card")
        cell.findViewById<TextView>(R.id.label).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen._12sp))
        cell.layoutParams = params
        // With linksClickable false, autoLinkMask still detects and colors links in black, but
        // tapping them does not open them.
        payment_message.setLinkTextColor(resources.getColor(R.color.blackColor))
        payment_message.linksClickable = false
        payment_message.autoLinkMask = Linkify.ALL
        payment_message.setTextColor(resources.getColor(R.color.blackColor))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // setOnScrollChangeListener needs API 23. The nav bar shows a shadow once content
            // scrolls off the top and a flat color at the top. Older devices always get the
            // shadow.
            scroll_view.setOnScrollChangeListener(object : View.OnScrollChangeListener {
                override fun onScrollChange(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                    if (scrollY > 0)
                    {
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
        popToRoot(this@PaymentConfirmationActivity)
    }

    /**
     * Swaps a URLSpan for a ClickableSpan over the same range with the same flags. The new span's
     * onClick does nothing, so the text keeps link styling but a tap takes no action.
     */
    protected fun makeLinkClickable(strBuilder: SpannableStringBuilder, span: URLSpan) {
        val start = strBuilder.getSpanStart(span)
        val end = strBuilder.getSpanEnd(span)
        val flags = strBuilder.getSpanFlags(span)
        val clickable = object : ClickableSpan() {
            override fun onClick(view: View) {}
        }
        strBuilder.setSpan(clickable, start, end, flags)
        strBuilder.removeSpan(span)
    }

    /**
     * Parses the HTML, replaces every URLSpan through makeLinkClickable, then sets
     * LinkMovementMethod so the spans receive touches.
     */
    protected fun setTextViewHTML(text: TextView, html: String) {
        val sequence = Html.fromHtml(html)
        val strBuilder = SpannableStringBuilder(sequence)
        val urls = strBuilder.getSpans(0, sequence.length, URLSpan::class.java)
        for (span in urls) {
            makeLinkClickable(strBuilder, span)
        }
        text.text = strBuilder
        text.movementMethod = LinkMovementMethod.getInstance()
    }


    /**
     * ORs the bits in or masks them out with their inverse. For example, flags 0b0110 with bits
     * 0b0100 turned off gives 0b0010. Assigning the attributes back makes the window apply them.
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
        // Stores the current time shifted by -20 through GlobalFunctions.addXMinTo as the last
        // home content update.
        UserDefaultsHandler.saveLastHomeContentUpdate(context, GlobalFunctions.addXMinTo(Date(), -20))
        val intent = Intent(context, Home::class.java)
        intent.putExtra("forceUpdate", true)
        // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing Home and hands it
        // this intent instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("forceUpdate", true)
        context.startActivity(intent)
        // Uses the reverse slide so the move reads as going back.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)

    }
}
