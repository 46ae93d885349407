/*
 * Runs the review-and-confirm step for booking or modifying a tee time as a visitor, starting from
 * a reservation response and booking context passed in the launching intent. onCreate copies the
 * intent extras into fields, then builds the nav bar, button styling and wiring, the price
 * breakdown rows and the payment panel. The payment panel records the chosen route in
 * activePaymentMethod; the card views share active_card_container (index 0 is the selected card)
 * and other_card_content, and add_credit_card_btn's tag switches its behaviour. Continue runs
 * invalidForBookingWithErrorMessage, then validatePayment, which calls one of three booking
 * routines that hand results to callback objects. bookingSuccesfull then opens the booking view.
 */
package com.ixnonia.golfscape.Activities

import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.squareup.picasso.Picasso
import com.ixnonia.golfscape.CourseInfo
import com.ixnonia.golfscape.CustomView.CreditCardViewSmall
import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.Interface.CreditCardInterface
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.ActivePaymentView
import com.ixnonia.golfscape.Model.BookingDetailSource
import com.ixnonia.golfscape.Model.CreditCardModel
import com.ixnonia.golfscape.Model.GolfProperty
import com.ixnonia.golfscape.Model.Member
import com.ixnonia.golfscape.Model.ResponseModel.MakeBookingResponse
import com.ixnonia.golfscape.Model.ResponseModel.ReserveTeeTimeResponse
import com.ixnonia.golfscape.Model.TeeTimeHole
import com.ixnonia.golfscape.Model.TeeTimeModel
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler
import com.ixnonia.golfscape.convertToCurrencyName
import com.ixnonia.golfscape.fixLink
import com.ixnonia.golfscape.getDayNumberSuffix
import com.ixnonia.golfscape.getTintedDrawable
import com.ixnonia.golfscape.getaccentcolor
import com.ixnonia.golfscape.inflate
import com.ixnonia.golfscape.settextWithDifferentWeight
import com.ixnonia.golfscape.setaccentcolor
import kotlinx.android.synthetic.main.activity_visitor_checkout.*
import java.util.ArrayList
import java.util.Date

/**
 * Implements CreditCardInterface and is set as the delegate of every CreditCardViewSmall it
 * creates in setupPayOnlineUI and the moved-card view in onActivityResult, so tapping one of those
 * cards calls cardSelected here.
 */
class VisitorCheckoutActivity: AppCompatActivity(), CreditCardInterface {

    /**
     * Reservation taken from the intent; it supplies totals, payment flags, HTML messages, saved
     * cards and the sid sent with bookings. When it is null, setupBookingContintSection shows
     * nothing and continueTapped and validatePayment do no booking work.
     */
    var reservation: ReserveTeeTimeResponse? = null
    /**
     * Starts as the intent's text and is replaced by the reservation's policy at the end of
     * setupBookingContintSection; the cancellation policy button reads it at tap time.
     */
    var cancellationPolicy = ""
    /**
     * Set to true in onActivityResult when a card returned by the add-card screen has no id, or
     * when no card object came back; makeBookingVisitor then sends nonce instead of an empty
     * string.
     */
    var useNonce = false
    var nonce = ""
    /**
     * True when an existing booking is being changed. It switches the log screen names, the nav
     * subtitle, the booked-by section, the extra breakdown rows, the payment panel, validation and
     * which API call each booking routine makes.
     */
    var modifyMode = false
    var selectedDate: Date = Date()
    var teeTime: TeeTimeModel? = null
    var selectedHole: TeeTimeHole? = null
    /**
     * Sent to modifyMemberBooking in modify mode and passed on to the booking view.
     */
    var bookingNumber = ""
    var numberOfPlayers = 0
    var property: GolfProperty? = null
    /**
     * Players with their prices and rentals; each becomes one row (plus indented rental rows) in
     * setupPlayerSection.
     */
    var populatedPlayers = ArrayList<Member>()
    var currencyCode = ""
    var currencySymbole = ""
    /**
     * Set to false when the booked-by section is shown and true when the guest detail form is
     * shown, mirroring which of the two is visible.
     */
    var checkNewDetail = true
    /**
     * Which payment route is currently in effect. The setup and tap handlers set it,
     * onActivityResult reads it to decide whether a new card enables Continue, and validatePayment
     * dispatches on it.
     */
    var activePaymentMethod = ActivePaymentView.payemntSelection

    /**
     * The launching intent must carry bookingNumber, currencySymbole, cancellationPolicy and
     * currencyCode as string extras, because they are assigned to non-null String properties.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visitor_checkout)

        // A missing date, or one that is not a Date, falls back to the current moment.
        this.selectedDate = this.intent.getSerializableExtra("date")as? Date ?: Date()
        this.modifyMode = this.intent.getBooleanExtra("modifyMode",false)
        this.bookingNumber = this.intent.getStringExtra("bookingNumber")

        this.numberOfPlayers = this.intent.getIntExtra("numberOfPlayer",0)
        this.property = this.intent.getSerializableExtra("property") as? GolfProperty
        this.teeTime = this.intent.getSerializableExtra("teetime")as? TeeTimeModel
        // The list is cast without element checks; a missing or non-ArrayList extra gives an empty
        // list, so no player rows are built.
        this.populatedPlayers = this.intent.getSerializableExtra("populatedPlayers") as? ArrayList<Member> ?: ArrayList<Member>()
        this.currencySymbole = this.intent.getStringExtra("currencySymbole")
        this.cancellationPolicy = this.intent.getStringExtra("cancellationPolicy")
        this.selectedHole = this.intent.getSerializableExtra("selectedHole") as? TeeTimeHole
        this.currencyCode = this.intent.getStringExtra("currencyCode")

        this.reservation = this.intent.getSerializableExtra("reservationResponse") as? ReserveTeeTimeResponse

        // Order matters: the nav bar reads property, applyStyling enables Continue and attaches
        // its listener, and then setupBookingContintSection may disable Continue again through
        // setupPaymentSection.
        this.setupNavBar()
        this.applyStyling()
        this.setupBookingContintSection()
    }

    /**
     * The screen name differs between modify mode and a new booking.
     */
    override fun onResume() {
        super.onResume()
        if (modifyMode) {
            LogHelper.LogScreen(this,this, null, "E: M: Review & Confirm","Explore")
        } else {
            LogHelper.LogScreen(this,this, null, "E: B: Review & Confirm","Explore")
        }

    }

    override fun onStart() {
        super.onStart()
        // The version check runs only after the app was backgrounded. An unsupported version
        // shows the force-update view (see SupportedVersionCallback).
        if (UserDefaultsHandler.getAppstateBackground(this)) {
            APIgolfscape_.getSupportedAppVersion(this, Build.VERSION.SDK_INT.toString(), "2.0.7", SupportedVersionCallback(this))
        }

    }

    /**
     * TRIM_MEMORY_UI_HIDDEN arrives when the UI is no longer visible, so the stored background
     * flag is set here and read in onStart.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            UserDefaultsHandler.saveAppstateBackground(this,true)
        }
    }

    /**
     * Fills the heading, breakdown, payment panel and policy texts. Nothing is built unless
     * reservation, property, teeTime and selectedHole are all non-null; if any is missing the
     * screen keeps only what applyStyling set up.
     */
    fun setupBookingContintSection() {
        this.reservation?.let { reservation ->
            property?.let { property ->
                this.teeTime?.let { teeTime ->
                    this.selectedHole?.let { selectedHole ->
                        Picasso.get().load(reservation.course_image?.fixLink()).into(this.heading_image.imageView)
                        // The heading image's small label gets the tee_at text and its big label
                        // the property name.
                        this.heading_image.labelSmall?.setText(this.resources.getText(R.string.tee_at))
                        this.heading_image.labelBig?.setText(property.name)

                        // The begin-checkout event is logged only for new bookings. A missing
                        // total is reported as 0.0 and missing property fields as empty strings.
                        if (!modifyMode) {
                            LogHelper.logEvenBeginCheckout(this, this.numberOfPlayers,"",this.currencyCode,reservation.totalAmount?.toDouble() ?: 0.00,property.destination ?: "", "", property.properyId ?: "", property.generalName?: "", property.item_category?: "")
                        }
                        // Date and tee labels first, then the player and total rows, then the
                        // payment panel, which may disable Continue.
                        this.updateSelectedDateDisplay()
                        this.setupPlayerSection()
                        this.setupPaymentSection(reservation)
                        // A logged-in member or a modification uses the stored member as booker,
                        // so the booked-by card is shown; a guest must fill the name, email and
                        // phone form instead.
                        if (this.modifyMode || UserDefaultsHandler.getMemberLoggedIn(this) ) {
                            new_player_detail_container.visibility = View.GONE
                            booked_by_section.visibility = View.VISIBLE
                            this.checkNewDetail = false
                        } else {
                            new_player_detail_container.visibility = View.VISIBLE
                            booked_by_section.visibility = View.GONE
                            this.checkNewDetail = true
                        }
                        this.setupRateNote()
                        // setup booked by section
                        UserDefaultsHandler.getLoggedInMemberData(this).let { member ->
                            this.booked_by_heading.text = "${member.fname}${member.lname?.let { " $it" } ?: ""}"
                            this.booked_by_email.text = member.email
                        }

                        // The agreement must be non-null; the !! throws a NullPointerException
                        // otherwise.
                        this.terms_of_use.text = Html.fromHtml(reservation.agreement!!)
                        this.terms_of_use.setLinkTextColor(this.getaccentcolor(true))
                        // A tap anywhere on the text opens a fixed terms page with ACTION_VIEW.
                        // Any exception from startActivity, such as no activity able to handle the
                        // intent, is rethrown unchanged.
                        this.terms_of_use.setOnClickListener {
                            try {
                                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://teetimes.example/terms"))
                                startActivity(browserIntent)
                            } catch (e: Throwable) {
                                throw e
                            }

                        }

                        // The header total uses the reservation total as an Int, with -1 passed
                        // when the total is missing.
                        this.total_price_text.text = GlobalFunctions.getTotalPrice(context = this,
                        false,
                        reservation.totalAmount?.toInt() ?: -1,
                        this.currencySymbole,
                        currencyCode = this.currencyCode,
                        R.dimen._14sp,
                        this.average_price.typeface,
                        R.dimen._22sp,
                        this.average_price.typeface)
                        // The button label is the reservation's policy message; tapping it opens
                        // CancellationPolicyActivity with the policy text, property, mode and a
                        // visitor flag, sliding up from the bottom.
                        this.cancellation_policy_btn.text = reservation.policyMessage
                        this.cancellation_policy_btn.setOnClickListener {
                            val cintent = Intent(this,CancellationPolicyActivity::class.java)
                            cintent.putExtra("cancellation_policy",this.cancellationPolicy)
                            cintent.putExtra("property",this.property)
                            cintent.putExtra("modifyMode",this.modifyMode)
                            cintent.putExtra("visitor",true)
                            startActivity(cintent)
                            this.overridePendingTransition(R.anim.slide_up_transition, R.anim.no_change)
                        }

                        // Done after the listener is attached; the listener reads this field when
                        // tapped, so it gets the reservation's policy, or the intent's text when
                        // the reservation has none.
                        this.cancellationPolicy = reservation.cancellationPolicy ?: this.cancellationPolicy
                    }
                }
            }
        }
    }

    /**
     * Runs only when the reservation has at least one include note. The container is cleared first
     * so a repeated call does not duplicate rows, each note is rendered from HTML into its own
     * cell, and the container is made visible.
     */
    fun setupRateNote() {
        if ((this.reservation?.includes?.size ?: 0) > 0) {
            this.rate_note_container.removeAllViews()
            this.reservation?.includes?.forEach { note ->
                val view = this.inflate(R.layout.rate_includes_note_cell, false)

                // From API 24 the flags overload of Html.fromHtml is used; older releases only
                // have the single-argument form.
                if (Build.VERSION.SDK_INT >= 24) {
                    view.findViewById<TextView>(R.id.description_).setText(Html.fromHtml(note, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE)
                } else {
                    view.findViewById<TextView>(R.id.description_).setText(Html.fromHtml(note), TextView.BufferType.SPANNABLE)
                }

                this.rate_note_container.addView(view)
            }
            this.rate_note_container.visibility = View.VISIBLE
        }
    }

    /**
     * Appends, in order, a row per player, indented rows for that player's rentals, the total row,
     * the included-in-total notes and, in modify mode, the existing, new and difference rows with
     * a payment note. It does not clear booking_content, so a second call would add a second set.
     */
    fun setupPlayerSection() {
        // The first player row gets zero top padding and every later one 6dp, because the padding
        // is read before it is changed for the next iteration.
        var topPaddingSize = this.resources.getDimensionPixelSize(R.dimen._0dp)
        this.populatedPlayers.forEach { member ->
            val cellview = this.inflate(R.layout.checkout_player_cell, false)

            cellview.setPadding(0,topPaddingSize,0,0)
            topPaddingSize = this.resources.getDimensionPixelSize(R.dimen._6dp)
            this.booking_content.addView(cellview)
            cellview.findViewById<TextView>(R.id.rental_desc).text = "${member.fname} ${member.lname}"
            cellview.findViewById<TextView>(R.id.rental_val).let { pricefield ->
                if ((member.price?.toInt() ?: -1) == 0) {
                    pricefield.setTypeface(Typeface.DEFAULT,Typeface.ITALIC)
                }
                pricefield.text = GlobalFunctions.getTotalPrice(context = this,
                true,
                member.price?.toInt() ?: -1,
                this.currencySymbole,
                currencyCode = this.currencyCode,
                R.dimen._10sp,
                Typeface.create(Typeface.DEFAULT,Typeface.ITALIC),
                R.dimen._14sp,
                pricefield.typeface)
            }

            // One LayoutParams with a 10dp start margin is shared by all of this player's rental
            // rows, which indents them under the player row.
            if (member.rentals.size > 0) {
                val subParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                subParams.setMarginStart(this.resources.getDimensionPixelSize(R.dimen._10dp))

                member.rentals.forEach { rental ->
                    val cellview = this.inflate(R.layout.checkout_player_cell, false)
                    this.booking_content.addView(cellview)
                    cellview.layoutParams = subParams
                    // Rental rows read as quantity, "x" and name, e.g. qty 2 and name Cart give
                    // "2x Cart".
                    cellview.findViewById<TextView>(R.id.rental_desc).text = "${rental.qty}x ${rental.name}"
                    cellview.findViewById<TextView>(R.id.rental_val).let { pricefield ->
                        pricefield.text = GlobalFunctions.getTotalPrice(context = this,
                                true,
                                rental.price?.toInt() ?: -1,
                                this.currencySymbole,
                                currencyCode = this.currencyCode,
                                R.dimen._10sp,
                                Typeface.create(Typeface.DEFAULT,Typeface.ITALIC),
                                R.dimen._14sp,
                                pricefield.typeface)
                    }
                }
            }
        }
        // The total label defaults to the total_tee_rate string; with a total above zero it
        // becomes "Total in " plus the currency name, so a total of 0 or a missing total keeps the
        // default.
        val totalText = this.resources.getString(R.string.total_tee_rate)
        val totalcellview = this.inflate(R.layout.checkout_total_cell, false)
        this.booking_content.addView(totalcellview)
        totalcellview.findViewById<TextView>(R.id.rental_val).let { pricefield ->
            val reservationParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            var totaltext = totalText
            (this.reservation?.totalAmount?.toInt() ?: 0).let {
                if (it > 0) {
                    totaltext = "Total in ${this.currencyCode.convertToCurrencyName(this)}"
                }
            }
            // The 10dp top margin separates the total row from the player rows above.
            reservationParams.topMargin = this.resources.getDimensionPixelSize(R.dimen._10dp)
            totalcellview.layoutParams = reservationParams
            totalcellview.findViewById<TextView>(R.id.rental_desc).text = totaltext
            pricefield.text = GlobalFunctions.getTotalPrice(context = this,
                    false,
                    this.reservation?.totalAmount?.toInt() ?: -1,
                    this.currencySymbole,
                    currencyCode = this.currencyCode,
                    R.dimen._10sp,
                    Typeface.create(Typeface.DEFAULT,Typeface.ITALIC),
                    R.dimen._14sp,
                    pricefield.typeface)
        }

        // Each included-in-total line becomes a small italic, end-aligned text under the total;
        // colour, size and typeface are also set directly on the view.
        this.reservation?.let { reservation ->
            val includedNotesSize = reservation.includedIntotal?.size ?: 0
            if (includedNotesSize > 0) {
                reservation.includedIntotal?.forEach {
                    val notetext = TextView(this,null, R.style._10_placeHolderColor_italics)
                    this.booking_content.addView(notetext)
                    notetext.setTypeface(null, Typeface.ITALIC)
                    notetext.setTextColor(this.resources.getColor(R.color.placeHolderColor))
                    notetext.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.resources.getDimension(R.dimen._10sp))
                    notetext.text = it
                    notetext.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
                }
            }
        }

        // Modification rows come from modificationpreview: the existing booking, the new selection
        // and the difference, each with its own value, symbol and currency. A missing value is
        // passed as -1 and a missing currency as an empty string.
        if (this.modifyMode) {
            val modificationview = this.inflate(R.layout.checkout_total_cell, false)
            this.booking_content.addView(modificationview)
            val reservationParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            reservationParams.topMargin = this.resources.getDimensionPixelSize(R.dimen._20dp)
            modificationview.layoutParams = reservationParams
            modificationview.findViewById<TextView>(R.id.rental_desc).text = "Existing booking"
            modificationview.findViewById<TextView>(R.id.rental_val).let { pricefield ->
                pricefield.text = GlobalFunctions.getTotalPrice(context = this,
                        false,
                        this.reservation?.modificationpreview?.bookingAmountTender?.value ?: -1,
                        this.reservation?.modificationpreview?.bookingAmountTender?.symbol,
                        currencyCode = this.reservation?.modificationpreview?.bookingAmountTender?.currency ?: "",
                        R.dimen._10sp,
                        Typeface.create(Typeface.DEFAULT,Typeface.ITALIC),
                        R.dimen._14sp,
                        pricefield.typeface)
            }

            // The new-selection row sits 2dp under the existing-booking row, and the difference
            // row 2dp under that.
            val saletotalview = this.inflate(R.layout.checkout_total_cell, false)
            this.booking_content.addView(saletotalview)
            val salesReservationParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            salesReservationParams.topMargin = this.resources.getDimensionPixelSize(R.dimen._2dp)
            saletotalview.layoutParams = salesReservationParams
            saletotalview.findViewById<TextView>(R.id.rental_desc).text = "New selection"
            saletotalview.findViewById<TextView>(R.id.rental_val).let { pricefield ->
                pricefield.text = GlobalFunctions.getTotalPrice(context = this,
                        false,
                        this.reservation?.modificationpreview?.sessionAmountTender?.value ?: -1,
                        this.reservation?.modificationpreview?.sessionAmountTender?.symbol,
                        currencyCode = this.reservation?.modificationpreview?.sessionAmountTender?.currency ?: "",
                        R.dimen._10sp,
                        Typeface.create(Typeface.DEFAULT,Typeface.ITALIC),
                        R.dimen._14sp,
                        pricefield.typeface)
            }

            val differencetotalview = this.inflate(R.layout.checkout_total_cell, false)
            this.booking_content.addView(differencetotalview)
            val differenceReservationParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            differenceReservationParams.topMargin = this.resources.getDimensionPixelSize(R.dimen._2dp)
            differencetotalview.layoutParams = differenceReservationParams
            differencetotalview.findViewById<TextView>(R.id.rental_desc).text = "Rate difference"
            // A difference of exactly 0 shows the word "none" in italic at 14sp; a missing
            // difference is -1 and goes through the price path, and only this call passes the
            // extra true argument.
            if ((this.reservation?.modificationpreview?.differenceAmountTender?.value ?: -1) == 0) {
                differencetotalview.findViewById<TextView>(R.id.rental_val).setTypeface(Typeface.create(Typeface.DEFAULT,Typeface.ITALIC))
                differencetotalview.findViewById<TextView>(R.id.rental_val).setTextSize(TypedValue.COMPLEX_UNIT_PX, this.resources.getDimension(R.dimen._14sp))
                differencetotalview.findViewById<TextView>(R.id.rental_val).text = "none"
            } else {
                differencetotalview.findViewById<TextView>(R.id.rental_val).let { pricefield ->
                    pricefield.text = GlobalFunctions.getTotalPrice(context = this,
                            false,
                            this.reservation?.modificationpreview?.differenceAmountTender?.value ?: -1,
                            this.reservation?.modificationpreview?.differenceAmountTender?.symbol,
                            currencyCode = this.reservation?.modificationpreview?.differenceAmountTender?.currency ?: "",
                            R.dimen._10sp,
                            Typeface.create(Typeface.DEFAULT,Typeface.ITALIC),
                            R.dimen._14sp,
                            pricefield.typeface,
                            true)
                }
            }

            // The payment difference note takes pay_at_course_message's typeface, the subColor
            // colour and 12sp size, and its HTML is parsed with the same API 24 split as
            // elsewhere.
            val noteforpayment = TextView(this,null, R.style._10_placeHolderColor_italics)
            val notemarginParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            notemarginParams.topMargin = this.resources.getDimensionPixelSize(R.dimen._10dp)
            this.booking_content.addView(noteforpayment)
            noteforpayment.layoutParams = notemarginParams
            noteforpayment.typeface = this.pay_at_course_message.typeface
            noteforpayment.setTextColor(this.resources.getColor(R.color.subColor))
            noteforpayment.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.resources.getDimension(R.dimen._12sp))
            if (Build.VERSION.SDK_INT >= 24) {
                noteforpayment.setText(Html.fromHtml(this.reservation?.paymentDifferenceMessage, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE)
            } else {
                noteforpayment.setText(Html.fromHtml(this.reservation?.paymentDifferenceMessage), TextView.BufferType.SPANNABLE)
            }
            noteforpayment.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            // Adds 2 pixels of extra space between lines while keeping the line height multiplier
            // at 1.
            noteforpayment.setLineSpacing(2f,1f)
        }

    }

    /**
     * The status bar handling depends on the API level: 19–20 get a translucent status bar with a
     * full-screen layout, 21 gets the accent colour, 23 and up get the background colour with
     * translucency cleared. Level 22 matches none of the three checks and keeps the theme's status
     * bar.
     */
    fun setupNavBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setWindowFlag with false clears the translucent bit, which statusBarColor needs in
            // order to take effect.
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = resources.getColor(R.color.backgroundColor)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.parseColor(UserDefaultsHandler.getAccentColor(this, true))
        }

        this.nav_bar.findViewById<ImageButton>(R.id.nav_bar_left_btn).setImageDrawable(this.resources.getDrawable(R.drawable.back_arrow_rounded_golfscape_green))
        this.nav_bar.findViewById<FrameLayout>(R.id.wrapper).setBackgroundColor(this.resources.getColor(R.color.backgroundColor))
        this.nav_bar.title = this.resources.getString(R.string.review_and_confirm)


        // The subtitle is the property name, prefixed in modify mode, e.g. "Modify Booking at "
        // plus the name; a missing property gives an empty name.
        var header = this.property?.name ?: ""
        if (this.modifyMode) {
            header = "Modify Booking at $header"
        }
        this.nav_bar.subTitle = header
        // Back in the nav bar finishes the screen with the same slide-out used by onBackPressed.
        this.nav_bar.findViewById<ImageButton>(R.id.nav_bar_left_btn).setOnClickListener {
            this.finish()
            this.overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right)
        }
    }

    /**
     * Sets up controls that do not depend on the reservation: error view mode, Continue, the
     * payment choice buttons, the add-card button, the phone prefix and flag, and the nav bar
     * shadow.
     */
    fun applyStyling() {
        this.error_view.visitorMode()
        // Continue starts enabled here; setupPaymentSection later disables it where a payment
        // choice or card is still needed.
        this.setContinueButtonEnabeled()
        this.cancellation_policy_btn.setTextColor(Color.parseColor(UserDefaultsHandler.getAccentColor(this, true)))

        // Android's setOnClickListener makes a view clickable, so attaching it before
        // setupPaymentSection keeps any later setContinueButtonDisabeled in effect; attaching it
        // afterwards would make the button clickable again.
        this.continue_button.setOnClickListener {
            this.continueTapped()
        }

        payment_method_btn.setaccentcolor(this,true)

        // The pay-now and pay-at-course buttons log the chosen method before switching the payment
        // panel.
        this.pay_now_btn.findViewById<TextView>(R.id.button_label).setaccentcolor(this,true)
        this.pay_now_btn.setText(this.resources.getString(R.string.pay_now))
        this.pay_now_btn.setOnClickListener {
            LogHelper.memberSelectPaymentMethod(this,"pay_now")
            this.payNowTapped()
        }

        this.add_credit_card_btn.setaccentcolor(this,true)
        // What this button does depends on its tag, which setupPayOnlineUI and
        // addAnotherCardTapped set.
        this.add_credit_card_btn.setOnClickListener {
            addAnotherCardTapped()
        }

        this.pay_at_course_btn.findViewById<TextView>(R.id.button_label).setaccentcolor(this,true)
        this.pay_at_course_btn.setText(this.resources.getString(R.string.pay_at_course))
        this.pay_at_course_btn.setOnClickListener {
            LogHelper.memberSelectPaymentMethod(this,"pay_at_course")
            this.payAtCourseTapped()
        }

        this.payment_heading.text = this.resources.getText(R.string.payment_method)

        // The guest phone prefix is "+" followed by the stored dial code, and the flag image is
        // looked up by the lower-cased ISO code.
        val countrycode = UserDefaultsHandler.getSelectedCountryCode(this)
        this.guest_phone.findViewById<TextView>(R.id.area_code).text = "+${countrycode.country_code}"
        var iso2flag = (countrycode.iso2 ?: "").toLowerCase()
        // Android resource names must be valid Java identifiers and do is a Java keyword, so the
        // code "do" is looked up as "do_".
        if (iso2flag == "do") {
            iso2flag += "_"
        }
        this.guest_phone.findViewById<ImageView>(R.id.flag).setImageResource(GlobalFunctions.getImageIdentifier(this,iso2flag))

        // View.setOnScrollChangeListener exists from API 23, so older releases show the shadowed
        // background all the time, while newer ones show it only when the scroll position is above
        // zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.scroll_view.setOnScrollChangeListener { _, _, y, _, _ ->
                if (y > 0) {
                    nav_bar.setBackgroundResource(R.drawable.shadow_bottom_background_backroung_color)
                } else {
                    nav_bar.setBackgroundResource(R.color.backgroundColor)
                }
            }
        } else {
            this.nav_bar.setBackgroundResource(R.drawable.shadow_bottom_background_backroung_color)
        }

        // The dial code picker is started with request code 101; onActivityResult refreshes the
        // prefix and flag when the result code it receives is 101.
        this.guest_phone.findViewById<LinearLayout>(R.id.area_code_cont).setOnClickListener {
            val intent = Intent(this,DialCodeSelectionActivity::class.java)
            this.startActivityForResult(intent, 101)
            this.overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left)
        }

    }

    /**
     * Picks the first payment panel from the reservation, testing in order: modify mode, payment
     * not required, pay at course only, pay online only, then both options. The first match wins,
     * e.g. a reservation with paymentRequired null and payAtCourseOnly true gets the no-payment
     * panel.
     */
    fun setupPaymentSection(reservation: ReserveTeeTimeResponse) {
        // This button returns to the choice between paying now and at the course, hides the other
        // panels and disables Continue until a choice is made again.
        this.payment_method_btn.setOnClickListener {
            pay_online_view.visibility = View.GONE
            payment_method_container.visibility = View.VISIBLE
            this.no_payment_message.visibility = View.GONE
            this.pay_at_course_message.visibility = View.GONE
            this.payment_method_btn.visibility = View.GONE
            this.setContinueButtonDisabeled()
            this.payment_heading.text = this.resources.getString(R.string.payment_method)
            this.activePaymentMethod = ActivePaymentView.payemntSelection
        }

        // Modify mode hides the normal payment frame, shows a card input with the reservation's
        // to-proceed message and treats the route as card payment.
        if (this.modifyMode) {
            payment_frame.visibility = View.GONE
            payment_heading_container.visibility = View.GONE
            modify_payment_container.visibility = View.VISIBLE
            this.card_input.setVisitorMode()
            modify_payment_heading.text = reservation.to_proceed_message
            this.activePaymentMethod = ActivePaymentView.cardPayment
        } else if (!(reservation.paymentRequired == true) ) {
            payment_heading.text = this.resources.getString(R.string.reservation)
            if (Build.VERSION.SDK_INT >= 24) {
                this.no_payment_message.setText(Html.fromHtml(this.reservation?.guarantee, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE)
            } else {
                this.no_payment_message.setText(Html.fromHtml(this.reservation?.guarantee), TextView.BufferType.SPANNABLE)
            }
            pay_online_view.visibility = View.GONE
            payment_method_container.visibility = View.GONE
            no_payment_message.visibility = View.VISIBLE
            pay_at_course_message.visibility = View.GONE
            payment_method_btn.visibility = View.GONE
            this.activePaymentMethod = ActivePaymentView.noPayment
            this.setContinueButtonEnabeled()
        } else if (reservation.payAtCourseOnly == true) {
            payment_heading.text = this.resources.getString(R.string.pay_at_course)
            if (Build.VERSION.SDK_INT >= 24) {
                this.pay_at_course_message.setText(Html.fromHtml(this.reservation?.guaranteePayatcourse, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE)
            } else {
                this.pay_at_course_message.setText(Html.fromHtml(this.reservation?.guaranteePayatcourse), TextView.BufferType.SPANNABLE)
            }
            pay_online_view.visibility = View.GONE
            payment_method_container.visibility = View.GONE
            no_payment_message.visibility = View.GONE
            pay_at_course_message.visibility = View.VISIBLE
            payment_method_btn.visibility = View.GONE
            this.setContinueButtonEnabeled()
            this.activePaymentMethod = ActivePaymentView.payAtCourse
        } else if (reservation.payAtOnlineOnly == true) {
            // Pay-online-only builds the saved-card UI and shows it directly, with no way to
            // switch routes.
            this.setupPayOnlineOnly(reservation)
            this.activePaymentMethod = ActivePaymentView.cardPayment
        } else {
            // When both routes are possible the card UI and the pay-at-course text are prepared
            // now, so payNowTapped and payAtCourseTapped only switch visibility; Continue stays
            // disabled until one is tapped.
            this.setupPayOnlineUI(reservation)
            if (Build.VERSION.SDK_INT >= 24) {
                this.pay_at_course_message.setText(Html.fromHtml(this.reservation?.guaranteePayatcourse, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE)
            } else {
                this.pay_at_course_message.setText(Html.fromHtml(this.reservation?.guaranteePayatcourse), TextView.BufferType.SPANNABLE)
            }
            pay_online_view.visibility = View.GONE
            payment_method_container.visibility = View.VISIBLE
            no_payment_message.visibility = View.GONE
            pay_at_course_message.visibility = View.GONE
            payment_method_btn.visibility = View.GONE
            this.setContinueButtonDisabeled()
            this.activePaymentMethod = ActivePaymentView.payemntSelection
        }
    }

    /**
     * Builds the card list through setupPayOnlineUI, then shows the online view straight away
     * under the credit card heading, with the change button hidden.
     */
    fun setupPayOnlineOnly(reservation: ReserveTeeTimeResponse) {
        this.setupPayOnlineUI(reservation)
        payment_heading.text = this.resources.getString(R.string.credit_card)
        if (Build.VERSION.SDK_INT >= 24) {
            this.pay_online_message.setText(Html.fromHtml(this.reservation?.guarantee, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE)
        } else {
            this.pay_online_message.setText(Html.fromHtml(this.reservation?.guarantee), TextView.BufferType.SPANNABLE)
        }
        pay_online_view.visibility = View.VISIBLE
        payment_method_container.visibility = View.GONE
        no_payment_message.visibility = View.GONE
        pay_at_course_message.visibility = View.GONE
        payment_method_btn.visibility = View.GONE
    }

    /**
     * The first saved card goes into active_card_container and the rest into other_card_content,
     * tagged with their 1-based position. Every saved card needs a non-null type, because the !!
     * throws otherwise.
     */
    fun setupPayOnlineUI(reservation: ReserveTeeTimeResponse) {
        if (Build.VERSION.SDK_INT >= 24) {
            this.pay_online_message.setText(Html.fromHtml(this.reservation?.guarantee, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE)
        } else {
            this.pay_online_message.setText(Html.fromHtml(this.reservation?.guarantee), TextView.BufferType.SPANNABLE)
        }

        if ((reservation.savedcards?.size ?: 0) > 0) {
            var index = 1
            reservation.savedcards?.forEach { creditCard ->
                val card = CreditCardViewSmall(this)
                card.visitorMode()
                card.cardModel = creditCard
                card.findViewById<TextView>(R.id.card_holder_name).text = creditCard.cardHolderName
                card.tag = index
                card.findViewById<TextView>(R.id.card_number).text = creditCard.last4

                card.findViewById<ImageView>(R.id.card_image).setImageDrawable(this.resources.getDrawable(GlobalFunctions.getDrawableIdentifier(context = this, name = creditCard.type!!.toLowerCase() )))

                card.delegate = this
                if (index == 1) {
                    this.active_card_container.addView(card)
                } else {
                    this.other_card_content.addView(card)
                }
                index += 1
            }

            // More than one saved card sets the button to "use another card" with tag 2; one or
            // none sets "add card" with tag 1. For example, three cards put card 1 in the active
            // slot, cards 2 and 3 in the other list and tag the button 2.
            if ((reservation.savedcards?.size ?: 0) > 1) {
                this.add_credit_card_btn.text = this.resources.getString(R.string.use_another_card)
                this.add_credit_card_btn.tag = 2
            } else {
                this.add_credit_card_btn.text = this.resources.getString(R.string.add_card)
                this.add_credit_card_btn.tag = 1
            }

        } else {
            this.add_credit_card_btn.text = this.resources.getString(R.string.add_card)
            this.add_credit_card_btn.tag = 1
        }
    }

    /**
     * Tag 1 opens AddCreditCardActivity for a result. Tag 2 reveals the other saved cards and
     * switches the button to add mode, so the next tap opens the add-card screen.
     */
    fun addAnotherCardTapped() {
        // if add is new
        if (this.add_credit_card_btn.tag == 1) {
            val intent = Intent(this,AddCreditCardActivity::class.java)

            // The gateway key is chosen in order: the reservation's public key; the map entry for
            // the app settings currency (or the reservation currency, or "aed" when both are
            // missing); the entry for the reservation currency; and last the "aed" entry, which
            // must exist. For example, with no public key, no settings currency and reservation
            // currency "usd", the "usd" entry is looked up, and the "aed" entry is used if that is
            // missing.
            intent.putExtra("paymentGatwayKey",this.reservation?.checkout_public_key ?: CourseInfo.checkoutPaymentGatwayKey.get(UserDefaultsHandler.getAppSettings(this)?.checkout_currency ?: this.reservation?.checkout_currency ?: "aed") ?: CourseInfo.checkoutPaymentGatwayKey.get(this.reservation?.checkout_currency) ?:  CourseInfo.checkoutPaymentGatwayKey.get("aed")!!)
            intent.putExtra("property",this.property)
            intent.putExtra("visitor",true)
            startActivityForResult(intent, 301)
            this.overridePendingTransition(R.anim.slide_up_transition, R.anim.no_change)
        } else {
            this.add_credit_card_btn.text = this.resources.getString(R.string.add_card)
            this.add_credit_card_btn.tag = 1
            this.other_card_contentainer.visibility = View.VISIBLE
        }
    }

    /**
     * Branches on the result code sent back by the child screen: 301 for the add-card result and
     * 101 for the dial code picker.
     */
    override fun onActivityResult(requestCode:Int, resultCode:Int, data:Intent?) {
        if (resultCode == 301) {
            data?.let {
                // Only a result whose card_saved extra is true changes anything.
                if (it.getBooleanExtra("card_saved",false)) {
                    (it.getSerializableExtra("card") as? CreditCardModel)?.let { card ->
                        this.reservation?.savedcards?.add(card)
                        if (this.activePaymentMethod == ActivePaymentView.cardPayment) this.setContinueButtonEnabeled()

                        (this.active_card_container.getChildAt(0) as? CreditCardViewSmall)?.let { defaultCardView ->
                            defaultCardView.cardModel.let { defaultCard ->
                                defaultCardView.findViewById<ImageView>(R.id.card_image)?.setImageDrawable(this.resources.getDrawable(GlobalFunctions.getDrawableIdentifier(context = this, name = card.type?.toLowerCase()!!)))
                                defaultCardView.findViewById<TextView>(R.id.card_number)?.text = card.last4
                                defaultCardView.tag = 0
                                defaultCardView.findViewById<TextView>(R.id.card_holder_name)?.text = card.cardHolderName
                                defaultCardView.cardModel = card

                                val card = CreditCardViewSmall(this)
                                card.findViewById<ImageView>(R.id.card_image)?.setImageDrawable(this.resources.getDrawable(GlobalFunctions.getDrawableIdentifier(context = this, name = defaultCard?.type?.toLowerCase()!!)))
                                card.findViewById<TextView>(R.id.card_number)?.text = defaultCard?.last4
                                // The moved view is tagged with the saved-card count minus one,
                                // e.g. with two saved cards before the add the list holds three
                                // and the tag is 2.
                                card.tag = (this.reservation?.savedcards?.size ?: 1) - 1
                                card.findViewById<TextView>(R.id.card_holder_name)?.text = defaultCard?.cardHolderName
                                card.cardModel = defaultCard
                                card.delegate = this

                                this.other_card_content.addView(card)
                                this.other_card_contentainer.visibility = View.VISIBLE
                            }

                        } ?: run {
                            val newCard = CreditCardViewSmall(this)
                            newCard.visitorMode()
                            newCard.cardModel = card
                            newCard.findViewById<ImageView>(R.id.card_image)?.setImageDrawable(this.resources.getDrawable(GlobalFunctions.getDrawableIdentifier(context = this, name = card.type?.toLowerCase()!!)))
                            newCard.findViewById<TextView>(R.id.card_number)?.text = card.last4
                            newCard.tag = (this.reservation?.savedcards?.size ?: 1) - 1
                            newCard.findViewById<TextView>(R.id.card_holder_name)?.text = card.cardHolderName
                            this.active_card_container.addView(newCard)
                        }

                        // a card without a stored id is paid with the returned nonce
                        if (card.id.isNullOrEmpty()) {
                            this.nonce = it.getStringExtra("nonce")
                            this.useNonce = true
                        }
                    } ?: run {
                        this.nonce = it.getStringExtra("nonce")
                        this.useNonce = true
                    }
                }
            }

        } else if (resultCode == 101) {
            val countrycode = UserDefaultsHandler.getSelectedCountryCode(this)
            this.guest_phone.findViewById<TextView>(R.id.area_code).text = "+${countrycode.country_code}"
            var iso2flag = (countrycode.iso2 ?: "").toLowerCase()
            if (iso2flag == "do") {
                iso2flag += "_"
            }
            this.guest_phone.findViewById<ImageView>(R.id.flag).setImageResource(GlobalFunctions.getImageIdentifier(this,iso2flag))
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Swaps the contents of the selected view (index 0 of active_card_container) and the tapped
     * view: image, last four digits, holder name, tag and model. For example, if the selected view
     * shows card A with tag 1 and card C with tag 3 is tapped, the selected view then shows C with
     * tag 3 and the tapped view shows A with tag 1. Both cards need a non-null type, because of
     * the !!.
     */
    override fun cardSelected(card:CreditCardModel?,cardView:CreditCardViewSmall) {
        val activeCard = (this.active_card_container.getChildAt(0) as? CreditCardViewSmall)
        val ocardModel = activeCard?.cardModel
        val ocardTag = activeCard?.tag

        activeCard?.findViewById<ImageView>(R.id.card_image)?.setImageDrawable(this.resources.getDrawable(GlobalFunctions.getDrawableIdentifier(context = this, name = card?.type?.toLowerCase()!! )))
        activeCard?.findViewById<TextView>(R.id.card_number)?.text = card?.last4
        activeCard?.tag = cardView.tag
        activeCard?.findViewById<TextView>(R.id.card_holder_name)?.text = card?.cardHolderName
        activeCard?.cardModel = card

        cardView.findViewById<ImageView>(R.id.card_image)?.setImageDrawable(this.resources.getDrawable(GlobalFunctions.getDrawableIdentifier(context = this, name = ocardModel?.type?.toLowerCase()!! )))
        cardView.findViewById<TextView>(R.id.card_number)?.text = ocardModel?.last4
        cardView.tag = ocardTag
        cardView.findViewById<TextView>(R.id.card_holder_name)?.text = ocardModel?.cardHolderName
        cardView.cardModel = ocardModel
    }

    /**
     * Switches to the pay-at-course panel, shows the change button and enables Continue, since no
     * card is needed.
     */
    fun payAtCourseTapped() {
        payment_heading.text = this.resources.getString(R.string.pay_at_course)
        pay_online_view.visibility = View.GONE
        payment_method_container.visibility = View.GONE
        no_payment_message.visibility = View.GONE
        pay_at_course_message.visibility = View.VISIBLE
        payment_method_btn.visibility = View.VISIBLE
        this.setContinueButtonEnabeled()
        this.activePaymentMethod = ActivePaymentView.payAtCourse
    }

    /**
     * Shows the card panel and the change button. Continue is enabled only when at least one saved
     * card exists; with none it stays disabled until onActivityResult adds a card while this route
     * is active.
     */
    fun payNowTapped() {
        payment_heading.text = this.resources.getString(R.string.pay_now)
        pay_online_view.visibility = View.VISIBLE
        payment_method_container.visibility = View.GONE
        no_payment_message.visibility = View.GONE
        pay_at_course_message.visibility = View.GONE
        payment_method_btn.visibility = View.VISIBLE
        if ((this.reservation?.savedcards?.size ?: 0) > 0) {
            this.setContinueButtonEnabeled()
        } else {
            setContinueButtonDisabeled()
        }
        this.activePaymentMethod = ActivePaymentView.cardPayment
    }

    /**
     * Enabled means the rounded background tinted with the accent colour and clicks accepted.
     */
    fun setContinueButtonEnabeled() {
        this.continue_button.background = this.resources.getTintedDrawable(R.drawable.cornered_12dp_white_color_, Color.parseColor(UserDefaultsHandler.getAccentColor(this,true)))
        this.continue_button.isClickable = true
    }

    /**
     * Disabled means the same background tinted with the border colour, and isClickable set to
     * false so taps are ignored.
     */
    fun setContinueButtonDisabeled() {
        this.continue_button.background = this.resources.getTintedDrawable(R.drawable.cornered_12dp_white_color_, this.resources.getColor(R.color.borderColor))
        this.continue_button.isClickable = false
    }

    /**
     * The payment (validatePayment: the card or at the course) runs only when validation passes.
     * The loading view is shown first, and every failure path hides it again.
     */
    fun continueTapped() {
        // A true result means an error has already been shown, so nothing further runs.
        if (!this.invalidForBookingWithErrorMessage()) {
            this.reservation?.let { reservation ->
                loading_view.showLoadingView(ContinueTappedNoOp)
                // validatePayment shows the loading view again, this time with its own action,
                // before choosing a booking route.
                this.validatePayment()
            }
        }
    }

    /**
     * When payment is required, card payment goes to processOnlinePaymentForBooking, any other
     * chosen route goes to processBookingForPayAtCourse, and an unmade choice hides the loading
     * view and asks for one. When payment is not required (false or null),
     * processBookingForComplementary runs regardless of the active route.
     */
    fun validatePayment() {
        loading_view.showLoadingView(ValidatePaymentAction)
        this.reservation?.let { reservation ->
            if (reservation.paymentRequired == true) {
                if (this.activePaymentMethod != ActivePaymentView.payemntSelection ) {
                    if (this.activePaymentMethod == ActivePaymentView.cardPayment) {
                        this.processOnlinePaymentForBooking(reservation)
                    } else {
                        this.processBookingForPayAtCourse(reservation)
                    }
                } else {
                    loading_view.hideLoadingView {
                        error_view.showErrorMessage(this.resources.getString(R.string.select_payment_option))
                    }
                }
            } else {
                this.processBookingForComplementary(reservation)
            }
        }
    }

    /**
     * False means the booking may proceed, and true means an error was shown and the loading view
     * was hidden. Only the first failing check is reported.
     */
    fun invalidForBookingWithErrorMessage(): Boolean {
        // The selected saved card, if any, is used by the member and guest checks below.
        val cardview = this.active_card_container.getChildAt(0) as? CreditCardViewSmall

        // Modify mode only needs some text in the card number input; its format is not checked.
        if (this.modifyMode) {
            if (this.card_input.input_?.text?.isNotEmpty() == true) {
                return false
            } else {
                loading_view.hideLoadingView {
                    error_view.showErrorMessage("Credit card number is required")
                }
            }
        } else if (UserDefaultsHandler.getMemberLoggedIn(this) ) {
            if (this.modifyMode || cardview != null) {
                return false
            } else {
                (this.reservation?.savedcards?.size ?: -1).let {
                    if (it != 0) {
                        return false
                    } else {
                        loading_view.hideLoadingView {
                            error_view.showErrorMessage("Add a payment method")
                        }
                    }
                }
            }
        } else {
            (this.guest_firstname.input_?.text ?: "").let { text ->
                if (text.isEmpty()) {
                    loading_view.hideLoadingView {
                        error_view.showErrorMessage("First name is required")
                    }
                } else {
                    (this.guest_lastname.input_?.text ?: "").let { text ->
                        if (text.isEmpty()) {
                            loading_view.hideLoadingView {
                                error_view.showErrorMessage("Last name is required")
                            }
                        } else {
                            (this.guest_email.input_?.text ?: "").let { text ->
                                if (text.isEmpty()) {
                                    loading_view.hideLoadingView {
                                        error_view.showErrorMessage("Email is required")
                                    }
                                } else {
                                    (this.guest_phone.input_?.text ?: "").let { text ->
                                        if (text.isEmpty()) {
                                            loading_view.hideLoadingView {
                                                error_view.showErrorMessage("Phone number is required")
                                            }
                                        } else {
                                            if (cardview != null) {
                                                return false
                                            } else {
                                                loading_view.hideLoadingView {
                                                    error_view.showErrorMessage("Add a payment method")
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after an error message was queued, when the loading view is hidden.
        return true
    }

    /**
     * Modify mode sends the typed card number with the booking number and sid to
     * modifyMemberBooking. A new booking needs a selected card view and sends it to
     * makeBookingVisitor; without one the loading view is hidden and an add-card error is shown.
     */
    fun processOnlinePaymentForBooking(reservation: ReserveTeeTimeResponse) {
        if (this.modifyMode) {
            APIgolfscape_.modifyMemberBooking(context = this,
                    booking_number = this.bookingNumber,
                    email = UserDefaultsHandler.getLoggedInMemberData(this)?.email ?: "",
                    sid = this.reservation?.sid ?: "",
                    nonce = "",
                    card_input = this.card_input.input_?.text.toString(),
                    callback = ProcessOnlinePaymentCallback(this))
        } else {
            val cardview = this.active_card_container.getChildAt(0) as? CreditCardViewSmall
            if (cardview != null) {
                val member = UserDefaultsHandler.getLoggedInMemberData(this)
                // For a guest, the form values and the stored country code are written into the
                // member object returned by getLoggedInMemberData before the request is built.
                if (!UserDefaultsHandler.getMemberLoggedIn(this)) {
                    member.fname = this.guest_firstname.input_?.text.toString()
                    member.lname = this.guest_lastname.input_?.text.toString()
                    member.email = this.guest_email.input_?.text.toString()
                    member.phone = UserDefaultsHandler.getSelectedCountryCode(this)
                    member.phone?.number =  this.guest_phone.input_?.text.toString()
                }
                // The phone is "+" followed by the country code and the number, e.g. code 44 and
                // number 7000000 give "+447000000"; the card id comes from the selected card and
                // the nonce is sent only when useNonce is set.
                APIgolfscape_.makeBookingVisitor(context = this,
                        fname = member.fname ?: "",
                        lname = member.lname ?: "",
                        email = member.email ?: "",
                        phone = "+${member.phone?.country_code}${member.phone?.number}",
                        card_name =  "",
                        nonce = if (this.useNonce) this.nonce else "",
                        sid = reservation.sid ?: "",
                        cardId =  cardview.cardModel?.id ?: "",
                        property_id = this.property?.properyId ?: "",
                        currency = this.currencyCode,
                        callback = ProcessOnlinePaymentSuccessCallback(this))
            } else {
                loading_view.hideLoadingView {
                    error_view.showErrorMessage(resources.getString(R.string.add_Card))
                }
            }
        }
    }

    /**
     * Modify mode calls modifyMemberBooking with no card details. A new booking calls
     * makeMembersBooking with the session id, the stored member's name and email, the literal
     * nonce "payatcourse", an empty card id and language "en".
     */
    fun processBookingForPayAtCourse(reservation: ReserveTeeTimeResponse) {
        if (this.modifyMode) {
            APIgolfscape_.modifyMemberBooking(context = this,
                    booking_number = this.bookingNumber,
                    email = UserDefaultsHandler.getLoggedInMemberData(this)?.email ?: "",
                    sid = this.reservation?.sid ?: "", nonce = "",
                    callback = ProcessBookingForPayAtCourseCallback(this))
        } else {
            val member = UserDefaultsHandler.getLoggedInMemberData(this)
            APIgolfscape_.makeMembersBooking(context = this,
                    app_session_id = UserDefaultsHandler.getSessionId(this),
                    fname = member.fname ?: "",
                    lname = member.lname ?: "",
                    email = member.email ?: "",
                    nonce = "payatcourse",
                    cardId = "",
                    sid = reservation.sid ?: "",
                    language = "en",
                    callback = PayAtCourseBookingCallback(this))
        }
    }

    /**
     * Same as processBookingForPayAtCourse, except the nonce is "complimentary" and different
     * callback objects receive the results.
     */
    fun processBookingForComplementary(reservation: ReserveTeeTimeResponse) {
        if (this.modifyMode) {
            APIgolfscape_.modifyMemberBooking(context = this,
                    booking_number = this.bookingNumber,
                    email = UserDefaultsHandler.getLoggedInMemberData(this)?.email ?: "",
                    sid = this.reservation?.sid ?: "",
                    nonce = "",
                    callback = ComplementaryBookingCallback1(this))
        } else {
            val member = UserDefaultsHandler.getLoggedInMemberData(this)
            APIgolfscape_.makeMembersBooking(context = this,
                    app_session_id = UserDefaultsHandler.getSessionId(this),
                    fname = member.fname ?: "",
                    lname = member.lname ?: "",
                    email = member.email ?: "",
                    nonce = "complimentary",
                    cardId = "",
                    sid = reservation.sid ?: "",
                    language = "en",
                    callback = ComplementaryBookingCallback2(this))
        }
    }

    /**
     * Passes the booking context and the booking response to BookingViewActivity, marked with the
     * confirmation source. modifyMode is sent under both "modifyMode" and "modify"; this screen is
     * not finished here.
     */
    fun bookingSuccesfull(data: MakeBookingResponse?) {
        val bookingview = Intent(this,BookingViewActivity::class.java)
        bookingview.putExtra("property",this.property )
        bookingview.putExtra("teetime",this.teeTime )
        bookingview.putExtra("numberOfPlayer",this.numberOfPlayers)
        bookingview.putExtra("date",this.selectedDate)
        bookingview.putExtra("selectedHole",selectedHole)
        bookingview.putExtra("populatedPlayers",this.populatedPlayers)
        bookingview.putExtra("modifyMode",this.modifyMode)
        bookingview.putExtra("bookingNumber", this.bookingNumber)
        bookingview.putExtra("currencyCode",this.currencyCode)

        bookingview.putExtra("bookingData",data)

        bookingview.putExtra("source",BookingDetailSource.confirmation)
        bookingview.putExtra("modify",this.modifyMode)

        // The payment callbacks may call this on the network thread; the view is hidden on the UI thread.
        runOnUiThread { loading_view.hideLoadingView(BookingSuccesfullNoOp) }

        startActivity(bookingview)
        this.overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left)
    }

    //TEXT FUNCTIONS
    protected fun makeLinkClickable(strBuilder: SpannableStringBuilder, span: URLSpan) {
        val start = strBuilder.getSpanStart(span)
        val end = strBuilder.getSpanEnd(span)
        val flags = strBuilder.getSpanFlags(span)
        val clickable = LinkClickableSpan()
        strBuilder.setSpan(clickable, start, end, flags)
        strBuilder.removeSpan(span)
    }

    /**
     * Parses the HTML, swaps each URLSpan for a LinkClickableSpan through makeLinkClickable, and
     * sets LinkMovementMethod so the text view passes taps to those spans.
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
     * Fills the date card (weekday in the big label, day, month and year in the small one) and the
     * tee card (tee time plus tee description in the big label, players and hole in the small
     * one).
     */
    fun updateSelectedDateDisplay() {
        if (this.selectedDate != null && this.teeTime != null) {
            this.tee_sheet_date.labelBig?.let { bigfield ->
                bigfield.text = GlobalFunctions.formatDateForHeaderDisplaye(this.selectedDate,"EEEE")
            }
            this.tee_sheet_date.labelSmall?.let { smallField ->
                smallField.text = GlobalFunctions.formatDateForHeaderDisplaye(this.selectedDate,"dd MMMM yyyy")
            }

            this.tee_sheet_selected_tee.labelBig?.let { bigfield ->
                this.teeTime?.let { teeTime ->
                    val tetText = teeTime.dateandtimeDisplay!!
                    val typefaceBold = this.tee_sheet_date.labelBig?.typeface!!
                    var descriptionText = ""
                    // The description depends on teeType: two-tee uses teeStart (1 when missing)
                    // with its ordinal suffix, three-tee shows tee_start_display in brackets, and
                    // shotgun shows "(Shotgun)" without a leading space. Any other type adds
                    // nothing.
                    if (this.teeTime?.teeType == "two-tee") {
                        descriptionText =  " (${(teeTime.teeStart ?: 1).getDayNumberSuffix()} Tee)"
                    } else if(this.teeTime?.teeType == "three-tee") {
                        descriptionText =  " (${this.teeTime?.tee_start_display ?: ""})"
                    } else if (this.teeTime?.teeType == "shotgun") {
                        descriptionText =  "(Shotgun)"
                    }
                    val typefaceSettings = typefaceBold

                    bigfield.settextWithDifferentWeight(tetText,R.dimen._18sp,typefaceBold,descriptionText, R.dimen._12sp,typefaceSettings)
                }
            }
            this.tee_sheet_selected_tee.labelSmall?.let { smallField ->
                val players = "${this.numberOfPlayers}${if (numberOfPlayers == 1) " player" else " Players"}"
                val holeDecription =  "(${this.selectedHole?.descriptionUpperCase()})"
                smallField.text = "$players $holeDecription"
            }
        }
    }

    /**
     * Runs the default back handling, calls finish, then applies the same slide-out animation as
     * the nav bar back button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        this.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }


    /**
     * Sets the given bits with OR or clears them with AND of their inverse, then writes the
     * attributes back so the window applies them. For example, flags 1010 in binary with bits 0010
     * and on false become 1000.
     */
    fun setWindowFlag(activity: Activity, bits: Int, on: Boolean)  {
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
