/*
 * Lets the user view and edit a single visitor (guest) player of a tee-time booking, then hand
 * that player back to the calling screen. onCreate reads the booking context, the player and the
 * rate-card data from intent extras, then builds the nav bar, wires the buttons and fills the rate
 * notes and rental cells. The user types a first and last name or picks one from the device
 * contacts, and saveVisitorBooking writes it into selectedPlayer. Rental cells report quantity
 * changes through AddRentalCellDelegate.addedRental, which edits selectedPlayer.rentals and
 * redraws the rental summary and total. The screen closes with result 101 (delete, with index) or
 * 102 (save, with player and index), and onStart rechecks app-version support after the app
 * returns from the background.
 */
package com.ixnonia.golfscape.Activities

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.text.TextUtils
import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.widget.TextViewCompat

import com.ixnonia.golfscape.Adapter.MemberSearchAdapter
import com.ixnonia.golfscape.CustomView.AddRentalCell
import com.ixnonia.golfscape.CustomView.CustomInputFieldWithPlaceHolder
import com.ixnonia.golfscape.CustomView.CustomNavBarTwoLines
import com.ixnonia.golfscape.CustomView.ErrorView
import com.ixnonia.golfscape.CustomView.ForceUpdate
import com.ixnonia.golfscape.CustomView.LoadingView
import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.Interface.AddRentalCellDelegate
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.GolfProperty
import com.ixnonia.golfscape.Model.Member
import com.ixnonia.golfscape.Model.PlayerType
import com.ixnonia.golfscape.Model.RentalItems
import com.ixnonia.golfscape.Model.ResponseModel.GetBookingBreakdownResponse
import com.ixnonia.golfscape.Model.SelectedRentalItems
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler
import com.ixnonia.golfscape.convertToCurrencyName
import com.ixnonia.golfscape.getTintedDrawable
import com.ixnonia.golfscape.getTextWithDifferentWeight
import com.ixnonia.golfscape.hideKeyboardFrom
import com.ixnonia.golfscape.inflate

import java.io.Serializable

class VisitorPlayerDetail : AppCompatActivity(), AddRentalCellDelegate {
    /**
     * Rental items offered by the rate card, read from the "rentals" extra; onCreate swaps a
     * missing extra for an empty list, so after onCreate this is never null.
     */
    var rentals: ArrayList<RentalItems>? = null
    /**
     * Rate-card include notes from the "includes" extra, also empty rather than null after
     * onCreate. setupPlayerTypeController checks this list, but populateRateNote draws
     * selectedPlayer.includes.
     */
    var includes: ArrayList<String>? = null
    private var autoCompleteResponse : List<Member>? = null
    private var autoCompleteDownloaded: Boolean = false

    /**
     * Position of this player in the caller's list, echoed back in both the delete (101) and save
     * (102) results so the caller can find the right slot.
     */
    var index : Int = 0
    var property: GolfProperty? = null
    var bookingNumber : String = ""
    var currencyCode: String = ""
    var currencyName: String = ""
    var currencySymbole: String = ""

    private var autoCompleteStrings : List<String> = ArrayList()
    var rateCardId : Int = 0
    var teeTimeId : Int = 0
    var modifyMode : Boolean = false

    /**
     * Players already on the booking; getBookingBreakdown appends to this list and sends all of it
     * in the recompute request.
     */
    var populatedPlayers : ArrayList<Member> = ArrayList()

    /**
     * Replaced in onCreate by the "canDeletePlayer" extra, which defaults to false, so without the
     * extra the delete button is disabled.
     */
    var canDeletePlayer : Boolean = true
    /**
     * The player being edited; saveVisitorBooking, addedRental and the price methods all change or
     * read this one object, and it is what the save button returns.
     */
    var selectedPlayer : Member = Member("", "")
    var recently_played_members : ArrayList<Member> = ArrayList()
    var recently_played_guests : ArrayList<Member> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_visitor_player_detail)

        // The extras must be read before setupNavBar, applyStyling and setupPlayerTypeController
        // run, because those read property, rentals, modifyMode and selectedPlayer.
        bookingNumber = intent.getStringExtra("bookingNumber")
        modifyMode = intent.getBooleanExtra("modifyMode", false)
        teeTimeId = intent.getIntExtra("teeTimeId", 0)
        rateCardId = intent.getIntExtra("rateCardId", 0)
        (intent.getSerializableExtra("property") as? GolfProperty)?.let { property = it }
        (intent.getSerializableExtra("recently_played_members") as? ArrayList<Member>)?.let { recently_played_members = it }
        (intent.getSerializableExtra("recently_played_guests") as? ArrayList<Member>)?.let { recently_played_guests = it }
        includes = intent.getSerializableExtra("includes") as? ArrayList<String> ?: ArrayList()
        rentals = intent.getSerializableExtra("rentals") as? ArrayList<RentalItems> ?: ArrayList()
        currencySymbole = intent.getStringExtra("currencySymbole")
        currencyCode = intent.getStringExtra("currencyCode")
        (intent.getSerializableExtra("selectedPlayer") as? Member)?.let { selectedPlayer = it }
        canDeletePlayer = intent.getBooleanExtra("canDeletePlayer", false)
        (intent.getSerializableExtra("populatedPlayers") as? ArrayList<Member>)?.let { populatedPlayers = it }
        // Falls back to the raw code when convertToCurrencyName returns null, e.g. an unknown code
        // stays as the code string.
        currencyName =  convertToCurrencyName(currencyCode, this) ?: currencyCode

        index = intent.getIntExtra("index", 0)

        // Order matters: applyStyling hides the show-all button and setupPlayerTypeController may
        // then show it again, and the title in setupNavBar depends on rentals already being set.
        setupNavBar()
        applyStyling()
        setupPlayerTypeController()
    }

    override fun onResume() {
        super.onResume()
        // The logged screen name differs only by modifyMode, so modify and new-booking flows are
        // counted separately.
        if (modifyMode) {
            LogHelper.LogScreen(this, this, null, "E: M: Player Details & Rentals", "Explore")
        } else {
            LogHelper.LogScreen(this, this, null, "E: B: Player Details & Rentals", "Explore")
        }
    }

    override fun onStart() {
        super.onStart()
        // The background flag is set by onTrimMemory when the UI is hidden, so the version check
        // runs only when returning from the background, not on every start.
        if (UserDefaultsHandler.getAppstateBackground(this)){
            APIgolfscape_.getSupportedAppVersion(this, Build.VERSION.SDK_INT.toString(), "2.0.7") { result, response, statusCode ->
                if (result) {

                    response?.let { appVersionResult ->
                        if (appVersionResult.error == false) {
                            // The flag is cleared only when the response has no error; after a
                            // failed or errored call the check runs again on the next start.
                            UserDefaultsHandler.saveAppstateBackground(this, false)
                            // Either an unsupported platform or an unsupported app version is
                            // enough to show the force-update view and store the force-update
                            // flag.
                            if (appVersionResult.platform_version_supported == false || appVersionResult.app_version_supported == false) {
                                UserDefaultsHandler.saveForceUpdate(this, true)
                                runOnUiThread {
                                    findViewById<ForceUpdate>(R.id.force_update).showForceUpdateView(appVersionResult, {})
                                }
                            } else {
                                UserDefaultsHandler.saveForceUpdate(this, false)
                                findViewById<ForceUpdate>(R.id.force_update).hideForceUpdateView {  }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)

        // TRIM_MEMORY_UI_HIDDEN is delivered when all of the app's UI leaves the screen, which is
        // what marks the app as backgrounded for onStart.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            UserDefaultsHandler.saveAppstateBackground(this, true)
        }
    }

    /**
     * Wires every button and input of the screen and tints them with the stored accent colour. It
     * must run after setContentView because every lookup goes through findViewById.
     */
    fun applyStyling() {
        findViewById<Button>(R.id.save_player_btn).background = getTintedDrawable(resources, R.drawable.cornered_8dp_white_color_, Color.parseColor(UserDefaultsHandler.getAccentColor(this, true)))
        // The go button, Enter on the last name and a picked contact all end in
        // saveVisitorBooking.
        findViewById<ImageButton>(R.id.vistor_go_btn).setOnClickListener {
            saveVisitorBooking()
        }
        findViewById<ImageButton>(R.id.vistor_go_btn).setImageDrawable(getTintedDrawable(resources, R.drawable.ic_forward, Color.parseColor(UserDefaultsHandler.getAccentColor(this, true)) ))

        findViewById<Button>(R.id.add_contact_btn).setTextColor(Color.parseColor(UserDefaultsHandler.getAccentColor(this, true)))
        findViewById<Button>(R.id.add_contact_btn).setOnClickListener {
                // Opens the system contact picker; request code 300 is the one onActivityResult
                // checks before reading the chosen contact.
                val intentContact = Intent(Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI)

                startActivityForResult(intentContact, 300)
            }

        // Deleting returns only the index with result 101, and the caller is expected to remove
        // that slot. When deletion is not allowed, the button stays visible but is dimmed and not
        // clickable.
        if (canDeletePlayer) { findViewById<Button>(R.id.delete_player_btn).setOnClickListener {
            val returnIntent = Intent()
            returnIntent.putExtra("index", index)
            setResult(101, returnIntent)
            finish()
            overridePendingTransition(R.anim.no_change, R.anim.slide_down_transition)
            }
        }else {
            findViewById<Button>(R.id.delete_player_btn).isClickable = false
            findViewById<Button>(R.id.delete_player_btn).alpha = 0.5F

        }

        // Saving returns selectedPlayer as a Serializable extra with result 102, together with the
        // same index given at launch.
        findViewById<Button>(R.id.save_player_btn).setOnClickListener {
            val returnIntent = Intent()
            returnIntent.putExtra("player", selectedPlayer as Serializable)
            returnIntent.putExtra("index", index)
            setResult(102, returnIntent)
            finish()
            overridePendingTransition(R.anim.no_change, R.anim.slide_down_transition)
        }

        findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_firstname).findViewById<EditText>(R.id.input).nextFocusDownId = R.id.guest_lastname
        // Tag 100 marks the first-name input; rental cells use tags of 100 times their position,
        // starting at 200.
        findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_firstname).findViewById<EditText>(R.id.input).tag = 100
        // Enter is handled on ACTION_UP only, so one key press moves focus once instead of once
        // for the down and once for the up event.
        findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_firstname).findViewById<EditText>(R.id.input).setOnKeyListener(
            object : View.OnKeyListener {
                override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                    if ((keyCode == KeyEvent.KEYCODE_ENTER) &&
                        (event.action == KeyEvent.ACTION_UP)
                    ) { // enter on the first name moves on to the last name
                        findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_lastname).findViewById<EditText>(R.id.input).requestFocus()
                        return true
                    }
                    return false

                }
            }
        )
        // Enter on the last name saves the typed names straight away instead of moving focus.
        findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_lastname).findViewById<EditText>(R.id.input).setOnKeyListener(
            object : View.OnKeyListener {
                override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                    if ((keyCode == KeyEvent.KEYCODE_ENTER) &&
                        (event.action == KeyEvent.ACTION_UP)
                    ) {
                        saveVisitorBooking()
                        return true
                    }
                    return false
                }
            }
        )
        findViewById<Button>(R.id.show_all_rate_not_btn).setTextColor(resources.getColor(R.color.golfscape_green))
        // Hidden by default; populateRateNote, which runs later in onCreate, shows it only when
        // the player has more than three includes.
        findViewById<Button>(R.id.show_all_rate_not_btn).visibility  = View.GONE
        // Appends every include after the first three that populateRateNote already drew, then
        // hides the button so the rest cannot be added twice.
        findViewById<Button>(R.id.show_all_rate_not_btn).setOnClickListener {
            // the first three notes are already shown, add the rest
            var addedCount = 3
            for (i in 3 until (selectedPlayer.includes?.size ?: 0)) {
                val content = TextView(this)
                TextViewCompat.setTextAppearance(content, R.style.medium_12_body_color)
                content.text = selectedPlayer.includes!![i] ?: ""
                findViewById<LinearLayout>(R.id.includes_content).addView(content)
                addedCount++
                if (addedCount == 3) {
                    findViewById<Button>(R.id.show_all_rate_not_btn).visibility = View.VISIBLE
                    break
                }
            }
            findViewById<Button>(R.id.show_all_rate_not_btn).visibility = View.GONE
        }

        // Both the tap-to-change button and the player summary row switch back to the editable
        // name fields.
        findViewById<Button>(R.id.tap_to_change).setOnClickListener {
            changeToEditMode()
        }

        findViewById<LinearLayout>(R.id.edited_player).setOnClickListener {
           changeToEditMode()
        }

        findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_firstname).setVisitorMode()
        findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_lastname).setVisitorMode()

        findViewById<ErrorView>(R.id.error_view).visitorMode()
    }

    /**
     * Opposite of hideEditModeContainer: hides the summary row and its button and shows the name
     * inputs.
     */
    fun changeToEditMode() {
        findViewById<Button>(R.id.tap_to_change).visibility = View.GONE
        findViewById<LinearLayout>(R.id.edited_player).visibility = View.GONE
        findViewById<LinearLayout>(R.id.edit_player_view_cont).visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Any result other than cancelled is treated as a picked contact, and the returned Uri
            // is required to be non-null.
            300 -> if (resultCode != Activity.RESULT_CANCELED) {
                val uriContact = data?.data
                retrieveContactName(uriContact!!)
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Reads the display name of the picked contact, splits it on single spaces and puts the parts
     * into the first- and last-name fields. With more than one part, the first goes to first name
     * and the second to last name, so "Ann Marie Lee" gives first "Ann" and last "Marie". With a
     * single word, only the first name is filled.
     */
    private fun retrieveContactName(uriContact: Uri) {

                    // querying contact data store
                    val cursor = contentResolver.query(uriContact, null, null, null, null)!!

                    if (cursor.moveToFirst()) {

                        // DISPLAY_NAME = The display name for the contact.

                        val display_name = cursor.getString(cursor.getColumnIndex("display_name"))
                        display_name?.let {
                            if (it.isNotEmpty()) {
                                val splittedString = display_name.split(Regex("( )"))
                                if (splittedString.count() > 1) {
                                    findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_firstname).findViewById<EditText>(R.id.input).setText(splittedString[0])
                                    // inputChangedAutomatically is called after each programmatic
                                    // setText so the custom field updates its own display for text
                                    // the user did not type.
                                    findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_firstname).inputChangedAutomatically()
                                    findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_lastname).findViewById<EditText>(R.id.input).setText(splittedString[1])
                                    findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_lastname).inputChangedAutomatically()

                                } else {
                                    findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_firstname).findViewById<EditText>(R.id.input).setText(display_name)
                                    findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_firstname).inputChangedAutomatically()

                                }


                            }
                        }

                        // Saves even when the name was null or empty; saveVisitorBooking then does
                        // nothing unless a field already holds text.
                        saveVisitorBooking()
                    }

                    cursor.close()
    }


    /**
     * Shows or hides the include and rental sections from the intent lists, then always refreshes
     * the name and tee-price summary.
     */
    fun setupPlayerTypeController() {

        if (includes != null && rentals != null) {
            if (includes!!.size > 0) {
                populateRateNote()
            } else {
                findViewById<LinearLayout>(R.id.includes_container).visibility = View.GONE
            }

            if (rentals!!.size > 0) {
                populateRentals()
            } else {
                findViewById<LinearLayout>(R.id.rentals_container).visibility = View.GONE
            }
        }
        updatePlayerNameOnEdited()


    }

    fun updatePlayerNameOnEdited() {

        // The last name is added after a space only when it is non-null, so a player with only a
        // first name shows no trailing space.
        findViewById<TextView>(R.id.user_name).text = selectedPlayer.fname + (if (selectedPlayer.lname != null) " ${selectedPlayer.lname}" else "")
        // A missing player price is passed on as -1.
        findViewById<TextView>(R.id.tee_price).text =  GlobalFunctions.getTotalPrice(this, true, selectedPlayer.price?.toInt() ?: -1, currencySymbole, currencyCode = currencyCode, R.dimen._10sp, findViewById<TextView>(R.id.tee_price).typeface, R.dimen._14sp, findViewById<TextView>(R.id.tee_price).typeface)

    }


    /**
     * With recently played guests, shows their list and sends a tapped entry to
     * playerelectedFromList with member set to false. With none, the card is both hidden and made
     * fully transparent.
     */
    fun showOrHideRecentlyPlayedWithVisitor() {
        if (recently_played_guests.size > 0) {
            findViewById<TextView>(R.id.recently_played_with_visitor_header).visibility = View.VISIBLE
            findViewById<CardView>(R.id.visitor_recently_played_container).visibility = View.VISIBLE
            findViewById<CardView>(R.id.visitor_recently_played_container).alpha = 1.0F
            findViewById<ListView>(R.id.visitor_recently_played_table).adapter = MemberSearchAdapter(
                this, recently_played_guests, null)
            findViewById<ListView>(R.id.visitor_recently_played_table).setOnItemClickListener { parent, view, position, id ->
                val itemAtPos = parent.getItemAtPosition(position)
                val selectedPlayer = itemAtPos as Member
                playerelectedFromList(selectedPlayer, false)
            }
        }else {
            findViewById<CardView>(R.id.visitor_recently_played_container).visibility = View.GONE
            findViewById<CardView>(R.id.visitor_recently_played_container).alpha = 0.0F
        }
    }



    fun setupPopulatedView(animated: Boolean = false) {

    }



    fun showGuesViewForEdit() {

    }

    fun playerelectedFromList(selectedPlayer: Member, member: Boolean = true) {

    }

    /**
     * Adds the new player to populatedPlayers before the request, so the player stays in the list
     * even when the request fails. property must be set, because its id is force-unwrapped. The
     * callback always runs on the UI thread; on failure it gets false and a null response after
     * the error view shows the server message or, without one, the status code.
     */
    fun getBookingBreakdown(addedplayer: Member, hideLoading: Boolean = true, callback: (result: Boolean, breakDownRespons: GetBookingBreakdownResponse?, statusCode: String) -> Unit) {
        populatedPlayers.add(addedplayer)
        APIgolfscape_.recomputeMembersBooking(this, UserDefaultsHandler.getSessionId(this),  property?.properyId!! , teeTimeId.toString(), rateCardId.toString(), populatedPlayers, this.currencyCode, ArrayList(), "en", bookingNumber, false) { result, response, statusCode ->
            if (result) {
                runOnUiThread {
                    if (hideLoading)
                        findViewById<LoadingView>(R.id.loading_view).hideLoadingView {  }
                    callback( result,  response,  statusCode)
                }
            } else {
                runOnUiThread {

                    findViewById<ErrorView>(R.id.error_view).showErrorMessage(response?.message ?: statusCode)
                    if (hideLoading)
                        findViewById<LoadingView>(R.id.loading_view).hideLoadingView {  }
                    callback( false,  null,  statusCode)
                }
            }
        }

    }

    fun firstSetupactivateGuestView(animated: Boolean = false) {
        // A non-blank first or last name counts as an existing player and takes the populated
        // view; otherwise the empty guest entry view is shown with recent guests.
        if (selectedPlayer.fname.isNullOrBlank() == false || selectedPlayer.lname.isNullOrBlank() == false) {
            setupPopulatedView(animated)
        } else {
            showOrHideRecentlyPlayedWithVisitor()
            findViewById<LinearLayout>(R.id.guest_view_cont).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.guest_view_cont).alpha = 1F
        }
    }

    /**
     * Shows "Total of" followed by the tee price plus the rental sum, both cut to whole numbers
     * before adding. Example: price 50.0 and rentals 20.5 give 50 + 20 = 70. Any rental sum below
     * 1 hides the total line.
     */
    fun updateTotalPrice(rentalPrice: Double) {
        if (rentalPrice.toInt() <= 0) {
            findViewById<TextView>(R.id.total_price_text).visibility = View.GONE
        }
        else {
            val rhsTotalPrice = GlobalFunctions.getTotalPrice(this, true, ((selectedPlayer.price?.toInt() ?: -1) + rentalPrice.toInt()), currencySymbole, currencyCode = currencyCode, R.dimen._10sp, findViewById<TextView>(R.id.total_price_text).typeface, R.dimen._14sp, findViewById<TextView>(R.id.total_price_text).typeface)
            findViewById<TextView>(R.id.total_price_text).text = TextUtils.concat(findViewById<TextView>(R.id.tee_price).getTextWithDifferentWeight("Total of ", R.dimen._14sp, findViewById<TextView>(R.id.tee_price).typeface,"", R.dimen._14sp, findViewById<TextView>(R.id.tee_price).typeface), rhsTotalPrice)

            findViewById<TextView>(R.id.total_price_text).visibility = View.VISIBLE
        }
    }

    /**
     * Rebuilds one AddRentalCell per offered rental, pre-filled with the player's matching
     * selection (matched by rentalmasterId) if one exists. The returned sum is the quantity times
     * the price of each matched item. Example: qty 2 at 15.0 adds 30.0; a missing qty counts as 0
     * and a missing price as 1.0.
     */
    fun populateRentals() : Double {
        var totalRentlaPrice : Double = 0.0
        if (rentals?.size ?: 0 > 0) {
            findViewById<LinearLayout>(R.id.rental_content).removeAllViews()
            (rentals ?: ArrayList<RentalItems>()).withIndex().forEach {
            val belongedItem : List<SelectedRentalItems> =  this.selectedPlayer.rentals.filter { selectedRent -> selectedRent.id == it.value.rentalmasterId}
                val addRentalCell = AddRentalCell(this, this, it.value, if (belongedItem.isNotEmpty()) belongedItem[0] else null, currencySymbole, true)
                // Cell positions start at 1, so the first rental gets index 1 and tag 100, and the
                // third gets index 3 and tag 300.
                addRentalCell.tag = ((it.index + 1) * 100)
                addRentalCell.index = (it.index + 1)
                findViewById<LinearLayout>(R.id.rental_content).addView(addRentalCell)
                if (belongedItem.isNotEmpty()) {
                    totalRentlaPrice += (belongedItem.get(0).qty?.toDouble() ?: 0.0) * (it.value.price?.toDouble() ?: 1.0)
                }
            }
            findViewById<LinearLayout>(R.id.rentals_container).visibility = View.VISIBLE
            // Also refreshes the rental summary and total from selectedPlayer.rentals once all the
            // cells exist.
            updatePopulatedPlayerRental()
        } else {
            findViewById<LinearLayout>(R.id.rental_content).removeAllViews()
            findViewById<LinearLayout>(R.id.rentals_container).visibility = View.GONE
        }
        return totalRentlaPrice
    }

    /**
     * Shows at most the first three of the player's includes. With five includes, three are drawn
     * and the show-all button appears; with exactly three, the button stays hidden.
     */
    fun populateRateNote() {
        if ((selectedPlayer.includes?.size ?: 0) > 0) {
            findViewById<LinearLayout>(R.id.includes_content).removeAllViews()
            var addedCount = 0
            for (include in selectedPlayer.includes ?: ArrayList()) {
                val content = TextView(this)
                TextViewCompat.setTextAppearance(content, R.style.list_style_small)
                content.text = include
                findViewById<LinearLayout>(R.id.includes_content).addView(content)
                addedCount++
                if (addedCount == 3) { // only three notes on the cell, the rest behind the view all button
                    if ((selectedPlayer.includes?.size ?: 0) > 3) findViewById<Button>(R.id.show_all_rate_not_btn).visibility = View.VISIBLE
                    break
                }
            }

            findViewById<LinearLayout>(R.id.includes_container).visibility = View.VISIBLE

        } else {
            findViewById<LinearLayout>(R.id.includes_content).removeAllViews()
            findViewById<LinearLayout>(R.id.includes_container).visibility = View.GONE
        }
    }

    /**
     * Called by a rental cell when its quantity changes. An existing entry with the same id is
     * removed when count is 0 and replaced otherwise. When no entry matches, the item is appended
     * whatever the count. The summary and total are redrawn in every case, and the add-rental
     * event is logged only for counts above 0.
     */
    override fun addedRental(count: Int, index: Int, rental_id: Int, selectedRentalItem: SelectedRentalItems) {

        val rentals = this.selectedPlayer.rentals
        // Ids are compared after toInt, so an id stored as 7.0 matches a rental_id of 7.
        val belongedItem : List<SelectedRentalItems> =  this.selectedPlayer.rentals.filter { selectedRent ->selectedRent.id?.toInt() == rental_id}
        if (belongedItem.isNotEmpty()) {
            val indx = rentals.indexOf(belongedItem.first())
            if (count == 0) {
                rentals.removeAt(indx)
            } else {
                rentals.set(indx, selectedRentalItem )
            }
            updatePopulatedPlayerRental()
        } else {
            rentals.add(selectedRentalItem)
            updatePopulatedPlayerRental()
        }

        selectedPlayer.rentals = rentals
        if (count > 0) {
            LogHelper.member_add_rental(this)
        }
    }

    fun tabSelectedMe() {

    }
    fun tabSelectedMember() {

    }
    fun tabSelectedForGuest() {

    }

    /**
     * Redraws the summary rows from selectedPlayer.rentals as "qty x name" with the item's price,
     * then passes the sum of the item prices to updateTotalPrice. A missing price is shown as -1
     * and adds 0 to the sum.
     */
    fun updatePopulatedPlayerRental() {

        findViewById<LinearLayout>(R.id.rental_container_edited).removeAllViews()
        findViewById<LinearLayout>(R.id.rental_container_edited).setPadding(0, 10, 0, 0)
        var totalRentlaPrice : Double = 0.0
        selectedPlayer.rentals.withIndex().forEach {
            val rentalView = this.inflate(R.layout.rental_display_cell, false)
            findViewById<LinearLayout>(R.id.rental_container_edited).addView(rentalView)
            rentalView.findViewById<TextView>(R.id.rental_desc).text = "${it.value.qty}x ${it.value.name}"
            rentalView.findViewById<TextView>(R.id.rental_desc).setTextColor(resources.getColor(R.color.placeHolderColor))
            rentalView.findViewById<TextView>(R.id.rental_val).text =  GlobalFunctions.getTotalPrice(this, true, it.value.price?.toInt() ?: -1, this.currencySymbole, currencyCode = this.currencyCode,  R.dimen._10sp, rentalView.findViewById<TextView>(R.id.rental_val).typeface, R.dimen._14sp, rentalView.findViewById<TextView>(R.id.rental_val).typeface)
            totalRentlaPrice += (it.value.price?.toDouble() ?: 0.0)
        }
        updateTotalPrice(totalRentlaPrice)

    }

    fun setupNavBar() {


        // On KitKat only the status bar is made translucent and the layout extends under it. From
        // Marshmallow on, translucency is cleared and the bar takes the background colour. On
        // Lollipop itself, the bar takes the accent colour.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
            this.window.decorView.systemUiVisibility =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            this.window.statusBarColor = this.resources.getColor(R.color.backgroundColor)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.LOLLIPOP) {
            this.window.statusBarColor = Color.parseColor(UserDefaultsHandler.getAccentColor(this, true))
        }
        findViewById<CustomNavBarTwoLines>(R.id.nav_bar).findViewById<ImageButton>(R.id.nav_bar_left_btn).setImageDrawable(this.resources.getDrawable(R.drawable.close_rounded))

        // The title mentions rentals only when the rate card offers at least one rental item.
        findViewById<CustomNavBarTwoLines>(R.id.nav_bar).title = this.resources.getString(if ((rentals?.size ?: 0) > 0) R.string.player_details_and_rentals else R.string.player_details)
        // In modify mode the subtitle reads "Modify Booking at" followed by the property name; a
        // missing property gives an empty name.
        findViewById<CustomNavBarTwoLines>(R.id.nav_bar).subTitle = if (modifyMode) "Modify Booking at ${property?.name ?: ""}" else property?.name ?: ""
        findViewById<CustomNavBarTwoLines>(R.id.nav_bar).findViewById<ImageButton>(R.id.nav_bar_left_btn).setOnClickListener {
            finish()
            overridePendingTransition(R.anim.no_change, R.anim.slide_down_transition)
        }

    }

    /**
     * finish and the slide-down transition follow super so that back closes the screen with the
     * same animation as the close button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.no_change, R.anim.slide_down_transition)
    }


    /**
     * Sets or clears the given bits in the window's layout flags and writes the parameters back,
     * since changes to the attributes object take effect only after reassigning it. Example: flags
     * 0b0101 with bits 0b0100 turned off give 0b0001.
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
     * Does nothing unless at least one name field has non-blank text. Otherwise it hides the
     * keyboard, marks selectedPlayer as a Guest, stores both fields as typed (the other one may be
     * blank) and returns to the summary view.
     */
    fun saveVisitorBooking() {
        if (!findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_firstname).findViewById<EditText>(R.id.input).text.isNullOrBlank() || !findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_lastname).findViewById<EditText>(R.id.input).text.isNullOrBlank()) {
            hideKeyboardFrom(this, findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_firstname).findViewById<EditText>(R.id.input) )
            val currentPlayer = selectedPlayer
            currentPlayer.type = PlayerType.Guest
            currentPlayer.fname = findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_firstname).findViewById<EditText>(R.id.input).text.toString()
            currentPlayer.lname = findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_lastname).findViewById<EditText>(R.id.input).text.toString()
            selectedPlayer = currentPlayer
            updatePlayerNameOnEdited()
            hideEditModeContainer()
        }
    }

    /**
     * Shows the summary row and its tap-to-change button and hides the name inputs, the reverse of
     * changeToEditMode.
     */
    fun hideEditModeContainer() {
        findViewById<Button>(R.id.tap_to_change).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.edited_player).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.edit_player_view_cont).visibility = View.GONE
    }

}
