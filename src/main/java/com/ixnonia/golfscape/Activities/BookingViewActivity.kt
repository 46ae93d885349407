/*
 * Shows the details of one golf tee-time booking and lets the user act on it. onCreate reads the
 * intent extras, then runs setupNavBar, applyStyling and setupPage in that order. setupPage either
 * renders a booking passed in the intent through setupUI, or asks the server for it by booking
 * number and hands the reply to BookingPageCallback. setupUI fills the header, status notes,
 * player and rental price rows, total and amenities, and wires the calendar, remove-player, modify
 * and cancel buttons. Each button launches another activity with extras copied from
 * bookingResponse, and `source` decides whether leaving goes back one screen or returns to Home.
 */
package com.ixnonia.golfscape.Activities

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.provider.CalendarContract
import android.text.Html
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.squareup.picasso.Picasso
import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.BookingDetailSource
import com.ixnonia.golfscape.Model.BookingStatus
import com.ixnonia.golfscape.Model.GolfProperty
import com.ixnonia.golfscape.Model.Member
import com.ixnonia.golfscape.Model.ResponseModel.MakeBookingResponse
import com.ixnonia.golfscape.Model.TeeTimeHole
import com.ixnonia.golfscape.Model.TeeTimeModel
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler
import com.ixnonia.golfscape.convertToCurrencyName
import com.ixnonia.golfscape.convertToCurrencySymbole
import com.ixnonia.golfscape.fixLink
import com.ixnonia.golfscape.getDayNumberSuffix
import com.ixnonia.golfscape.getTintedDrawable
import com.ixnonia.golfscape.getaccentcolor
import com.ixnonia.golfscape.inflate
import com.ixnonia.golfscape.settextWithDifferentWeight
import kotlinx.android.synthetic.main.activity_booking_view.*
import java.io.Serializable
import java.util.Date

/**
 * Most fields are filled in onCreate from intent extras. setupUI may later overwrite the accent,
 * currency and booking number fields once a booking is available.
 */
class BookingViewActivity : AppCompatActivity() {

    /**
     * Starts as a fixed hex colour. onCreate replaces it with the stored accent, and setupUI
     * replaces it with the visitor variant for customerType "V".
     */
    var accentColor: String = "#80C745"
    /**
     * Stays 0 until onCreate sets it. setupNavBar and applyStyling both read it, which is why
     * onCreate assigns it before calling them.
     */
    var accentColorInt: Int = 0

    /**
     * Comes from the intent and is used for the server fetch and the modify extras. setupUI
     * replaces it with the response's bookingId when that is present.
     */
    var bookingNumber: String = ""
    /**
     * Null when the intent carries no usable "bookingData". setupPage then fetches the booking
     * instead of rendering straight away.
     */
    var bookingResponse: MakeBookingResponse? = null
    /**
     * Set in setupUI from the booking's customer currency, or from the stored currency when the
     * booking has none.
     */
    var currencyCode: String = ""
    var currencySymbol: String = ""
    /**
     * manage means back navigation pops this screen normally. Any other value shows a Done button
     * and returns to Home through popToRoot.
     */
    var source: BookingDetailSource = BookingDetailSource.manage
    /**
     * cancel and modify only matter together with source confirmation. They choose the screen name
     * logged in onResume and gate the purchase analytics in setupUI.
     */
    var cancel: Boolean = false
    var modify: Boolean = false
    /**
     * Read from the intent, but the modify handler in setupUI builds its own local GolfProperty
     * that shadows this field.
     */
    var property:GolfProperty? = null
    /**
     * Chooses the Explore or Club family of screen names logged in onResume.
     */
    var visitorMode: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_booking_view)
        // The safe cast gives null when the extra is missing or has another type, which sends
        // setupPage down the fetch path.
        bookingResponse = intent.getSerializableExtra("bookingData") as? MakeBookingResponse
        bookingNumber = intent.getStringExtra("bookingNumber")
        // Falls back to manage when no source extra is present or it is not a BookingDetailSource.
        source = intent.getSerializableExtra("source") as? BookingDetailSource ?: BookingDetailSource.manage
        cancel = intent.getBooleanExtra("cancel", false)
        modify = intent.getBooleanExtra("modify", false)
        property = intent.getSerializableExtra("property") as? GolfProperty
        // Both accent values must be set before setupNavBar and applyStyling run, because those
        // methods colour views with accentColorInt.
        accentColor = UserDefaultsHandler.getAccentColor(this)
        accentColorInt = getaccentcolor()
        visitorMode = intent.getBooleanExtra("visitorMode", false)
        // The order matters: styling sets default labels and colours, and setupUI, reached through
        // setupPage, may recolour them for visitor bookings.
        setupNavBar()
        applyStyling()
        setupPage()

        }

    override fun onStart() {
        super.onStart()
        // The flag is written by onTrimMemory when the UI was hidden, so the supported-version
        // check runs only when the app comes back from the background. The reply goes to
        // StartVersionCheckCallback.
        if(UserDefaultsHandler.getAppstateBackground(this)){
            APIgolfscape_.getSupportedAppVersion(this, Build.VERSION.SDK_INT.toString(), "2.0.7", StartVersionCheckCallback(this))
        }
    }
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // TRIM_MEMORY_UI_HIDDEN arrives when the app's UI is no longer visible. It is used here as
        // the signal that the app went to the background.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            UserDefaultsHandler.saveAppstateBackground(this, true)
        }
    }
    /**
     * Logs a screen name based on visitorMode, source, cancel and modify. For example, visitorMode
     * true with source confirmation and cancel true logs "E: C: Confirmation" under Explore.
     * cancel is checked before modify, so if both are true the cancel name wins. A confirmation
     * source with neither flag set logs nothing.
     */
    override fun onResume() {
        super.onResume()
        if(visitorMode){
            if(source == BookingDetailSource.confirmation){
                if(cancel){
                    LogHelper.LogScreen(this, this, null, "E: C: Confirmation", "Explore")
                } else if(modify){
                    LogHelper.LogScreen(this, this, null, "E: M: Confirmation", "Explore")
                }
            }
            else{
                LogHelper.LogScreen(this, this, null, "E: View Booking", "Explore")
            }
        }
        else{
            if(source == BookingDetailSource.confirmation){
                if(cancel){
                    LogHelper.LogScreen(this, this, null, "C: C: Confirmation", "Club")
                } else if(modify){
                    LogHelper.LogScreen(this, this, null, "C: M: Confirmation", "Club")
                }
            }
            else{
                LogHelper.LogScreen(this, this, null, "C: View Booking", "Club")
            }
        }
    }



    /**
     * Sets the default colours and texts of the action buttons. The cancel label uses errorColor,
     * while the other labels use the accent, which is why setupUI repaints only the
     * accent-coloured ones.
     */
    fun applyStyling() {
        cancel_booking_btn.label?.setTextColor(resources.getColor(R.color.errorColor))
        cancel_booking_btn.label?.text = resources.getText(R.string.cancel_booking)
        remove_player_btn.label?.setTextColor(accentColorInt)
        remove_player_btn.label?.text = resources.getText(R.string.remove_myself)
        modify_booking_btn.label?.setTextColor(accentColorInt)
        modify_booking_btn.label?.text = resources.getText(R.string.modify_booking)

        resend_confirmation.label?.setTextColor(accentColorInt)
        resend_confirmation.label?.text = resources.getText(R.string.resend_confirmation)

        // The booking id is read when the button is tapped. Before a fetched booking arrives, an
        // empty string is sent instead.
        resend_confirmation.setOnClickListener {
            val resendConfirmationIntent = Intent(this, ResendConfirmationActivity::class.java)
            resendConfirmationIntent.putExtra("bookingNumber", bookingResponse?.bookingId?:"" )
            startActivity(resendConfirmationIntent)
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)

        }



        close_button_text.label?.text = resources.getText(R.string.done)
        close_button_text.label?.setTextColor(resources.getColor(R.color.bodyColor))
        // Every source other than manage hides the back arrow and shows Done. Done calls
        // popToRoot, the same path onBackPressed takes for those sources.
        if(source != BookingDetailSource.manage){
                    close_button_text.visibility = View.VISIBLE
                    left_button.visibility = View.GONE
                    close_button_text.setOnClickListener {
                        popToRoot(this)
                    }
        }
        else{
            left_button.visibility = View.VISIBLE
            left_button.setOnClickListener {
                onBackPressed()
            }
        }
    }


    /**
     * Picks the status-bar treatment by API level. On API 19–20 the bar is made translucent and
     * the layout extends under it. On API 23 and up translucency is cleared and the bar gets
     * backgroundColor. Only API 21 gets the accent colour. API 22 and anything below 19 match no
     * branch, so the theme's bar is left as is.
     */
    fun setupNavBar(){
        if (  Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
            && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ) {
            setWindowFlag(this, FLAG_TRANSLUCENT_STATUS, true);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (  Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setWindowFlag(this, FLAG_TRANSLUCENT_STATUS, false);
            window.statusBarColor = getResources().getColor(R.color.backgroundColor);
            getWindow().clearFlags(FLAG_TRANSLUCENT_STATUS);
        }
        if (  Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP ) {
            window.statusBarColor = accentColorInt
        }
    }


    /**
     * For manage, this pops normally, finishes, and plays the reverse slide. From any other
     * source, back returns to Home like the Done button.
     */
    override fun onBackPressed() {
        if(source == BookingDetailSource.manage){
            super.onBackPressed()
            finish()
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
        }
        else{
            popToRoot(this)
        }
    }

    /**
     * Sets bits by OR and clears them by AND with the inverse. For example, flags 0b0110 with bits
     * 0b0100 and on false gives 0b0010. The attributes are assigned back so the window applies the
     * change.
     */
    @TargetApi(19)
    fun setWindowFlag(activity: Activity, bits:Int, on: Boolean) {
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
     * setupUI runs only once a booking is held. Otherwise the booking must first be fetched.
     */
    fun setupPage() {

        if(bookingResponse != null){
            setupUI()
        }
        else{
            // Sends the booking number, a fixed "en" language, and the logged-in member's email,
            // or an empty string when there is none. The result is handled by BookingPageCallback.
            APIgolfscape_.getBookingDetail(this, bookingNumber, "en", UserDefaultsHandler.getLoggedInMemberData(this).email?:"", BookingPageCallback(this))
        }

    }

    /**
     * Renders bookingResponse into the page. booking.time and the big date label's typeface must
     * be non-null, because the tee label code uses !! on them. Views are added to the containers
     * rather than replacing existing ones, so each call appends more rows.
     */
    fun setupUI(){
        // Visitor bookings switch to the visitor accent variant. The three accent-coloured labels
        // and the status bar are then redrawn with it.
        if(bookingResponse?.booking?.customerType == "V"){
            accentColor = UserDefaultsHandler.getAccentColor(this, true)
            accentColorInt = this.getaccentcolor(true)
            remove_player_btn.label?.setTextColor(accentColorInt)
            modify_booking_btn.label?.setTextColor(accentColorInt)
            resend_confirmation.label?.setTextColor(accentColorInt)
            setupNavBar()
        }

        // The booking's currency wins over the stored one. If no symbol is found for the code, the
        // code itself is used as the symbol, so every price still has a prefix.
        currencyCode = bookingResponse?.booking?.customerCurrency?:UserDefaultsHandler.getCurrency(this)
        currencySymbol = convertToCurrencySymbole(currencyCode, this)?:currencyCode
        Picasso.get().load(bookingResponse?.booking?.course_image?.fixLink()).into(booking_view_image)
        htab_collapse_toolbar.title = bookingResponse?.booking?.course_name
        secondary_text.text = bookingResponse?.booking?.general_course_name
        // A blank general course name hides the subtitle instead of leaving an empty line.
        if(bookingResponse?.booking?.general_course_name.isNullOrBlank()){
            secondary_text.visibility = View.GONE
        }
        else{
            secondary_text.text = bookingResponse?.booking?.general_course_name
        }
        // When the booking has no date, a fixed fallback date string is parsed instead, so the
        // header still gets a value.
        val dateString = bookingResponse?.booking?.date ?: "2019-09-10 00:00:00"
        val bookingDate = GlobalFunctions.convertServerDateStringToDate(dateString)
        val dayNumber = GlobalFunctions.formatDate(dateString, "d")

        booking_number.text = "Booking ${bookingResponse?.bookingId}"
        // Keeps the response's id once a booking is loaded. The modify handler later sends this
        // value.
        bookingNumber = bookingResponse?.bookingId?:bookingNumber
        tee_sheet_date.labelBig?.text = GlobalFunctions.formatDateForHeaderDisplaye(bookingDate, "EEEE")
        tee_sheet_date.labelSmall?.text = GlobalFunctions.formatDateForHeaderDisplaye(bookingDate, "dd MMMM yyyy")
        // The time is drawn at _18sp with a suffix at _12sp. The suffix depends on tee_type:
        // "two-tee" adds getDayNumberSuffix of tee_start (default 1) followed by " Tee" in
        // parentheses. "three-tee" adds tee_start_display in parentheses. "shotgun" adds
        // "(Shotgun)" with no leading space. Any other type adds nothing.
        tee_sheet_selected_tee.labelBig?.settextWithDifferentWeight(bookingResponse?.booking?.time!!, R.dimen._18sp, tee_sheet_date.labelBig?.typeface!!, if(bookingResponse?.booking?.tee_type == "two-tee") " (${getDayNumberSuffix(bookingResponse?.booking?.tee_start?:1)} Tee)" else if(bookingResponse?.booking?.tee_type == "three-tee") " (${bookingResponse?.booking?.tee_start_display?:""})" else if(bookingResponse?.booking?.tee_type == "shotgun") "(Shotgun)" else "", R.dimen._12sp, tee_sheet_date.labelBig?.typeface!!)
        // A missing holes value is treated as "18" before it is mapped to a TeeTimeHole.
        val  hole = TeeTimeHole._18.getHole(bookingResponse?.booking?.holes?:"18")
        // Exactly one person gives "1 player (". Any other count uses the capitalised plural, for
        // example "4 Players (", followed by the hole description.
        tee_sheet_selected_tee.labelSmall?.text = "${bookingResponse?.booking?.people?.size.toString()}${if(bookingResponse?.booking?.people?.size == 1) " player (" else " Players ("}${hole.descriptionUpperCase()})"

        booking_detail_heading.text = bookingResponse?.booking?.status_heading
        // Each status string is rendered as HTML next to an accent-tinted icon. API 24 and up
        // passes FROM_HTML_MODE_LEGACY, and older versions use the one-argument fromHtml.
        bookingResponse?.booking?.status_list?.forEach {
            val headerView = inflate(R.layout.booking_confirmation_note_cell, false)
            headerView.findViewById<ImageView>(R.id.icon_).setImageDrawable( resources.getTintedDrawable(R.drawable.ic_path, accentColorInt) )
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                headerView.findViewById<TextView>(R.id.description_).setText(Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE)
            }
            else{
                headerView.findViewById<TextView>(R.id.description_).setText(Html.fromHtml(it), TextView.BufferType.SPANNABLE)
            }
            booking_confirmation_status_section.addView(headerView)

        }
        (bookingResponse?.booking?.people?:arrayListOf<Member>()).forEach {

            val playerView = inflate(R.layout.checkout_player_cell, false)
            playing_with_you_container.addView(playerView)
            playerView.findViewById<TextView>(R.id.rental_desc).text = "${it.fname} ${it.lname}"
            val priceTextView = playerView.findViewById<TextView>(R.id.rental_val)
            // A missing price becomes -1, so only a price equal to 0 is shown in italics. The same
            // -1 is what getTotalPrice receives for a missing price.
            if( (it.price?.toInt()?:-1) == 0  ){
                priceTextView.setTypeface(Typeface.DEFAULT, Typeface.ITALIC)
            }
            val priceString = GlobalFunctions.getTotalPrice(this, true,(it.price?.toInt()?:-1), currencySymbol, currencyCode, R.dimen._10sp,  Typeface.create(Typeface.DEFAULT, Typeface.ITALIC), R.dimen._14sp, priceTextView.typeface)
            priceTextView.text = priceString

            if(it.rentals.count() > 0){
                // One LayoutParams instance is shared by all rental rows of this player. Its 10dp
                // start margin is what indents them under the player row.
                val rentalCellLayout = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                rentalCellLayout.marginStart = resources.getDimensionPixelSize(R.dimen._10dp)
                it.rentals.forEach {

                    // This name shadows the outer priceTextView; here it holds the whole rental
                    // row view, not a text view.
                    val priceTextView = inflate(R.layout.checkout_player_cell, false)
                    playing_with_you_container.addView(priceTextView)
                    priceTextView.layoutParams = rentalCellLayout
                    // Shows quantity and name, for example "2x Buggy" for qty 2.
                    priceTextView.findViewById<TextView>(R.id.rental_desc).text = "${it.qty}x ${it.name}"
                    val rentalPriceView = priceTextView.findViewById<TextView>(R.id.rental_val)

                    val priceStr = GlobalFunctions.getTotalPrice(this, true, (it.price?.toInt()?:-1), currencySymbol, currencyCode,
                        R.dimen._10sp,  Typeface.create(Typeface.DEFAULT, Typeface.ITALIC), R.dimen._14sp, rentalPriceView.typeface)
                    rentalPriceView.text = priceStr
                }
            }

        }

        // The default label comes from resources. It is replaced by "Total in <currency name>"
        // only when the customer-currency total truncates to more than 0, so a total of 0.5 keeps
        // the default label.
        var totalTeeRate = resources.getString(R.string.total_tee_rate)
        val totalCell =  inflate(R.layout.checkout_total_cell, false)
        playing_with_you_container.addView(totalCell)
        val priceTextView = totalCell.findViewById<TextView>(R.id.rental_val)

        if((bookingResponse?.booking?.totalCustomerCurrency?.toInt()?:0) > 0) {
            // Uses the booking's currency name, or converts currencyCode when the booking has
            // none.
            totalTeeRate  = "Total in ${bookingResponse?.booking?.customerCurrencyName?:convertToCurrencyName(currencyCode, this)}"
        }
        // A 10dp top margin separates the total row from the player and rental rows above it.
        val tottalCellLayout = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tottalCellLayout.topMargin = resources.getDimensionPixelSize(R.dimen._10dp)
        totalCell.layoutParams = tottalCellLayout
        totalCell.findViewById<TextView>(R.id.rental_desc).text = totalTeeRate
        // A missing total is passed to getTotalPrice as -1, the same convention used for player
        // prices.
        val priceStr = GlobalFunctions.getTotalPrice(this, true, bookingResponse?.booking?.totalCustomerCurrency?.toInt()?:-1 , currencySymbol, currencyCode,
            R.dimen._10sp,  Typeface.create(Typeface.DEFAULT, Typeface.ITALIC), R.dimen._14sp, priceTextView.typeface)
        priceTextView.text = priceStr
        // Each includedIntotal string becomes a small italic, right-aligned note after the total.
        // Typeface, colour and size are also set in code on the new TextView.
        if((bookingResponse?.booking?.includedIntotal?.size?:0) > 0){
            bookingResponse?.booking?.includedIntotal?.forEach{
                val noteTextView =  TextView(this, null, R.style._10_placeHolderColor_italics)
                playing_with_you_container.addView(noteTextView)
                noteTextView.setTypeface(null, Typeface.ITALIC)
                noteTextView.setTextColor(resources.getColor(R.color.placeHolderColor))
                noteTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen._10sp))
                noteTextView.text = it
                noteTextView.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            }
        }

        // Amenity strings are HTML and go into the separate general-includes section, using the
        // same API-level split as the status notes.
        if((bookingResponse?.booking?.amenities?.size?:0) > 0){
            bookingResponse?.booking?.amenities?.forEach {
                val amenityNote = inflate(R.layout.rate_includes_note_cell, false)
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    amenityNote.findViewById<TextView>(R.id.description_).setText(Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE)
                }
                else{
                    amenityNote.findViewById<TextView>(R.id.description_).setText(Html.fromHtml(it), TextView.BufferType.SPANNABLE)
                }
                general_includes_container.addView(amenityNote)
            }
        }

        // Purchase analytics fire only for the confirmation source, and only when the status is
        // active or cancel is false. So a cancel confirmation with an inactive status logs
        // nothing. Missing fields are sent as "(null)", an empty string or 0.0.
        if(source == BookingDetailSource.confirmation && (bookingResponse?.booking?.statusCode == BookingStatus.STATUS_ACTIVE.description() || cancel == false) ){
            // Visitor bookings log a normal purchase. Member bookings whose id contains "P",
            // compared case-insensitively, log a member purchase, and all other member bookings
            // log a booking confirmation.
            if(bookingResponse?.booking?.customerType == "V"){
                LogHelper.logEventEcommercePurchase(this, bookingResponse?.booking?.people?.size?:0, "", currencyCode, bookingResponse?.booking?.totalCustomerCurrency?:0.0, bookingResponse?.booking?.destination?:"(null)", bookingResponse?.bookingId?:"", bookingResponse?.property_id?:"", bookingResponse?.booking?.generalName?:"", bookingResponse?.booking?.item_category?:"(null)")
            }
            else{
                if(bookingResponse?.bookingId?.contains("P", true)?:false){
                    LogHelper.logEventMemberEcommercePurchase(this, bookingResponse?.booking?.people?.size?:0, "", currencyCode, bookingResponse?.booking?.totalCustomerCurrency?:0.0, bookingResponse?.booking?.destination?:"(null)", bookingResponse?.bookingId?:"", bookingResponse?.property_id?:"", bookingResponse?.booking?.generalName?:"", bookingResponse?.booking?.item_category?:"(null)")
                } else {
                    LogHelper.logEventMemberBookingConfirmation(this, bookingResponse?.booking?.people?.size?:0, "", currencyCode, bookingResponse?.booking?.totalCustomerCurrency?:0.0, bookingResponse?.booking?.destination?:"(null)", bookingResponse?.bookingId?:"", bookingResponse?.property_id?:"", bookingResponse?.booking?.generalName?:"", bookingResponse?.booking?.item_category?:"(null)")
                }
            }

        }

        // Only an active booking can be added to the calendar. For any other status the whole
        // calendar section is hidden.
        if(bookingResponse?.booking?.statusCode == BookingStatus.STATUS_ACTIVE.description()){
            add_to_calendar_btn.setOnClickListener {
                addToDeviceCalendar()
            }

        }
        else{
            add_to_calendar_container.visibility = View.GONE
        }


        modify_message.text = bookingResponse?.modify_message
        // Only an explicit false hides the button. A null flag leaves it visible with its handler
        // attached, and the same rule holds for modify and cancel below.
        if(bookingResponse?.cancel_player == false){
            remove_player_btn.visibility = View.GONE
        }
        else{
            // Opens CancelBookingActivity in remove-player mode. Each message and the policy are
            // sent as empty strings when missing.
            remove_player_btn.setOnClickListener {
                var cancelIntent = Intent(this, CancelBookingActivity::class.java)
                cancelIntent.putExtra("bookingNumber", this.bookingResponse?.bookingId?:"" )
                cancelIntent.putExtra("cancelPlayer", true )
                cancelIntent.putExtra("cancelPlayerMessage", this.bookingResponse?.remove_player_message?:"" )
                cancelIntent.putExtra("cancelBookingMessage", this.bookingResponse?.cancel_message?:"" )
                cancelIntent.putExtra("cancellationPolicy", this.bookingResponse?.booking?.cancellationPolicy?:"" )

                startActivity(cancelIntent)
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            }
        }

        if(bookingResponse?.modify_booking == false){
            modify_booking_btn.visibility = View.GONE
        }
        else{
            modify_booking_btn.setOnClickListener {

                // Rebuilds a GolfProperty from the response instead of using the property field. A
                // missing destination or category becomes "(null)".
                var property = GolfProperty(this.bookingResponse?.property_id?:"", this.bookingResponse?.booking?.course_name?:"",  "")
                property.destination = this.bookingResponse?.booking?.destination?:"(null)"
                property.item_category = this.bookingResponse?.booking?.item_category?:"(null)"
                property.generalName = this.bookingResponse?.booking?.generalName
                var  hole = TeeTimeHole._18.getHole(bookingResponse?.booking?.holes?:"18")
                val dateString = bookingResponse?.booking?.date ?: "2019-09-10 00:00:00"
                val bookingDate = GlobalFunctions.convertServerDateStringToDate(dateString)
                // Member bookings open MemberBookingDetail, and visitor bookings, customerType
                // "V", open VisitorBookingDetail.
                var intent = Intent(this, MemberBookingDetail::class.java)
                if(bookingResponse?.booking?.customerType == "V"){
                    intent = Intent(this, VisitorBookingDetail::class.java)
                }

                // Rebuilds the booked tee time from the booking fields. A missing teetime_id
                // leaves the id null.
                var teeTime = TeeTimeModel()
                teeTime.id = bookingResponse?.booking?.teetime_id?.toInt()
                teeTime.dateandtimeDisplay = bookingResponse?.booking?.time
                teeTime.teeType = bookingResponse?.booking?.tee_type
                teeTime.teeStart = bookingResponse?.booking?.tee_start
                teeTime.tee_start_display = bookingResponse?.booking?.tee_start_display
                // Several values go out under two keys each: teetime and bookingTeeTime, date and
                // bookedDate, the players list, and the player count. modifyMode true marks this
                // as a modification.
                intent.putExtra("property", property as Serializable)
                intent.putExtra("numberOfPlayer", bookingResponse?.booking?.people?.size as Serializable?)
                intent.putExtra("bookingNumber", this.bookingNumber)
                intent.putExtra("populatedPlayers", this.bookingResponse?.booking?.people  as Serializable?)
                intent.putExtra("selectedHole", hole as Serializable)
                intent.putExtra("date", bookingDate as Serializable)
                // A missing rate card id is sent as a null Serializable.
                intent.putExtra("rateCardId", bookingResponse?.booking?.ratecard_id?.toInt() as Serializable?)
                intent.putExtra("teetime", teeTime as Serializable)
                intent.putExtra("currencyCode", this.currencyCode)
                intent.putExtra("bookingTeeTime", teeTime as Serializable)
                intent.putExtra("modifyMode", true)
                intent.putExtra("bookedDate", bookingDate as Serializable)
                intent.putExtra("bookingPopulatedPlayers", this.bookingResponse?.booking?.people  as Serializable?)
                intent.putExtra("bookingNumberOfPlayers", this.bookingResponse?.booking?.people?.size   as Serializable?)
                intent.putExtra("appliedPolicyText", bookingResponse?.booking?.appliedPolicy?: "")
                intent.putExtra("cancellationPolicyText", bookingResponse?.booking?.cancellationPolicy?: "")
                startActivity(intent)
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            }
        }

        // Cancelling a whole booking sends cancelPlayer false. Visitor bookings open
        // CancelBookingVisitorActivity instead and also receive cancel_details.
        if(bookingResponse?.cancel_booking == false){
            cancel_booking_btn.visibility = View.GONE
        }
        else{
            cancel_booking_btn.setOnClickListener {
                var cancelIntent = Intent(this, CancelBookingActivity::class.java)
                if(this.bookingResponse?.booking?.customerType == "V"){
                    cancelIntent = Intent(this, CancelBookingVisitorActivity::class.java)
                    cancelIntent.putExtra("cancel_details", this.bookingResponse?.cancel_details as Serializable?)
                }
                cancelIntent.putExtra("bookingNumber", this.bookingResponse?.bookingId?:"" )
                cancelIntent.putExtra("cancelPlayer", false )
                cancelIntent.putExtra("cancelPlayerMessage", this.bookingResponse?.remove_player_message?:"" )
                cancelIntent.putExtra("cancelBookingMessage", this.bookingResponse?.cancel_message?:"" )
                cancelIntent.putExtra("cancellationPolicy", this.bookingResponse?.booking?.cancellationPolicy?:"" )

                startActivity(cancelIntent)
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            }
        }
        // The policy is HTML. A missing policy renders as empty text rather than hiding the view.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cancellation_message.setText(Html.fromHtml(this.bookingResponse?.booking?.cancellationPolicy?:"", Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE)
        }
        else{
            cancellation_message.setText(Html.fromHtml(this.bookingResponse?.booking?.cancellationPolicy?:""), TextView.BufferType.SPANNABLE)
        }
        booked_by_name.text = this.bookingResponse?.booking?.booked_by_fullname
        booked_by_email.text = this.bookingResponse?.booking?.booked_by_email
        // The content is made visible before the loading view is hidden, with SetupUiCallback
        // passed to hideLoadingView.
        booking_view_scroll.visibility = View.VISIBLE
        loading_view.hideLoadingView(SetupUiCallback())
    }

    /**
     * Opens a calendar insert screen through ACTION_INSERT with the event item MIME type. Start
     * and end are epoch milliseconds parsed with time-zone handling, and both start_time and
     * end_time must be non-null because of the !!. ALL_DAY 0 makes it a timed event titled with
     * the course name.
     */
    private fun addToDeviceCalendar() {
        var intent = Intent(Intent.ACTION_INSERT)
        intent.type = "vnd.android.cursor.item/event"
        var startTime = GlobalFunctions.convertServerDateStringToDateWithTimeZone(bookingResponse?.booking?.start_time!!)
        var endTime = GlobalFunctions.convertServerDateStringToDateWithTimeZone(bookingResponse?.booking?.end_time!!)

        intent
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime.time)
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.time)

            .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, 0)
            .putExtra(CalendarContract.Events.TITLE, "Golf at ${bookingResponse?.booking?.course_name}")
            .putExtra(CalendarContract.Events.DESCRIPTION, "Your booking number is ${bookingResponse?.bookingId}")
            .putExtra(CalendarContract.Events.EVENT_LOCATION, bookingResponse?.booking?.course_name)

        startActivity(intent)

    }

    /**
     * Before returning Home, stores the time produced by addXMinTo(now, -20) as the last home
     * content update and sets forceUpdate. CLEAR_TOP with SINGLE_TOP finishes every activity above
     * an existing Home and hands it this intent through onNewIntent instead of creating a new
     * Home.
     */
    fun popToRoot(context: Context) {

        UserDefaultsHandler.saveLastHomeContentUpdate(context, GlobalFunctions.addXMinTo(Date(), -20))

        var backHome = Intent(context, Home::class.java)
        backHome.putExtra("forceUpdate", true)
        backHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        backHome.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        backHome.putExtra("forceUpdate", true)
        context.startActivity(backHome)

        // The transition is applied to this activity whatever context was passed, and both callers
        // in this class pass this.
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
    }



}
