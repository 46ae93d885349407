/*
 * Shows the review-and-confirm step of a tee-time booking or booking change and sends the final
 * booking request. onCreate copies the launching Intent's extras into fields and then builds the
 * navigation bar, the button wiring and the booking summary, in that order, because each step
 * reads those fields. The reservation response drives most of the screen: its totals fill the
 * price rows, and its payment flags pick which payment panel is shown and set activePaymentMethod.
 * Saved-card views trade places through cardSelected and onActivityResult, so the card in
 * active_card_container is the one that gets charged. Continue runs validatePayment, which uses
 * activePaymentMethod and modifyMode to choose one of three booking flows, each with its own
 * callback class.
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
import android.view.Window
import android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.squareup.picasso.Picasso
import com.ixnonia.golfscape.CourseInfo
import com.ixnonia.golfscape.CustomView.CheckoutSummaryField
import com.ixnonia.golfscape.CustomView.CourseSubSection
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
import com.ixnonia.golfscape.UserDefaultsHandler
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.convertToCurrencyName
import com.ixnonia.golfscape.fixLink
import com.ixnonia.golfscape.getDayNumberSuffix
import com.ixnonia.golfscape.getTintedDrawable
import com.ixnonia.golfscape.getaccentcolor
import com.ixnonia.golfscape.inflate
import com.ixnonia.golfscape.setaccentcolor
import com.ixnonia.golfscape.settextWithDifferentWeight

import kotlinx.android.synthetic.main.activity_checkout.*

import java.util.Date

class CheckoutActivity : AppCompatActivity(), CreditCardInterface {


    /**
     * When true, the screen is changing an existing booking. It changes the heading image source,
     * the nav subtitle and the screen name that gets logged. It adds the three comparison rows,
     * and it makes every payment flow call modifyMemberBooking with bookingNumber instead of
     * makeMembersBooking.
     */
    var modifyMode = false

    /**
     * Read from the "numberOfPlayer" extra, with 0 when the extra is missing. It is used for the
     * begin-checkout event, for the "N player(s)" label, and is passed on unchanged to
     * BookingViewActivity.
     */
    var numberOfPlayers = 0
    /**
     * Starts as the Intent's text. setupBookingContintSection then replaces it with the
     * reservation's policy when that policy is non-null. The button's click listener reads this
     * field only when tapped, so it sends the replaced value.
     */
    var cancellationPolicy = ""
    var property: GolfProperty? = null
    var teeTime: TeeTimeModel? = null
    var selectedHole: TeeTimeHole? = null
    /**
     * Server response for the held tee time. It supplies totals, payment flags, saved cards,
     * agreement and guarantee texts, and the sid that every booking call sends. If it is null,
     * setupBookingContintSection fills in nothing.
     */
    var reservation: ReserveTeeTimeResponse? = null
    var selectedDate = Date()
    var populatedPlayers = ArrayList<Member>()
    /**
     * Symbol and code are passed with each player, rental, invitee and total price. The
     * modify-mode comparison rows use each tender's own symbol and currency instead.
     */
    var currencySymbole = ""
    var currencyCode = ""
    /**
     * Set only by onActivityResult when the add-card screen returns no card object. It is sent as
     * the nonce argument of the online makeMembersBooking call and is otherwise left as "".
     */
    var nonce = ""
    /**
     * Required extra: the !! on its read throws if the Intent lacks it, even for new bookings.
     * Only the modifyMemberBooking calls and the hand-off to BookingViewActivity use it.
     */
    var bookingNumber = ""

    /**
     * Becomes true together with nonce. It lets processOnlinePaymentForBooking go on without a
     * card view in the active slot.
     */
    var useNonce = false


    /**
     * Records which payment panel the user is on. validatePayment treats payemntSelection as
     * "nothing chosen yet". cardPayment goes online, and any other value goes to the pay-at-course
     * flow when payment is required.
     */
    var activePaymentMethod = ActivePaymentView.payemntSelection

    /**
     * Reads all extras before any setup call, because setupNavBar, applyStyling and
     * setupBookingContintSection read the fields filled here. The string extras read with !! must
     * be present or onCreate throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout)

        // A missing "date" extra, or one that is not a Date, falls back to the current moment.
        selectedDate = intent.getSerializableExtra("date") as? Date ?: Date()
        modifyMode = intent.getBooleanExtra("modifyMode", false)
        bookingNumber = intent.getStringExtra("bookingNumber")!!

        numberOfPlayers = intent.getIntExtra("numberOfPlayer", 0)
        property = intent.getSerializableExtra("property") as? GolfProperty
        teeTime = intent.getSerializableExtra("teetime") as? TeeTimeModel
        // An unchecked cast: a missing extra or a non-list value gives an empty list, and then
        // setupPlayerSection adds no member rows.
        populatedPlayers =
            intent.getSerializableExtra("populatedPlayers") as? ArrayList<Member> ?: ArrayList()

        currencySymbole = intent.getStringExtra("currencySymbole")!!
        cancellationPolicy = intent.getStringExtra("cancellationPolicy")!!
        // selectedHole, like property and teeTime, stays null if its extra is missing. Any of
        // these being null stops setupBookingContintSection at its first line.
        selectedHole = intent.getSerializableExtra("selectedHole") as? TeeTimeHole
        currencyCode = intent.getStringExtra("currencyCode")!!

        reservation =
            intent.getSerializableExtra("reservationResponse") as? ReserveTeeTimeResponse

        // setupNavBar needs modifyMode and property for the subtitle, so it runs after the extras
        // are read.
        setupNavBar()
        // applyStyling enables the continue button and wires the payment buttons first.
        // setupPaymentSection, called later, then sets the panel visibility and
        // activePaymentMethod from the reservation.
        applyStyling()
        setupBookingContintSection()


    }

    /**
     * Logs the screen view on every resume. Modify and new-booking visits use different screen
     * names, so they can be told apart.
     */
    override fun onResume() {
        super.onResume()
        if (modifyMode) {
            LogHelper.LogScreen(this, this, null, "C: M: Review & Confirm", "Club")
        } else {
            LogHelper.LogScreen(this, this, null, "C: B: Review & Confirm", "Club")
        }
    }

    /**
     * Checks the supported app version with the server only when the background flag is set. It
     * sends the SDK level and the app's version string, and OnStartResponseCallback handles the
     * answer. onTrimMemory sets the flag when the UI is hidden.
     */
    override fun onStart() {
        super.onStart()
        if (UserDefaultsHandler.getAppstateBackground(this)) {
            APIgolfscape_.getSupportedAppVersion(
                this,
                Build.VERSION.SDK_INT.toString(),
                "2.0.7",
                OnStartResponseCallback(this)
            )
        }

    }

    /**
     * TRIM_MEMORY_UI_HIDDEN is delivered once this app's UI is no longer visible. Saving the flag
     * here makes the next onStart run the version check.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            UserDefaultsHandler.saveAppstateBackground(this, true)
        }
    }

    /**
     * Fills the whole booking summary and the payment area. All four of reservation, property,
     * teeTime and selectedHole must be non-null, or nothing below runs. In that case only the
     * wiring done in applyStyling is left.
     */
    fun setupBookingContintSection() {
        if (reservation == null || property == null || teeTime == null || selectedHole == null) return

        // Modify mode shows the course image from the reservation, and a new booking shows the
        // property's first image. Both links pass through fixLink before Picasso loads them.
        if (modifyMode) {

            Picasso.get()
                .load(reservation?.course_image?.fixLink())
                .into(findViewById<CourseSubSection>(R.id.heading_image).imageView)
        } else {
            Picasso.get()
                .load(property?.firstImage?.fixLink())
                .into(findViewById<CourseSubSection>(R.id.heading_image).imageView)
        }
        // Analytics event for the start of checkout. A missing total is logged as 0.0, and missing
        // property fields as empty strings.
        LogHelper.logEventMemberBeginCheckout(
            this@CheckoutActivity,
            numberOfPlayers,
            "",
            currencyCode,
            reservation?.totalAmount?.toDouble() ?: 0.toDouble(),
            property?.destination ?: "",
            "",
            property?.properyId ?: "",
            property?.generalName ?: "",
            property?.item_category ?: ""
        )

        // Order matters for layout: the player rows and totals go into booking_content before the
        // invitee rows go into invite_section. The payment panel is configured between them.
        updateSelectedDateDisplay()
        setupPlayerSection()
        // reservation cannot be null here because of the early return at the top.
        setupPaymentSection(reservation!!)
        setupInviteSection()


        val loggedInMemberData =
            UserDefaultsHandler.getLoggedInMemberData(this@CheckoutActivity)

        // The last name is added with a leading space only when it is non-null. For example, fname
        // "A" with lname null shows "A", and with lname "B" shows "A B".
        findViewById<TextView>(R.id.booked_by_heading).text =
            loggedInMemberData.fname + (if (loggedInMemberData.lname != null) " " + loggedInMemberData.lname else "")
        findViewById<TextView>(R.id.booked_by_email).text = loggedInMemberData.email

        // The agreement is rendered from HTML; !! throws if it is missing. Tapping anywhere on
        // this text opens one fixed terms page in a browser through ACTION_VIEW, whatever link the
        // HTML contains.
        findViewById<TextView>(R.id.terms_of_use).text = Html.fromHtml(reservation?.agreement!!)
        findViewById<TextView>(R.id.terms_of_use).setLinkTextColor(getaccentcolor())
        findViewById<TextView>(R.id.terms_of_use).setOnClickListener {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse("https://booking-portal.example/terms")
                )
            )
        }


        // Large total under the summary. totalAmount is converted with toInt, and -1 is passed
        // when it is missing. It uses the 14sp and 22sp sizes with average_price's typeface, and
        // false as the second argument, like the other totals; per-line rows pass true.
        val price = GlobalFunctions.getTotalPrice(
            this,
            false,
            reservation?.totalAmount?.toInt() ?: -1,
            currencySymbole,
            currencyCode,
            R.dimen._14sp,
            average_price.typeface,
            R.dimen._22sp,
            average_price.typeface
        )

        total_price_text.text = price

        // The button shows the applied policy name, while its listener sends the full policy text.
        cancellation_policy_btn.text = reservation?.appliedPolicy

        cancellation_policy_btn.setOnClickListener {

            val intent = Intent(this, CancellationPolicyActivity::class.java)
            intent.putExtra("cancellation_policy", cancellationPolicy)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_up_transition, R.anim.no_change)
        }
        // This runs after the listener is set, but the listener reads the field at tap time, so
        // the tap sends this value. A null reservation policy keeps the text from the Intent.
        cancellationPolicy = reservation?.cancellationPolicy ?: cancellationPolicy


    }


    /**
     * Adds rows for invited players under invite_section. For each group it adds one row per
     * invitee (name and rate), then a caption with the group's description. For example, groups of
     * 2 and 1 invitees produce invitee, invitee, caption, invitee, caption, in that order.
     */
    fun setupInviteSection() {

        // A null or empty invitee list adds nothing to the section.
        if ((reservation?.invited_players?.size ?: 0) > 0) {

            for (players in reservation?.invited_players ?: ArrayList()) {
                for (invitee in players.players ?: ArrayList()) {


                    val viewTemp = inflate(this, R.layout.checkout_player_cell, false)

                    // A missing rate is passed as -1, the same fallback the other price rows use.
                    viewTemp.findViewById<TextView>(R.id.rental_desc).text = invitee.name.toString()
                    val price = GlobalFunctions.getTotalPrice(
                        this,
                        true,
                        invitee.rate ?: -1,
                        currencySymbole,
                        currencyCode,
                        R.dimen._10sp,
                        Typeface.create(
                            Typeface.DEFAULT,
                            Typeface.ITALIC
                        ),
                        R.dimen._14sp,
                        viewTemp.findViewById<TextView>(R.id.rental_val).typeface
                    )
                    viewTemp.findViewById<TextView>(R.id.rental_val).text = price
                    (findViewById<View>(R.id.invite_section) as LinearLayout).addView(viewTemp)

                }

                // The caption is built in code, not inflated: 12sp in pixels, subColor, and 8dp of
                // padding above and below.
                val view = TextView(this)

                view.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    this.resources.getDimension(R.dimen._12sp)
                )
                view.setTextColor(resources.getColor(R.color.subColor))
                view.setPadding(
                    0,
                    this.resources.getDimensionPixelSize(R.dimen._8dp),
                    0,
                    this.resources.getDimensionPixelSize(R.dimen._8dp)
                )
                view.text = players.description
                (findViewById<View>(R.id.invite_section) as LinearLayout).addView(view)
            }
        }
    }

    /**
     * Builds booking_content from the top down, and the order of addView calls is the order on
     * screen. Each member gets a row followed by indented rental rows. Then come one total row,
     * any included-in-total notes, and in modify mode three comparison rows and the
     * payment-difference message.
     */
    fun setupPlayerSection() {

        for (member in populatedPlayers) {


            // The row is added before its text is set. The text is filled through the view
            // reference afterwards, so the order does not change what is shown.
            val viewTemp = inflate(this, R.layout.checkout_player_cell, false)
            (findViewById<View>(R.id.booking_content) as LinearLayout).addView(viewTemp)


            viewTemp.findViewById<TextView>(R.id.rental_desc).text =
                member.fname + " " + member.lname

            // Only a price that converts to exactly 0 makes the value italic. A missing price
            // becomes -1 and keeps the normal typeface.
            if ((member.price?.toInt() ?: -1) == 0) {
                viewTemp.findViewById<TextView>(R.id.rental_val)
                    .setTypeface(Typeface.DEFAULT, Typeface.ITALIC)
            }

            val grossPrice = GlobalFunctions.getTotalPrice(
                this,
                true,
                member.price?.toInt() ?: -1,
                currencySymbole,
                currencyCode,
                R.dimen._10sp,
                Typeface.create(
                    Typeface.DEFAULT,
                    Typeface.ITALIC
                ),
                R.dimen._14sp,
                viewTemp.findViewById<TextView>(R.id.rental_val).typeface
            )

            viewTemp.findViewById<TextView>(R.id.rental_val).text = grossPrice


            // rentals must be non-null for each member, or the !! throws. Rental rows are added
            // only when the list has items.
            if (member.rentals!!.size > 0) {
                // One LayoutParams object is shared by all of this member's rental rows. It gives
                // them a 10dp start margin, so they sit indented under the member.
                val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                lp.marginStart = this.resources.getDimensionPixelSize(R.dimen._10dp)

                for (items in member.rentals!!) {
                    // This local hides the member row's viewTemp. Every change in this loop
                    // applies to the rental row just inflated.
                    val viewTemp = inflate(this, R.layout.checkout_player_cell, false)
                    (findViewById<View>(R.id.booking_content) as LinearLayout).addView(viewTemp)
                    viewTemp.layoutParams = lp
                    // The label starts with the quantity. For example, qty 2 with name "N" shows
                    // "2x N".
                    viewTemp.findViewById<TextView>(R.id.rental_desc).text =
                        "${items.qty}x " + items.name


                    val rentalPrice = GlobalFunctions.getTotalPrice(
                        this,
                        true,
                        items.price?.toInt() ?: -1,
                        currencySymbole,
                        currencyCode,
                        R.dimen._10sp,
                        Typeface.create(
                            Typeface.DEFAULT,
                            Typeface.ITALIC
                        ),
                        R.dimen._14sp,
                        viewTemp.findViewById<TextView>(R.id.rental_val).typeface
                    )

                    viewTemp.findViewById<TextView>(R.id.rental_val).text = rentalPrice

                }
            }
        }


        // The label depends on the total. A total that converts to a value above 0 shows "Total in
        // " plus the currency name for currencyCode. A total of 0, or a missing total (treated as
        // 0), shows the total_tee_rate string.
        val teeRate = this.resources.getString(R.string.total_tee_rate)
        val descLable =
            if ((reservation?.totalAmount?.toInt()
                    ?: 0) > 0
            ) "Total in ${convertToCurrencyName(
                currencyCode, this@CheckoutActivity
            )}" else teeRate

        // The total row uses the separate checkout_total_cell layout and sits 10dp below the last
        // player or rental row.
        val viewTemp = inflate(this, R.layout.checkout_total_cell, false)
        (findViewById<View>(R.id.booking_content) as LinearLayout).addView(viewTemp)
        // This TextView's typeface is read again for every modify-mode row, so those rows match
        // the total's style.
        val rentalTotal = viewTemp.findViewById<TextView>(R.id.rental_val)


        val totalLp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        totalLp.topMargin = this.resources.getDimensionPixelSize(R.dimen._10dp)
        viewTemp.layoutParams = totalLp
        viewTemp.findViewById<TextView>(R.id.rental_desc).text = descLable

        val totalPrice = GlobalFunctions.getTotalPrice(
            this,
            false,
            reservation?.totalAmount?.toInt() ?: -1,
            currencySymbole,
            currencyCode,
            R.dimen._10sp,
            Typeface.create(
                Typeface.DEFAULT,
                Typeface.ITALIC
            ),
            R.dimen._14sp,
            rentalTotal.typeface
        )

        rentalTotal.text = totalPrice



        // Each string in includedIntotal becomes its own italic 10sp note in placeHolderColor,
        // aligned to the text end under the total. The styling is set in code after the view is
        // added.
        if ((reservation?.includedIntotal?.size ?: 0) > 0) {
            for (included_includedIntotal in reservation?.includedIntotal!!) {
                val text = TextView(this@CheckoutActivity, null, R.style._10_placeHolderColor_italics)

                (findViewById<View>(R.id.booking_content) as LinearLayout).addView(text)
                text.setTypeface(null, Typeface.ITALIC)
                text.setTextColor(resources.getColor(R.color.placeHolderColor))
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.resources.getDimension(R.dimen._10sp))
                text.text = included_includedIntotal
                text.textAlignment = TextView.TEXT_ALIGNMENT_TEXT_END
            }
        }

        // Modify mode adds three comparison rows: existing booking, new selection and rate
        // difference. Each row takes its amount, symbol and currency from the matching tender in
        // modificationpreview, with -1 and "" when a value is missing.
        if (modifyMode) {
            val existingBookingRow = inflate(this, R.layout.checkout_total_cell, false)
            (findViewById<View>(R.id.booking_content) as LinearLayout).addView(existingBookingRow)
            val existingLp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // 20dp separates the comparison block from the total row. The next two rows use 2dp so
            // the three sit together.
            existingLp.topMargin = this.resources.getDimensionPixelSize(R.dimen._20dp)
            existingBookingRow.layoutParams = existingLp
            existingBookingRow.findViewById<TextView>(R.id.rental_desc).text = "Existing booking"


            val existingBooking = GlobalFunctions.getTotalPrice(
                this,
                false,
                reservation?.modificationpreview?.bookingAmountTender?.value
                    ?: -1,
                reservation?.modificationpreview?.bookingAmountTender?.symbol,
                reservation?.modificationpreview?.bookingAmountTender?.currency ?: "",
                R.dimen._10sp,
                Typeface.create(
                    Typeface.DEFAULT,
                    Typeface.ITALIC
                ),
                R.dimen._14sp,
                rentalTotal.typeface
            )


            existingBookingRow.findViewById<TextView>(R.id.rental_val).text = existingBooking

            val newSelectionRow = inflate(this, R.layout.checkout_total_cell, false)
            (findViewById<View>(R.id.booking_content) as LinearLayout).addView(newSelectionRow)
            val newLp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            newLp.topMargin = this.resources.getDimensionPixelSize(R.dimen._2dp)
            newSelectionRow.layoutParams = newLp
            newSelectionRow.findViewById<TextView>(R.id.rental_desc).text = "New selection"


            val teeTimeSelection = GlobalFunctions.getTotalPrice(
                this,
                false,
                reservation?.modificationpreview?.sessionAmountTender?.value
                    ?: -1,
                reservation?.modificationpreview?.sessionAmountTender?.symbol,
                reservation?.modificationpreview?.sessionAmountTender?.currency ?: "",
                R.dimen._10sp,
                Typeface.create(
                    Typeface.DEFAULT,
                    Typeface.ITALIC
                ),
                R.dimen._14sp,
                rentalTotal.typeface
            )


            newSelectionRow.findViewById<TextView>(R.id.rental_val).text = teeTimeSelection

            val rateDifferenceRow = inflate(this, R.layout.checkout_total_cell, false)
            (findViewById<View>(R.id.booking_content) as LinearLayout).addView(rateDifferenceRow)
            val differenceLp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            differenceLp.topMargin = this.resources.getDimensionPixelSize(R.dimen._2dp)
            rateDifferenceRow.layoutParams = differenceLp
            rateDifferenceRow.findViewById<TextView>(R.id.rental_desc).text = "Rate difference"

            // A difference of exactly 0 shows the word "none" in italic 14sp. A missing difference
            // becomes -1, so it takes the else branch and is formatted as a price.
            if ((reservation?.modificationpreview?.differenceAmountTender?.value
                    ?: -1) == 0
            ) {
                rateDifferenceRow.findViewById<TextView>(R.id.rental_val)
                    .setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC))

                rateDifferenceRow.findViewById<TextView>(R.id.rental_val).setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    this.resources.getDimension(R.dimen._14sp)
                )
                rateDifferenceRow.findViewById<TextView>(R.id.rental_val).text = "none"


            } else {
                // Only the difference row passes the extra trailing true to getTotalPrice; the
                // other totals leave it out.
                val priceDifference = GlobalFunctions.getTotalPrice(
                    this,
                    false,
                    reservation?.modificationpreview?.differenceAmountTender?.value
                        ?: -1,
                    reservation?.modificationpreview?.differenceAmountTender?.symbol,
                    reservation?.modificationpreview?.differenceAmountTender?.currency ?: "",
                    R.dimen._10sp,
                    Typeface.create(
                        Typeface.DEFAULT,
                        Typeface.ITALIC
                    ),
                    R.dimen._14sp,
                    rentalTotal.typeface, true
                )

                rateDifferenceRow.findViewById<TextView>(R.id.rental_val).text = priceDifference

            }
            // The explanation under the comparison rows uses the typeface of
            // pay_at_course_message. It also uses subColor and 12sp, a 10dp top margin, start
            // alignment and 2px of extra line spacing.
            val text = TextView(this@CheckoutActivity, null, R.style._10_placeHolderColor_italics)


            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            lp.topMargin = this.resources.getDimensionPixelSize(R.dimen._10dp)
            (findViewById<View>(R.id.booking_content) as LinearLayout).addView(text)
            text.layoutParams = lp
            text.setTypeface(
                findViewById<TextView>(R.id.pay_at_course_message).typeface
            )
            text.setTextColor(resources.getColor(R.color.subColor))
            text.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                this.resources.getDimension(R.dimen._12sp)
            )
            // The Html.fromHtml overload that takes a mode flag exists from API 24 (N). Older
            // devices use the single-argument form. The same split is repeated for every HTML text
            // on this screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                text.setText(
                    Html.fromHtml(reservation?.paymentDifferenceMessage, Html.FROM_HTML_MODE_LEGACY),
                    TextView.BufferType.SPANNABLE
                )
            } else {
                text.setText(
                    Html.fromHtml(reservation?.paymentDifferenceMessage),
                    TextView.BufferType.SPANNABLE
                )
            }
            text.setTextAlignment(TextView.TEXT_ALIGNMENT_TEXT_START)
            text.setLineSpacing(2f, 1f)


        }

    }

    /**
     * Sets up the status bar by API level. On API 19–20 the status bar is translucent and the
     * layout runs under it. API 23 and above clear translucency and use backgroundColor, while API
     * 21 exactly uses the stored accent color. The nav bar title, subtitle and back button are
     * then set for every level.
     */
    fun setupNavBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
            Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
        ) {
            // setWindowFlag adds FLAG_TRANSLUCENT_STATUS. The decor flags then let the content
            // draw under the status bar while keeping a stable layout.
            setWindowFlag(this, FLAG_TRANSLUCENT_STATUS, true)
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The translucent flag is cleared twice, once through setWindowFlag and once through
            // clearFlags. statusBarColor only takes effect on a status bar that is not
            // translucent.
            setWindowFlag(this, FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = resources.getColor(R.color.backgroundColor)
            window.clearFlags(FLAG_TRANSLUCENT_STATUS)
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.parseColor(UserDefaultsHandler.getAccentColor(this))
        }

        nav_bar.findViewById<FrameLayout>(R.id.wrapper)
            .setBackgroundColor(resources.getColor(R.color.backgroundColor))
        nav_bar.title = (resources.getString(R.string.review_and_confirm))

        // In modify mode the subtitle is "Modify Booking at " followed by the property name. A
        // missing name leaves just that prefix, and a new booking shows the bare name or "".
        nav_bar.subTitle = (if (modifyMode) ("Modify Booking at " + (property?.name ?: "")) else (property?.name
            ?: ""))
        // The back button finishes with the same slide-out animation as onBackPressed.
        nav_bar.findViewById<ImageButton>(R.id.nav_bar_left_btn).setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
        }
    }

    /**
     * Wires the continue button, pay-now, add-card and pay-at-course buttons, and applies the
     * accent color. Both payment-method buttons log the chosen option before switching panels. The
     * continue button starts out enabled here.
     */
    fun applyStyling() {
        setContinueButtonEnabeled()
        cancellation_policy_btn.setTextColor(Color.parseColor(UserDefaultsHandler.getAccentColor(this)))
        continue_button.setOnClickListener { continueTapped() }
        payment_method_btn.setaccentcolor(this)

        pay_now_btn.findViewById<TextView>(R.id.button_label).setaccentcolor(this)
        pay_now_btn.setText(resources.getString(R.string.pay_now))
        pay_now_btn.setOnClickListener {
            LogHelper.memberSelectPaymentMethod(this, "pay_now")
            payNowTapped()
        }

        add_credit_card_btn.setaccentcolor(this)
        add_credit_card_btn.setOnClickListener { addAnotherCardTapped() }

        pay_at_course_btn.findViewById<TextView>(R.id.button_label).setaccentcolor(this)
        pay_at_course_btn.setText(resources.getString(R.string.pay_at_course))
        pay_at_course_btn.setOnClickListener {
            LogHelper.memberSelectPaymentMethod(this, "pay_at_course")
            payAtCourseTapped()
        }
        payment_heading.text = resources.getText(R.string.payment_method)

        // Scroll listeners on plain views exist only from API 23. There the nav bar shows its
        // shadow once the content is scrolled down, and drops it at the top; older devices always
        // show the shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scroll_view.setOnScrollChangeListener { _, _, scrollY, _, _ ->
                if (scrollY > 0) {
                    nav_bar.setBackgroundResource(R.drawable.shadow_bottom_background_backroung_color)
                } else {
                    nav_bar.setBackgroundResource(R.color.backgroundColor)
                }
            }
        } else {
            nav_bar.setBackgroundResource(R.drawable.shadow_bottom_background_backroung_color)
        }
    }

    /**
     * Chooses the payment panel from the reservation flags. If payment is not required, the
     * guarantee text is shown and the method is noPayment. If only pay-at-course is allowed, that
     * message is shown and the method is payAtCourse. If only online payment is allowed, the card
     * panel is shown and the method is cardPayment. Otherwise the choice container is shown and
     * the method stays payemntSelection until the user picks.
     */
    fun setupPaymentSection(reservation: ReserveTeeTimeResponse) {

        // This button is visible only after the user has picked a method. Tapping it returns to
        // the choice container and resets activePaymentMethod. validatePayment then refuses to
        // continue until a method is picked again.
        payment_method_btn.setOnClickListener {
            pay_online_view.visibility = View.GONE
            payment_method_container.visibility = View.VISIBLE
            no_payment_message.visibility = View.GONE
            pay_at_course_message.visibility = View.GONE
            payment_method_btn.visibility = View.GONE
            payment_heading.text = resources.getString(R.string.payment_method)
            activePaymentMethod = ActivePaymentView.payemntSelection
        }


        // A null paymentRequired counts as not required, the same as false, so the complimentary
        // flow is used.
        if (reservation.paymentRequired != true) {
            payment_heading.text = resources.getString(R.string.reservation)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The message is read from the reservation field, not the parameter. Both refer to
                // the same object, because setupBookingContintSection passes its field here.
                no_payment_message.setText(
                    Html.fromHtml(this.reservation?.guarantee, Html.FROM_HTML_MODE_LEGACY),
                    TextView.BufferType.SPANNABLE
                )
            } else {
                no_payment_message.setText(
                    Html.fromHtml(this.reservation?.guarantee),
                    TextView.BufferType.SPANNABLE
                )
            }

            pay_online_view.visibility = View.GONE
            payment_method_container.visibility = View.GONE
            no_payment_message.visibility = View.VISIBLE
            pay_at_course_message.visibility = View.GONE
            payment_method_btn.visibility = View.GONE
            activePaymentMethod = ActivePaymentView.noPayment
            setContinueButtonEnabeled()
        } else {

            // A null payAtCourseOnly counts as false, and so does a null payAtOnlineOnly below.
            if (reservation.payAtCourseOnly == true) {

                payment_heading.text = resources.getString(R.string.pay_at_course)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    pay_at_course_message.setText(
                        Html.fromHtml(
                            this.reservation?.guaranteePayatcourse,
                            Html.FROM_HTML_MODE_LEGACY
                        ), TextView.BufferType.SPANNABLE
                    )
                } else {
                    pay_at_course_message.setText(
                        Html.fromHtml(this.reservation?.guaranteePayatcourse),
                        TextView.BufferType.SPANNABLE
                    )
                }

                pay_online_view.visibility = View.GONE
                payment_method_container.visibility = View.GONE
                no_payment_message.visibility = View.GONE
                pay_at_course_message.visibility = View.VISIBLE
                payment_method_btn.visibility = View.GONE
                setContinueButtonEnabeled()
                activePaymentMethod = ActivePaymentView.payAtCourse
            } else {
                if (reservation.payAtOnlineOnly == true) {
                    setupPayOnlineOnly(reservation)
                    activePaymentMethod = ActivePaymentView.cardPayment
                } else {
                    // When the user must choose, card views are still built now so that the card
                    // panel is ready if pay-now is tapped. The pay-at-course message is filled in
                    // advance for the other option.
                    setupPayOnlineUI(reservation)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        pay_at_course_message.setText(
                            Html.fromHtml(
                                this.reservation?.guaranteePayatcourse, Html.FROM_HTML_MODE_LEGACY
                            ), TextView.BufferType.SPANNABLE
                        )
                    } else {
                        pay_at_course_message.setText(
                            Html.fromHtml(
                                this.reservation?.guaranteePayatcourse
                            ), TextView.BufferType.SPANNABLE
                        )
                    }


                    pay_online_view.visibility = View.GONE
                    payment_method_container.visibility = View.VISIBLE
                    no_payment_message.visibility = View.GONE
                    pay_at_course_message.visibility = View.GONE
                    payment_method_btn.visibility = View.GONE
                    activePaymentMethod = ActivePaymentView.payemntSelection
                }

            }
        }
    }

    /**
     * Builds the card views, then shows the online panel directly. payment_method_btn stays
     * hidden, so the user cannot switch to another method. The guarantee text is written again
     * after setupPayOnlineUI has set it.
     */
    fun setupPayOnlineOnly(reservation: ReserveTeeTimeResponse) {
        setupPayOnlineUI(reservation)

        payment_heading.text = resources.getString(R.string.pay_now)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            pay_online_message.setText(
                Html.fromHtml(
                    this.reservation?.guarantee,
                    Html.FROM_HTML_MODE_LEGACY
                ), TextView.BufferType.SPANNABLE
            )
        } else {
            pay_online_message.setText(
                Html.fromHtml(this.reservation?.guarantee),
                TextView.BufferType.SPANNABLE
            )
        }


        pay_online_view.visibility = View.VISIBLE
        payment_method_container.visibility = View.GONE
        no_payment_message.visibility = View.GONE
        pay_at_course_message.visibility = View.GONE
        payment_method_btn.visibility = View.GONE

    }

    /**
     * Creates a CreditCardViewSmall for each saved card and tags it with its 1-based position. For
     * example, three cards get tags 1, 2 and 3. Card 1 goes into the active slot, cards 2 and 3
     * into other_card_content, and the button gets tag 2.
     */
    fun setupPayOnlineUI(reservation: ReserveTeeTimeResponse) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            pay_online_message.setText(
                Html.fromHtml(
                    this.reservation?.guarantee,
                    Html.FROM_HTML_MODE_LEGACY
                ), TextView.BufferType.SPANNABLE
            )
        } else {
            pay_online_message.setText(
                Html.fromHtml(this.reservation?.guarantee),
                TextView.BufferType.SPANNABLE
            )
        }


        if ((reservation.savedcards?.size ?: 0) > 0) {
            for ((index, element) in (reservation.savedcards ?: ArrayList()).withIndex()) {
                val card = CreditCardViewSmall(this@CheckoutActivity)
                card.cardModel = element
                card.findViewById<TextView>(R.id.card_holder_name).text = element.cardHolderName
                card.tag = index + 1

                card.findViewById<TextView>(R.id.card_number).text = element.last4
                // The card image is found by the lowercased card type name through
                // getDrawableIdentifier. The !! throws when a saved card has no type.
                card.findViewById<ImageView>(R.id.card_image)
                    .setImageDrawable(
                        resources.getDrawable(
                            GlobalFunctions.getDrawableIdentifier(
                                this,
                                element.type?.toLowerCase()!!
                            )
                        )
                    )
                // With this activity as delegate, tapping the card calls cardSelected, which swaps
                // it with the active card.
                card.delegate = this

                // The first saved card becomes the active one, the rest go to the list
                if (index + 1 == 1) {
                    active_card_container.addView(card)
                } else {
                    other_card_content.addView(card)
                }


            }

            // The button's tag tells addAnotherCardTapped what to do. Tag 2 ("use another card")
            // means hidden saved cards are waiting to be revealed. Tag 1 ("add card") opens the
            // add-card screen.
            if ((reservation.savedcards?.size ?: 0) > 1) {
                add_credit_card_btn.text = resources.getString(R.string.use_another_card)
                add_credit_card_btn.tag = 2
            } else {
                add_credit_card_btn.text = resources.getString(R.string.add_card)
                add_credit_card_btn.tag = 1
            }
        } else {
            add_credit_card_btn.text = resources.getString(R.string.add_card)
            add_credit_card_btn.tag = 1
        }
    }

    /**
     * Tag 1 opens AddCreditCardActivity with request code 301. Tag 2 only reveals the list of
     * other cards and switches the button to tag 1, so the next tap opens the add-card screen.
     */
    fun addAnotherCardTapped() {
        if (add_credit_card_btn.tag == 1) {
            val intent = Intent(this, AddCreditCardActivity::class.java)
            // The payment-gateway key comes from the first available source in this order. The
            // reservation's key comes first, then the app settings' key, then the CourseInfo map
            // entry for the settings currency (looked up under "aed" when the currency is
            // missing). If all of these are missing, the literal "aed" is sent.
            intent.putExtra(
                "paymentGatwayKey", reservation?.checkout_public_key
                    ?: UserDefaultsHandler.getAppSettings(this)?.checkout_public_key
                ?: CourseInfo.checkoutPaymentGatwayKey[UserDefaultsHandler.getAppSettings(this)?.checkout_currency
                    ?: "aed"]
                ?: "aed"
            )
            intent.putExtra("property", property)
            startActivityForResult(intent, 301)
            overridePendingTransition(R.anim.slide_up_transition, R.anim.no_change)
        } else {
            add_credit_card_btn.text = resources.getString(R.string.add_card)
            add_credit_card_btn.tag = 1
            other_card_contentainer.visibility = View.VISIBLE
        }

    }

    /**
     * Acts only when the result code is 301 and the result carries card_saved set to true. A
     * returned card object is placed in the active slot. A result without a card object supplies a
     * nonce instead, which lets online payment go ahead without a card view.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {


        if (resultCode == 301 && data?.getBooleanExtra("card_saved", false) == true) {
            val card = data.getSerializableExtra("card") as? CreditCardModel
            if (card != null) {
                // The new card is also added to the reservation's list, so later size checks, such
                // as in payNowTapped, count it.
                reservation?.savedcards?.add(card)
                val primarySelect =
                    active_card_container.getChildAt(0) as? CreditCardViewSmall
                val prevPrimary = primarySelect?.cardModel
                if (primarySelect != null) {
                    // The new card takes the active slot, the previous one moves to the list
                    primarySelect.findViewById<ImageView>(R.id.card_image)
                        ?.setImageDrawable(
                            resources.getDrawable(
                                GlobalFunctions.getDrawableIdentifier(
                                    this,
                                    card.type?.toLowerCase()!!
                                )
                            )
                        )
                    primarySelect.findViewById<TextView>(R.id.card_number)?.text = card.last4
                    // The active slot gets tag 0 for the new card, not a 1-based position.
                    primarySelect.tag = 0
                    primarySelect.findViewById<TextView>(R.id.card_holder_name)?.text =
                        card.cardHolderName
                    primarySelect.cardModel = card

                    val prevPrimaryCard = CreditCardViewSmall(this@CheckoutActivity)

                    prevPrimaryCard.findViewById<ImageView>(R.id.card_image)
                        ?.setImageDrawable(
                            resources.getDrawable(
                                GlobalFunctions.getDrawableIdentifier(
                                    this,
                                    prevPrimary?.type?.toLowerCase()!!
                                )
                            )
                        )
                    prevPrimaryCard.findViewById<TextView>(R.id.card_number)?.text = prevPrimary?.last4
                    // The card moved out of the active slot is tagged one less than the new list
                    // size. For example, two saved cards plus the new one give size 3 and tag 2.
                    prevPrimaryCard.tag = (reservation?.savedcards?.size ?: 1) - 1
                    prevPrimaryCard.findViewById<TextView>(R.id.card_holder_name)?.text =
                        prevPrimary?.cardHolderName
                    prevPrimaryCard.cardModel = prevPrimary
                    prevPrimaryCard.delegate = this

                    (findViewById<View>(R.id.other_card_content) as LinearLayout).addView(
                        prevPrimaryCard
                    )
                    other_card_contentainer.visibility = View.VISIBLE
                } else {
                    // With no view yet in the active slot, a new view in visitorMode is created
                    // for the returned card and becomes the active one.
                    val primarySelect1 = CreditCardViewSmall(this@CheckoutActivity)
                    primarySelect1.visitorMode()
                    primarySelect1.cardModel = card
                    primarySelect1.findViewById<ImageView>(R.id.card_image)
                        ?.setImageDrawable(
                            resources.getDrawable(
                                GlobalFunctions.getDrawableIdentifier(
                                    this,
                                    card.type?.toLowerCase()!!
                                )
                            )
                        )
                    primarySelect1.findViewById<TextView>(R.id.card_number)?.text = card.last4
                    primarySelect1.tag = (reservation?.savedcards?.size ?: 1) - 1
                    primarySelect1.findViewById<TextView>(R.id.card_holder_name)?.text =
                        card.cardHolderName

                    findViewById<FrameLayout>(R.id.active_card_container).addView(
                        primarySelect1
                    )

                }


            } else {
                // With card_saved true but no card object, a nonce string must be present or the
                // !! throws.
                nonce = data.getStringExtra("nonce")!!
                useNonce = true
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Swaps the tapped card with the active one. The active view takes the tapped card's model,
     * number, holder name, image and tag, and the tapped view takes the previous active card's.
     * For example, active X (tag 1) and tapped Y (tag 3) become active Y (tag 3) and listed X (tag
     * 1).
     */
    override fun cardSelected(card: CreditCardModel?, cardView: CreditCardViewSmall) {
        val primarySelect = active_card_container.getChildAt(0) as? CreditCardViewSmall
        val prevPrimary = primarySelect?.cardModel
        // The previous model and tag are saved before the active view is overwritten, because the
        // tapped view needs them afterwards.
        val prevPrimaryTag = primarySelect?.tag
        primarySelect?.findViewById<ImageView>(R.id.card_image)
            ?.setImageDrawable(
                resources.getDrawable(
                    GlobalFunctions.getDrawableIdentifier(
                        this,
                        card?.type?.toLowerCase()!!
                    )
                )
            )
        primarySelect?.findViewById<TextView>(R.id.card_number)?.text = card?.last4
        primarySelect?.tag = cardView.tag
        primarySelect?.findViewById<TextView>(R.id.card_holder_name)?.text = card?.cardHolderName
        primarySelect?.cardModel = card

        cardView.findViewById<ImageView>(R.id.card_image)
            ?.setImageDrawable(
                resources.getDrawable(
                    GlobalFunctions.getDrawableIdentifier(
                        this,
                        prevPrimary?.type?.toLowerCase()!!
                    )
                )
            )
        cardView.findViewById<TextView>(R.id.card_number)?.text = prevPrimary?.last4
        cardView.tag = prevPrimaryTag
        cardView.findViewById<TextView>(R.id.card_holder_name)?.text =
            prevPrimary?.cardHolderName
        cardView.cardModel = prevPrimary

    }

    /**
     * Shows the pay-at-course message, and shows payment_method_btn so the user can go back to the
     * choice. It enables the continue button and sets payAtCourse for validatePayment.
     */
    fun payAtCourseTapped() {
        payment_heading.text = resources.getString(R.string.pay_at_course)


        pay_online_view.visibility = View.GONE
        payment_method_container.visibility = View.GONE
        no_payment_message.visibility = View.GONE
        pay_at_course_message.visibility = View.VISIBLE
        payment_method_btn.visibility = View.VISIBLE
        setContinueButtonEnabeled()
        activePaymentMethod = ActivePaymentView.payAtCourse
    }

    /**
     * Shows the online card panel and sets cardPayment. setContinueButtonEnabeled is called only
     * when at least one saved card exists.
     */
    fun payNowTapped() {
        payment_heading.text = resources.getString(R.string.pay_now)

        pay_online_view.visibility = View.VISIBLE
        payment_method_container.visibility = View.GONE
        no_payment_message.visibility = View.GONE
        pay_at_course_message.visibility = View.GONE
        payment_method_btn.visibility = View.VISIBLE

        if ((reservation?.savedcards?.size ?: 0) > 0) {
            setContinueButtonEnabeled()
        }
        activePaymentMethod = ActivePaymentView.cardPayment

    }

    /**
     * Tints the rounded background with the stored accent color and makes the button clickable.
     */
    fun setContinueButtonEnabeled() {
        continue_button.background = getTintedDrawable(
            this.resources,
            R.drawable.cornered_12dp_white_color_,
            Color.parseColor(UserDefaultsHandler.getAccentColor(this))
        )
        continue_button.isClickable = true
    }

    /**
     * Tints the background with borderColor and makes the button not clickable.
     */
    fun setContinueButtonDisabeled() {
        continue_button.background = getTintedDrawable(
            this.resources,
            R.drawable.cornered_12dp_white_color_,
            resources.getColor(R.color.borderColor)
        )
        continue_button.isClickable = false
    }

    fun continueTapped() {
        validatePayment()
    }

    /**
     * Shows the loading view, then sends the request that matches the payment state. When payment
     * is required: payemntSelection hides the loader and shows an error, cardPayment goes online,
     * and any other method takes the pay-at-course flow. When payment is not required, the
     * complimentary flow is used.
     */
    fun validatePayment() {
        loading_view.showLoadingView(ValidatePaymentAction)

        // When reservation is null, the let body is skipped and no request is sent.
        reservation?.let {
            if (it.paymentRequired == true) {
                if (activePaymentMethod != ActivePaymentView.payemntSelection) {
                    if (activePaymentMethod == ActivePaymentView.cardPayment) {
                        processOnlinePaymentForBooking(reservation!!)
                    } else {

                        processBookingForPayAtCourse(reservation!!)
                    }
                } else {
                    loading_view.hideLoadingView {
                        error_view.showErrorMessage(resources.getString(R.string.select_payment_option))
                    }
                }
            } else {

                processBookingForComplementary(reservation!!)
            }
        }
    }

    /**
     * In modify mode the change is sent with the booking number, the member email and the
     * reservation sid. No card check is made in that case. A new booking sends the session id, the
     * member's names and email, the nonce, the active card's id and the sid.
     */
    fun processOnlinePaymentForBooking(reservation: ReserveTeeTimeResponse) {
        if (modifyMode) {

            APIgolfscape_.modifyMemberBooking(
                this@CheckoutActivity,
                bookingNumber,
                UserDefaultsHandler.getLoggedInMemberData(this@CheckoutActivity)?.email ?: "",
                this.reservation?.sid ?: "",
                "",
                callback = OnlinePaymentCallback1(this@CheckoutActivity)
            )

        } else {


            // A non-modify online booking needs a card in the active slot or a stored nonce.
            // Without either, the loading view is hidden, an error is shown, and the return leaves
            // this whole method before any network call.
            val card =
                active_card_container.getChildAt(0) as? CreditCardViewSmall
                    ?: if (useNonce) null else run {
                        loading_view.hideLoadingView {
                            error_view.showErrorMessage(resources.getString(R.string.add_Card))
                        }
                        return
                    }

            // card is null here only when useNonce is set. In that case "" is sent as the card id
            // and the nonce stands in for the card. The language argument is fixed to "en".
            APIgolfscape_.makeMembersBooking(
                this@CheckoutActivity,
                UserDefaultsHandler.getSessionId(
                    this@CheckoutActivity
                ),
                UserDefaultsHandler.getLoggedInMemberData(this@CheckoutActivity).fname ?: "",
                UserDefaultsHandler.getLoggedInMemberData(this@CheckoutActivity).lname ?: "",
                UserDefaultsHandler.getLoggedInMemberData(this@CheckoutActivity).email ?: "",
                nonce,
                card?.cardModel?.id ?: "",
                reservation.sid ?: "",
                "en",
                OnlinePaymentCallback2(this@CheckoutActivity)
            )

        }
    }


    /**
     * Same structure as the online flow, with the fixed string "payatcourse" in the nonce position
     * and an empty card id. Each branch reports to its own callback class.
     */
    fun processBookingForPayAtCourse(reservation: ReserveTeeTimeResponse) {
        if (modifyMode) {

            APIgolfscape_.modifyMemberBooking(
                this@CheckoutActivity,
                bookingNumber,
                UserDefaultsHandler.getLoggedInMemberData(this@CheckoutActivity)?.email ?: "",
                this.reservation?.sid ?: "",
                "",
                callback = PayAtCourseCallback(this@CheckoutActivity)
            )

        } else {

            APIgolfscape_.makeMembersBooking(
                this@CheckoutActivity,
                UserDefaultsHandler.getSessionId(
                    this@CheckoutActivity
                ),
                UserDefaultsHandler.getLoggedInMemberData(this@CheckoutActivity).fname ?: "",
                UserDefaultsHandler.getLoggedInMemberData(this@CheckoutActivity).lname ?: "",
                UserDefaultsHandler.getLoggedInMemberData(this@CheckoutActivity).email ?: "",
                "payatcourse",
                "",
                reservation.sid ?: "",
                "en",
                PayAtCourseBookingCallbackTwo(this@CheckoutActivity)
            )
        }
    }

    /**
     * Same structure again, with "complimentary" in the nonce position. This flow is reached when
     * the reservation does not require payment.
     */
    fun processBookingForComplementary(reservation: ReserveTeeTimeResponse) {
        if (modifyMode) {

            APIgolfscape_.modifyMemberBooking(
                this@CheckoutActivity,
                bookingNumber,
                UserDefaultsHandler.getLoggedInMemberData(this@CheckoutActivity)?.email ?: "",
                this.reservation?.sid ?: "",
                "",
                callback = ComplementaryBookingCallbackOne(this@CheckoutActivity)
            )

        } else {
            APIgolfscape_.makeMembersBooking(
                this@CheckoutActivity,
                UserDefaultsHandler.getSessionId(
                    this@CheckoutActivity
                ),
                UserDefaultsHandler.getLoggedInMemberData(this@CheckoutActivity).fname ?: "",
                UserDefaultsHandler.getLoggedInMemberData(this@CheckoutActivity).lname ?: "",
                UserDefaultsHandler.getLoggedInMemberData(this@CheckoutActivity).email ?: "",
                "complimentary",
                "",
                reservation.sid ?: "",
                "en",
                ComplementaryBookingCallbackTwo(this@CheckoutActivity)
            )
        }
    }

    /**
     * Passes the booking context and the server response on to BookingViewActivity, with source
     * set to confirmation. modifyMode is sent under both the "modifyMode" and "modify" keys. This
     * activity stays on the back stack because finish is not called.
     */
    fun bookingSuccesfull(data: MakeBookingResponse?) {
        val i = Intent(this@CheckoutActivity, BookingViewActivity::class.java)
        i.putExtra("property", property)
        i.putExtra("teetime", teeTime)
        i.putExtra("numberOfPlayer", numberOfPlayers)
        i.putExtra("date", selectedDate)
        i.putExtra("selectedHole", selectedHole)
        i.putExtra("populatedPlayers", populatedPlayers)
        i.putExtra("modifyMode", modifyMode)
        i.putExtra("bookingNumber", bookingNumber)
        i.putExtra("currencyCode", currencyCode)
        i.putExtra("bookingData", data)
        i.putExtra("source", BookingDetailSource.confirmation)
        i.putExtra("modify", modifyMode)
        startActivity(i)
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)

    }


    /**
     * Puts a LinkClickableSpan over exactly the range and flags of the URLSpan. The new span is
     * set before the old one is removed, because getSpanStart and getSpanEnd return -1 once a span
     * is gone.
     */
    protected fun makeLinkClickable(strBuilder: SpannableStringBuilder, span: URLSpan) {
        val start = strBuilder.getSpanStart(span)
        val end = strBuilder.getSpanEnd(span)
        val flags = strBuilder.getSpanFlags(span)
        val clickable: ClickableSpan = LinkClickableSpan()
        strBuilder.setSpan(clickable, start, end, flags)
        strBuilder.removeSpan(span)
    }

    /**
     * Parses the HTML and copies it into a mutable builder so that each URLSpan can be swapped.
     * Setting LinkMovementMethod is needed for clickable spans in a TextView to receive taps.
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
     * Fills the two summary fields. The date field shows the weekday name large and the day, month
     * name and year small. The tee field shows the tee time with a tee-type suffix, then the
     * player count with the hole description.
     */
    fun updateSelectedDateDisplay() {

        if (selectedDate == null || teeTime == null) return

        (findViewById<View>(R.id.tee_sheet_date) as CheckoutSummaryField).labelBig?.text =
            GlobalFunctions.formatDateForHeaderDisplaye(
                selectedDate, "EEEE"
            )
        (findViewById<View>(R.id.tee_sheet_date) as CheckoutSummaryField).labelSmall?.text =
            GlobalFunctions.formatDateForHeaderDisplaye(
                selectedDate, "dd MMMM yyyy"
            )

        (findViewById<View>(R.id.tee_sheet_selected_tee) as CheckoutSummaryField).labelBig?.let {
            // The tee time is shown at 18sp and the suffix at 12sp, both in the date label's
            // typeface. For two-tee the suffix is " (" + getDayNumberSuffix(teeStart, default 1) +
            // " Tee)". For three-tee it is " (" + tee_start_display + ")", for shotgun "(Shotgun)"
            // without a leading space, and for any other type it is empty.
            settextWithDifferentWeight(
                it,
                teeTime?.dateandtimeDisplay!!,
                R.dimen._18sp,
                (findViewById<View>(R.id.tee_sheet_date) as CheckoutSummaryField).labelBig?.typeface!!,
                if (teeTime?.teeType == "two-tee") (" (" + getDayNumberSuffix(
                    teeTime?.teeStart
                        ?: 1
                ) + " Tee)") else if (teeTime?.teeType == "three-tee") " (${teeTime?.tee_start_display
                    ?: ""})" else if (teeTime?.teeType == "shotgun") "(Shotgun)" else "",
                R.dimen._12sp,
                (findViewById<View>(R.id.tee_sheet_date) as CheckoutSummaryField).labelBig?.typeface!!,
            )
        }
        (findViewById<View>(R.id.tee_sheet_selected_tee) as CheckoutSummaryField).labelSmall?.text =
            this.numberOfPlayers.toString() + (if (this.numberOfPlayers == 1) " player (" else " Players (") + (selectedHole?.descriptionUpperCase()
                ?: "") + ")"
    }


    /**
     * Finishes and plays the same slide-out animation as the nav bar's back button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }

    /**
     * Sets or clears bits in the window's layout flags, then assigns the attributes back so the
     * window applies them. For example, flags 0b0110 with bits 0b0100 and on set to false leave
     * 0b0010.
     */
    fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
        val window: Window = activity.window
        val winParams = window.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        window.attributes = winParams
    }

}
