/*
 * Lets the user set or edit one player slot of a tee-time booking as themself, a club member or a
 * named guest, then shows that player's rentals, rate notes and price before the result goes back.
 * onCreate reads the launching intent's extras into fields, then builds the nav bar, wires the
 * buttons and creates one tab per player type. Each tab handler switches between a member search
 * view, a guest name form and a populated summary. selectedPlayer is the state every view reads,
 * while mePlayer, memberPlayer and visitorPlayer keep each tab's last choice so switching tabs
 * restores it. The caller gets result code 101 to delete or 102 to save, and both carry index.
 */
package com.ixnonia.golfscape.Activities

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat

import com.google.android.material.tabs.TabLayout
import com.ixnonia.golfscape.Adapter.MemberSearchAdapter
import com.ixnonia.golfscape.CustomView.AddRentalCell
import com.ixnonia.golfscape.CustomView.CustomInputFieldWithPlaceHolder
import com.ixnonia.golfscape.CustomView.CustomInputFieldWithoutPlaceHolder
import com.ixnonia.golfscape.CustomView.CustomNavBarTwoLines
import com.ixnonia.golfscape.CustomView.LoadingView
import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.Interface.AddRentalCellDelegate
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.GolfProperty
import com.ixnonia.golfscape.Model.Member
import com.ixnonia.golfscape.Model.PlayerType
import com.ixnonia.golfscape.Model.ResponseModel.GetBookingBreakdownResponse
import com.ixnonia.golfscape.Model.SelectedRentalItems
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler
import com.ixnonia.golfscape.convertToCurrencyName
import com.ixnonia.golfscape.getTextWithDifferentWeight
import com.ixnonia.golfscape.getTintedDrawable
import com.ixnonia.golfscape.hideKeyboardFrom
import com.ixnonia.golfscape.inflate

import java.util.ArrayList
import java.util.Locale

class PlayerDetail : AppCompatActivity(), AddRentalCellDelegate {

    /**
     * Must be non-null with a properyId before getBookingBreakdown runs. Elsewhere a null property
     * only gives an empty subtitle or an empty search id.
     */
    var property: GolfProperty? = null
    /**
     * Both ids default to 0 when the intent lacks them, and the recompute request sends them as
     * strings.
     */
    var teeTimeId: Int = 0
    var rateCardId: Int = 0
    /**
     * True when an existing booking is being modified. It picks the screen name logged in onResume
     * and the nav bar subtitle.
     */
    var modifyMode = false

    /**
     * Last member chosen on the Member tab, which tabSelectedMember restores into selectedPlayer.
     * It stays null until a member is set.
     */
    var memberPlayer: Member? = null
    /**
     * Last guest entered or picked. After saveVisitorBooking it is the same object as
     * visitorPlayerDefault, and tabSelectedForGuest and showGuesViewForEdit read it back.
     */
    var visitorPlayer: Member? = null
    var autoCompleteResponse: List<Member>? = null
    var autoCompleteStrings: MutableList<String> = mutableListOf()
    var autoCompleteDownloaded: Boolean = false
    /**
     * Mandatory extra, because onCreate throws if it is missing. It is passed to the recompute
     * call along with the booking's players.
     */
    var bookingNumber: String = ""
    /**
     * Read from the intent with default false, so the delete button stays disabled unless the
     * caller allows deletion.
     */
    var canDeletePlayer: Boolean = true

    /**
     * One tab is built per entry, in list order. An empty list leaves the selector with no tabs
     * and skips the first-view setup.
     */
    var playerTypes : ArrayList<PlayerType> = ArrayList()
    /**
     * The player being shown and edited. Every view method reads it, and the save button returns
     * it to the caller.
     */
    var selectedPlayer : Member = Member("","")
    /**
     * Position of this player in the caller's list. It is echoed back in both the delete and save
     * results.
     */
    var index :Int = 0
    var recently_played_members : ArrayList<Member> = ArrayList()
    var recently_played_guests : ArrayList<Member> = ArrayList()
    /**
     * Symbol and code are mandatory extras. currencyName is derived from the code in onCreate.
     */
    var currencySymbole: String = ""
    var currencyName: String = ""
    var currencyCode: String = ""
    /**
     * The logged-in user's player. It falls back to stored login data when the intent has none,
     * and tabSelectedMe copies it into selectedPlayer.
     */
    var mePlayer: Member = Member("","", PlayerType.Me)
    var visitorPlayerDefault: Member = Member("","", PlayerType.Guest)
    var mePlayerDefault: Member = Member("","", PlayerType.Me)
    /**
     * Players sent for the price recompute. getBookingBreakdown appends each added player before
     * sending the whole list.
     */
    var populatedPlayers: ArrayList<Member> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player_detail)

        // The !! reads of bookingNumber, currencySymbole and currencyCode make these extras
        // mandatory. A missing one throws before any view is wired.
        bookingNumber = intent.getStringExtra("bookingNumber")!!

        modifyMode = intent.getBooleanExtra("modifyMode",false)
        teeTimeId = intent.getIntExtra("teeTimeId", 0)
        rateCardId = intent.getIntExtra("rateCardId", 0)
        // Serializable extras use safe casts. A missing or mistyped one falls back to an empty
        // list or a blank Member instead of throwing.
        this.property = intent.getSerializableExtra("property") as? GolfProperty
        recently_played_members = intent.getSerializableExtra("recently_played_members") as? ArrayList<Member> ?:  ArrayList<Member>()
        recently_played_guests = intent.getSerializableExtra("recently_played_guests") as? ArrayList<Member> ?: ArrayList<Member>()
        currencySymbole = intent.getStringExtra("currencySymbole")!!
        currencyCode = intent.getStringExtra("currencyCode")!!
        selectedPlayer = intent.getSerializableExtra("selectedPlayer") as? Member ?: Member("","")
        mePlayer = intent.getSerializableExtra("mePlayer") as? Member ?: UserDefaultsHandler.getLoggedInMemberData(this)
        playerTypes = intent.getSerializableExtra("playerTypes") as? ArrayList<PlayerType> ?: ArrayList<PlayerType>()
        canDeletePlayer = intent.getBooleanExtra("canDeletePlayer",false)
        populatedPlayers = intent.getSerializableExtra("populatedPlayers") as? ArrayList<Member> ?: ArrayList<Member>()
            // Uses the name returned by convertToCurrencyName when there is one, otherwise the raw
            // currency code.
            var countryData = convertToCurrencyName(currencyCode, this)
        this.currencyName = countryData ?: currencyCode

        this.index = intent.getIntExtra("index", 0)
        this.visitorPlayerDefault = intent.getSerializableExtra("visitorPlayerDefault") as? Member ?: Member("","", PlayerType.Guest)

        // All extras, including index and visitorPlayerDefault, are read before these calls
        // because setupPlayerTypeController may already render selectedPlayer.
        setupNavBar()
        applyStyling()
        setupPlayerTypeController()
    }

    override fun onResume() {
        super.onResume()
        // Logs the screen under a modify name or a booking name, depending on modifyMode.
        if(modifyMode){
            LogHelper.LogScreen(this,this, null,"C: M: Player Details & Rentals","Club")
        }else{
            LogHelper.LogScreen(this,this, null,"C: B: Player Details & Rentals","Club")
        }
    }

    override fun onStart() {
        super.onStart()
        // The background flag is written by onTrimMemory when the UI is hidden. Returning to the
        // foreground with the flag set triggers a supported-version check handled by
        // ForceUpdateCallback.
        if (UserDefaultsHandler.getAppstateBackground(this@PlayerDetail)) {
            // Background
            APIgolfscape_.getSupportedAppVersion(this@PlayerDetail,android.os.Build.VERSION.SDK_INT.toString(),"2.0.7", ForceUpdateCallback(this@PlayerDetail))
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI leaves the screen, so it serves
        // as the went-to-background signal that onStart reads.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            UserDefaultsHandler.saveAppstateBackground(this@PlayerDetail, true)
        }
    }

    /**
     * Tints buttons with the stored accent colour and wires every button and key listener. It runs
     * once from onCreate, before the tabs are built.
     */
    fun applyStyling(){
        findViewById<Button>(R.id.save_player_btn).setBackgroundDrawable(getTintedDrawable(resources,R.drawable.cornered_8dp_white_color_,Color.parseColor(UserDefaultsHandler.getAccentColor(this))))
        // The forward arrow beside the guest name form commits the typed names.
        findViewById<ImageButton>(R.id.vistor_go_btn).setOnClickListener{
            saveVisitorBooking()
        }
        findViewById<ImageButton>(R.id.vistor_go_btn).setImageDrawable(getTintedDrawable(resources,R.drawable.ic_forward,Color.parseColor(UserDefaultsHandler.getAccentColor(this))))
        findViewById<Button>(R.id.show_all_rate_not_btn).setTextColor(Color.parseColor(UserDefaultsHandler.getAccentColor(this)))
        // Stays hidden until populateRateNote finds more than three includes.
        findViewById<Button>(R.id.show_all_rate_not_btn).visibility = View.GONE
        // Appends each include from the fourth (index 3) onward, using the medium_12_body_color
        // style, then hides the button. With 5 includes, indexes 3 and 4 are added. With 3 or
        // fewer the range 3..minus is empty and nothing is added.
        findViewById<Button>(R.id.show_all_rate_not_btn).setOnClickListener {
            if (selectedPlayer.includes != null) {

                val minus: Int = selectedPlayer.includes!!.size - 1
                var toal_count = 3
                for (i in 3..minus) {
                    val txt_view = TextView(this)
                    TextViewCompat.setTextAppearance(txt_view, R.style.medium_12_body_color)
                    txt_view.text = if (selectedPlayer.includes?.get(i) != null) selectedPlayer.includes!![i] else ""
                    findViewById<LinearLayout>(R.id.rate_note_content_container).addView(txt_view)

                    toal_count++
                    if (toal_count == 3) {
                        findViewById<Button>(R.id.show_all_rate_not_btn).visibility = View.VISIBLE
                        break;
                    }
                }
            }
            findViewById<Button>(R.id.show_all_rate_not_btn).visibility = View.GONE
        }
        findViewById<Button>(R.id.add_contact_btn).setTextColor(Color.parseColor(UserDefaultsHandler.getAccentColor(this)))
        // Opens the system contact picker limited to phone entries. Request code 300 is matched in
        // onActivityResult.
        findViewById<Button>(R.id.add_contact_btn).setOnClickListener {
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
            startActivityForResult(intent, 300)
        }
        // Result code 101 tells the caller to remove the player at index, and no player is
        // returned.
        if(this.canDeletePlayer) {
            findViewById<Button>(R.id.delete_player_btn).setOnClickListener {
                var intent = Intent()
                intent.putExtra("index", this.index)
                setResult(101, intent)
                this.finish()
                overridePendingTransition(R.anim.no_change, R.anim.slide_down_transition)

            }
        }else{
            // This branch attaches no click listener, and the button is dimmed to half opacity.
            findViewById<Button>(R.id.delete_player_btn).isClickable = false
            findViewById<Button>(R.id.delete_player_btn).alpha = 0.5F
        }
        // Result code 102 returns the edited selectedPlayer together with index. Save and delete
        // both close with the same slide-down transition.
        findViewById<Button>(R.id.save_player_btn).setOnClickListener {
            var intent = Intent()
            intent.putExtra("player",this.selectedPlayer)
            intent.putExtra("index", this.index)
            setResult(102, intent)
            this.finish()
            overridePendingTransition(R.anim.no_change,R.anim.slide_down_transition)

        }

        // Enter in the first-name field moves focus to the last-name field, and Enter in the
        // last-name field commits the guest.
        this.findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_firstname).findViewById<EditText>(R.id.input).setNextFocusDownId(R.id.guest_lastname)
        this.findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_firstname).findViewById<EditText>(R.id.input).setTag(100)
        // Only the key-up of Enter is consumed. The key-down and all other keys return false and
        // keep their default handling.
        this.findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_firstname).findViewById<EditText>(R.id.input).setOnKeyListener { v, keyCode, event -> // Enter key released
            if (keyCode == KeyEvent.KEYCODE_ENTER) if (event.action == KeyEvent.ACTION_UP) { // Perform action on key press
                this.findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_lastname).findViewById<EditText>(R.id.input).requestFocus()
                return@setOnKeyListener true
            }
            false
        }

        this.findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_lastname).findViewById<EditText>(R.id.input).setOnKeyListener { v, keyCode, event -> // Enter key released
            if (keyCode == KeyEvent.KEYCODE_ENTER) if (event.action == KeyEvent.ACTION_UP) { // Perform action on key press
                saveVisitorBooking()
                return@setOnKeyListener true
            }
            false
        }
    }


    /**
     * Handles only the contact picker's request code. Every result, handled or not, is still
     * passed on to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 300) { //A contact was picked, here data is the content URI
            // Any result that is not cancelled is treated as a pick. A result without a data URI
            // throws.
            if (resultCode != Activity.RESULT_CANCELED) {
                var uri = data?.data ?: throw NullPointerException()
                retrieveContactName(uri)

            }

        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    private fun contactPicked(data: Intent): String? {
        try {
            var name = ""
            val uri = data.data
            val cursor = contentResolver.query(uri!!, null, null, null, null)
            if (cursor != null) {
                cursor.moveToFirst()
                val nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                val pronamecolumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME)
                name = cursor.getString(nameIndex)
                var lastname: String = cursor.getString(pronamecolumn)
                this.findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_firstname).findViewById<EditText>(R.id.input).setText(name)
                this.findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_lastname).findViewById<EditText>(R.id.input).setText(lastname)
                saveVisitorBooking()
            }
            return name
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Reads the picked contact's display name, splits it on single spaces, fills the guest name
     * fields and then commits the guest. For "Al Bo Cy" the first name is Al, the last name is Bo,
     * and Cy is dropped. A one-word name fills only the first name, and a null cursor throws.
     */
    private fun retrieveContactName(uriContact: Uri) {

        val cursor = contentResolver.query(uriContact, null, null, null, null) ?: throw NullPointerException()

        if (cursor.moveToFirst()) {
            val displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
            if (displayName != null && displayName.isNotEmpty()) {
                var nameArray = displayName.split("( )".toRegex())
                if (nameArray.size > 1) {
                    this.findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_firstname).findViewById<EditText>(R.id.input).setText(nameArray[0])
                    // Each setText here is paired with inputChangedAutomatically on the same
                    // custom field. Keep that pairing when changing these fields.
                    this.findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_firstname).inputChangedAutomatically()
                    this.findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_lastname).findViewById<EditText>(R.id.input).setText(nameArray[1])
                    this.findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_lastname).inputChangedAutomatically()

                } else {
                    this.findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_firstname).findViewById<EditText>(R.id.input).setText(displayName)
                    this.findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_firstname).inputChangedAutomatically()

                }
            }

            // Runs whenever the cursor has a row, even when the name is empty. saveVisitorBooking
            // then returns early if both fields are still blank.
            saveVisitorBooking()

        }
        cursor.close()
    }

    /**
     * Builds the player-type tabs, selects the tab for selectedPlayer's type and renders its first
     * view. Then it styles the tabs and attaches the tab and search listeners.
     */
    fun setupPlayerTypeController(){
        findViewById<TabLayout>(R.id.player_type_selector).removeAllTabs()
        if (playerTypes.size > 0) {
            for (type in playerTypes) {
                if (type != null) {
                    var tab = findViewById<TabLayout>(R.id.player_type_selector).newTab()
                    tab.setText(type!!.descriptionForDisplay())
                    findViewById<TabLayout>(R.id.player_type_selector).addTab(tab)
                }
            }
            // indexOf gives -1 when the type is not in playerTypes. getTabAt then returns null,
            // and no tab is explicitly selected.
            var selectedIndex = playerTypes.indexOf(selectedPlayer.type)
            findViewById<TabLayout>(R.id.player_type_selector).getTabAt(selectedIndex)?.select()

            // The tab listener is added only after this point, so the initial selection does not
            // run the tab handlers. These firstSetup methods render the first view instead,
            // without animation.
            when (selectedPlayer.type) {
                PlayerType.Me -> firstSetupactivateYouView()
                PlayerType.Member -> firstSetupactivateMemberView()
                PlayerType.Guest -> firstSetupactivateGuestView()
            }
        }
        findViewById<TabLayout>(R.id.player_type_selector).isTabIndicatorFullWidth = true
        findViewById<TabLayout>(R.id.player_type_selector).tabRippleColor = null
        val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf(-android.R.attr.state_selected))
        val colors = intArrayOf(Color.parseColor(UserDefaultsHandler.getAccentColor(this)), resources.getColor(R.color.subColor))
        val tabTextColorList = ColorStateList(states,colors)
        findViewById<TabLayout>(R.id.player_type_selector).setTabTextColors(resources.getColor(R.color.lightGrayColor),Color.parseColor(UserDefaultsHandler.getAccentColor(this)))
        findViewById<TabLayout>(R.id.player_type_selector).setSelectedTabIndicatorColor(Color.parseColor(UserDefaultsHandler.getAccentColor(this)))

        findViewById<TabLayout>(R.id.player_type_selector).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab) {}

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Maps the upper-cased tab label back to a PlayerType through getPlayerType. The
                // labels come from descriptionForDisplay, so changing them affects this lookup.
                var tabValue = PlayerType.Me.getPlayerType(tab.text.toString().toUpperCase(Locale("en_us")))

                when(tabValue){
                    PlayerType.Me -> tabSelectedMe()
                    PlayerType.Member -> tabSelectedMember()
                    PlayerType.Guest -> tabSelectedForGuest()
                }
            }
        })
        this.findViewById<CustomInputFieldWithoutPlaceHolder>(R.id.member_search_bar).findViewById<EditText>(R.id.inputField).addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                // Every non-blank change to the member search text sends a search request for the
                // full text. Clearing the field brings back the recently played list.
                if (editable.toString().isNotBlank()) {
                    downloadAutoComplete(editable.toString())
                }else{
                    showOrHideRecentlyPlayedWithMember()
                }
            }
        })
    }

    /**
     * Restores the last guest, if any, into selectedPlayer. A guest with either name shows the
     * summary. Otherwise, or when selectedPlayer is still another type, the name form and recent
     * guests appear and the save bar is hidden.
     */
    fun tabSelectedForGuest(){
        if(visitorPlayer != null) selectedPlayer = visitorPlayer!!
        findViewById<LinearLayout>(R.id.member_view_cont).visibility = View.GONE
        findViewById<LinearLayout>(R.id.member_view_cont).alpha = 0.0F

            if (selectedPlayer.type == PlayerType.Guest) {
                if(selectedPlayer.fname != null && selectedPlayer.fname!!.isNotBlank()){
                    setupPopulatedView(true)
                }else if(selectedPlayer.lname != null && selectedPlayer.lname!!.isNotBlank()){
                    setupPopulatedView(true)
                }else{
                    findViewById<LinearLayout>(R.id.guest_view_cont).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.guest_view_cont).alpha = 1.0F

                    findViewById<RelativeLayout>(R.id.save_cont).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.save_cont).alpha = 0.0F

                    showOrHideRecentlyPlayedWithVisitor()
                }
            }else{
                findViewById<LinearLayout>(R.id.guest_view_cont).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.guest_view_cont).alpha = 1.0F

                findViewById<RelativeLayout>(R.id.save_cont).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.save_cont).alpha = 0.0F

                showOrHideRecentlyPlayedWithVisitor()
            }
    }

    /**
     * The Me tab needs no input. It always shows an animated summary for mePlayer.
     */
    fun tabSelectedMe(){
        this.selectedPlayer = mePlayer
        setupPopulatedView(true)
    }

    /**
     * Hides the total line first, then shows recent members and restores memberPlayer. A member
     * with a name shows the summary. Otherwise the member search view replaces the guest form and
     * the save bar is hidden.
     */
    fun tabSelectedMember(){
        updateTotalPrice(0.0)
        showOrHideRecentlyPlayedWithMember()
        if(this.memberPlayer!= null) this.selectedPlayer = this.memberPlayer!!

        if (selectedPlayer.type == PlayerType.Member) {
            if(selectedPlayer.fname != null && selectedPlayer.fname!!.isNotBlank()){
                setupPopulatedView(true)
            }else if(selectedPlayer.lname != null && selectedPlayer.lname!!.isNotBlank()){
                setupPopulatedView(true)
            }else{
                findViewById<LinearLayout>(R.id.guest_view_cont).visibility = View.GONE
                findViewById<LinearLayout>(R.id.guest_view_cont).alpha = 0.0F

                findViewById<LinearLayout>(R.id.member_view_cont).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.member_view_cont).alpha = 1.0F

                findViewById<RelativeLayout>(R.id.save_cont).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.save_cont).alpha = 0.0F
            }
        }else{
            findViewById<LinearLayout>(R.id.guest_view_cont).visibility = View.GONE
            findViewById<LinearLayout>(R.id.guest_view_cont).alpha = 0.0F

            findViewById<LinearLayout>(R.id.member_view_cont).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.member_view_cont).alpha = 1.0F

            findViewById<RelativeLayout>(R.id.save_cont).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.save_cont).alpha = 0.0F
        }
    }

    /**
     * Searches members of the current property, sending an empty string when there is no property
     * id. AutoCompleteCallback is built with this activity and the search text.
     */
    fun downloadAutoComplete(searchString: String) {

        APIgolfscape_.searchMembers(this@PlayerDetail, UserDefaultsHandler.getSessionId(this@PlayerDetail), this.property?.properyId ?: "", searchString, "en", AutoCompleteCallback(this, searchString))
    }

    /**
     * Shows the recent members list and its header when there are entries, otherwise hides both.
     * The search results share this list view, so calling this replaces any shown results. Tapping
     * a row passes the member on as a member pick.
     */
    fun showOrHideRecentlyPlayedWithMember(){
        if(recently_played_members.size > 0){
            findViewById<TextView>(R.id.recently_played_with_member_header).visibility = View.VISIBLE
            findViewById<CardView>(R.id.member_recently_played_container).visibility = View.VISIBLE
            findViewById<CardView>(R.id.member_recently_played_container).alpha = 1.0F
            findViewById<ListView>(R.id.member_recently_played_table).adapter = MemberSearchAdapter(this,recently_played_members, null)
            findViewById<ListView>(R.id.member_recently_played_table).setOnItemClickListener { parent, vew, position, id ->
                 var item = parent.getItemAtPosition(position) as Member
                playerelectedFromList(item,true)

            }

        }else{
            findViewById<TextView>(R.id.recently_played_with_member_header).visibility = View.GONE
            findViewById<CardView>(R.id.member_recently_played_container).visibility = View.GONE
            findViewById<CardView>(R.id.member_recently_played_container).alpha = 0.0F
        }
    }

    /**
     * Guest counterpart of the recent members list. Tapped rows are passed on with member set to
     * false.
     */
    fun showOrHideRecentlyPlayedWithVisitor(){
        if(recently_played_guests.size > 0){
            findViewById<TextView>(R.id.recently_played_with_visitor_header).visibility = View.VISIBLE
            findViewById<CardView>(R.id.visitor_recently_played_container).visibility = View.VISIBLE
            findViewById<CardView>(R.id.visitor_recently_played_container).alpha = 1.0F
            findViewById<ListView>(R.id.visitor_recently_played_table).adapter = MemberSearchAdapter(this,recently_played_guests, null)
            findViewById<ListView>(R.id.visitor_recently_played_table).setOnItemClickListener { parent, vew, position, id ->
                var item = parent.getItemAtPosition(position) as Member
                playerelectedFromList(item,false)

            }

        }else{
            findViewById<TextView>(R.id.recently_played_with_visitor_header).visibility = View.GONE
            findViewById<CardView>(R.id.visitor_recently_played_container).visibility = View.GONE
            findViewById<CardView>(R.id.visitor_recently_played_container).alpha = 0.0F
        }
    }

    /**
     * Shows search results in the recent members list view, hides its header and gives the adapter
     * searchString. Empty results fall back to the recently played members, or hide the list when
     * there are none.
     */
    fun populateRecommendation(data: ArrayList<Member>, searchString: String){
        if(data.size > 0){
            findViewById<TextView>(R.id.recently_played_with_member_header).visibility = View.GONE
            findViewById<CardView>(R.id.member_recently_played_container).visibility = View.VISIBLE
            findViewById<CardView>(R.id.member_recently_played_container).alpha = 1.0F
            findViewById<ListView>(R.id.member_recently_played_table).adapter = MemberSearchAdapter(this,data, searchString)
            findViewById<ListView>(R.id.member_recently_played_table).setOnItemClickListener { parent, vew, position, id ->
                var item = parent.getItemAtPosition(position) as Member
                playerelectedFromList(item,true)

            }
        }else{
            showOrHideRecentlyPlayedWithMember()
        }
    }

    /**
     * member is true for picks from a member list and false for picks from the recent guests list.
     */
    fun playerelectedFromList(selectedPlayer: Member, member: Boolean = true){
        // Hides the keyboard before the loading view covers the screen.
        hideKeyboardFrom(this,findViewById<LinearLayout>(R.id.populated_view))
        // The choice is stored only after the server accepts the recompute (see
        // PlayerSelectionBreakdownCallback): memberPlayer or visitorPlayer keeps it, so switching
        // tabs away and back restores the same person.
        findViewById<LoadingView>(R.id.loading_view).showLoadingView(PlayerSelectionAction(this, selectedPlayer, member))
    }

    /**
     * Appends addedplayer to populatedPlayers and sends the whole list for a price recompute. The
     * append lasts for the life of this screen, so every later call sends all players added so
     * far. A null property or properyId throws.
     */
    fun getBookingBreakdown(addedplayer: Member,hideLoading: Boolean = true, callback: (responseHandled: Boolean, response: GetBookingBreakdownResponse?, param2: String?) -> Unit){
        populatedPlayers.add(addedplayer)
        // hideLoading and callback are handed to BookingBreakdownCallback unchanged.
        APIgolfscape_.recomputeMembersBooking(this,UserDefaultsHandler.getSessionId(this),this.property!!.properyId!!,this.teeTimeId.toString(),this.rateCardId.toString(), populatedPlayers, currencyCode, ArrayList(), "en", bookingNumber, false, BookingBreakdownCallback(this, hideLoading, callback))

    }

    /**
     * Records the incoming player as mePlayer so later visits to the Me tab show it, then renders
     * its summary.
     */
    fun firstSetupactivateYouView(animated: Boolean = false){
        this.mePlayer = this.selectedPlayer
        setupPopulatedView(animated)
    }

    /**
     * A player with a members ID who is not Me counts as an already chosen member and is shown.
     * Otherwise the member search view appears. membersID must be non-null here, or the !! throws.
     */
    fun firstSetupactivateMemberView(animated: Boolean = false){

        if(!selectedPlayer.membersID!!.isNullOrBlank() && selectedPlayer.type != PlayerType.Me) {
            this.memberPlayer = this.selectedPlayer
            setupPopulatedView(animated)
        }else {
            showOrHideRecentlyPlayedWithMember()
            findViewById<LinearLayout>(R.id.member_view_cont).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.member_view_cont).alpha = 1.0F

            findViewById<LinearLayout>(R.id.guest_view_cont).visibility = View.GONE
            findViewById<LinearLayout>(R.id.guest_view_cont).alpha = 0.0F
        }
    }

    /**
     * A guest with either a first or last name is kept as visitorPlayer and shown. Otherwise the
     * empty name form and recent guests appear.
     */
    fun firstSetupactivateGuestView(animated: Boolean = false){
        if((selectedPlayer.fname != null && !selectedPlayer.fname!!.isNullOrBlank()) || (selectedPlayer.lname != null && !selectedPlayer.lname!!.isNullOrBlank())){
            this.visitorPlayer = this.selectedPlayer

            setupPopulatedView(animated)
        }else{
            showOrHideRecentlyPlayedWithVisitor()
            findViewById<LinearLayout>(R.id.guest_view_cont).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.guest_view_cont).alpha = 1.0F

        }

    }

    /**
     * Reopens the guest name form over the summary, prefilled from visitorPlayer when one exists.
     * The one-millisecond fade hides the save bar as soon as it starts.
     */
    fun showGuesViewForEdit(){
        if(visitorPlayer != null) {
            findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_firstname).findViewById<EditText>(R.id.input).setText(visitorPlayer?.fname ?: "")
            findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_lastname).findViewById<EditText>(R.id.input).setText(visitorPlayer?.lname ?: "")
        }
        findViewById<LinearLayout>(R.id.guest_view_cont).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.guest_view_cont).animate().alpha(1.0F).setDuration(1).setListener(object:AnimatorListenerAdapter(){
            override fun onAnimationStart(p0: Animator?) {
                super.onAnimationStart(p0)
                findViewById<RelativeLayout>(R.id.save_cont).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.save_cont).alpha = 0.0F
            }

            override fun onAnimationEnd(animation: Animator) {

            }
        })
    }

    /**
     * Reopens the member search view the same way. Unlike the guest form, it is not prefilled.
     */
    fun showMemberViewForEdit(){
        findViewById<LinearLayout>(R.id.member_view_cont).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.member_view_cont).animate().alpha(1.0F).setDuration(1).setListener(object:AnimatorListenerAdapter(){
            override fun onAnimationStart(p0: Animator?) {
                super.onAnimationStart(p0)
                findViewById<RelativeLayout>(R.id.save_cont).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.save_cont).alpha = 0.0F
            }

            override fun onAnimationEnd(animation: Animator) {

            }
        })
    }

    /**
     * Shows "Total of" plus the formatted sum of the player's price and rentalPrice, both
     * truncated to Int. For a price of 50 and rentalPrice 20.0 it formats 70. The line is hidden
     * when rentalPrice truncates to 0, as 0.9 does, and a missing player price counts as -1.
     */
    fun updateTotalPrice(rentalPrice: Double) {
        if (rentalPrice.toInt() > 0) {
            val priceWithOutTax = (this.selectedPlayer.price?.toInt() ?: -1) + rentalPrice.toInt()

            val totalAmount = GlobalFunctions.getTotalPrice(this,true, priceWithOutTax, currencySymbole = this.currencySymbole, currencyCode = this.currencyCode, symboleSize = R.dimen._10sp, symbolefont = findViewById<TextView>(R.id.tee_price).getTypeface(), valueSize = R.dimen._14sp, valuefont = findViewById<TextView>(R.id.tee_price).getTypeface())

            val price_label = getTextWithDifferentWeight(findViewById<TextView>(R.id.tee_price), "Total of ", R.dimen._14sp, findViewById<TextView>(R.id.tee_price).getTypeface(), "", R.dimen._14sp, findViewById<TextView>(R.id.tee_price).getTypeface())
            findViewById<TextView>(R.id.total_price_text).text = TextUtils.concat(price_label, totalAmount)
            findViewById<TextView>(R.id.total_price_text).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.total_price_text).visibility = View.GONE
        }
    }

    /**
     * Rebuilds the summary for selectedPlayer: name, type label, price, rental cells, selected
     * rentals and rate notes. Then it shows the save bar and hides whichever input view is open.
     * animated only decides which input view fades out, and each fade lasts one millisecond.
     */
    fun setupPopulatedView(animated: Boolean = false){
        findViewById<LinearLayout>(R.id.rental_container).removeAllViews()
        updateTotalPrice(0.0)
        findViewById<LinearLayout>(R.id.rental_content_container).removeAllViews()
        // Adds a space and the last name only when the last name is non-blank. By Kotlin string
        // templates, a null first name is rendered as the text null.
        findViewById<TextView>(R.id.player_name).text = "${selectedPlayer.fname}${if(selectedPlayer.lname.isNullOrBlank()) "" else  " ${selectedPlayer.lname}"}"
        // Members and Me show their type description followed by the members ID in brackets. Every
        // other type gets the fixed guest text with a leading space.
        findViewById<TextView>(R.id.player_type_label).text = if(selectedPlayer.type == PlayerType.Member || selectedPlayer.type == PlayerType.Me) "${selectedPlayer.type.descriptionForDisplay()} (${selectedPlayer.membersID})" else " (Member Guest)"
        val priceWithOutTax = selectedPlayer.price?.toInt() ?: -1

        val totalAmount = GlobalFunctions.getTotalPrice(this,true, priceWithOutTax, currencySymbole = this.currencySymbole, currencyCode = this.currencyCode, symboleSize = R.dimen._10sp, symbolefont = findViewById<TextView>(R.id.tee_price).getTypeface(), valueSize = R.dimen._14sp, valuefont = findViewById<TextView>(R.id.tee_price).getTypeface())
        findViewById<TextView>(R.id.tee_price).text = totalAmount
        // populateRentals already sets a total through updatePopulatedPlayerRental. The
        // updateTotalPrice call below runs last, so the shown total uses the quantity-weighted
        // rental price returned here.
        val rentalPrice = populateRentals()
        populateRateNote()
        updateTotalPrice(rentalPrice)

        // Tapping the summary reopens the member or guest input view. Me has no edit view, which
        // is also why the tap hint is hidden for Me.
        findViewById<View>(R.id.populated_section).setOnClickListener {
            if(selectedPlayer.type == PlayerType.Member){
                this.showMemberViewForEdit()
            }else if (selectedPlayer.type == PlayerType.Guest){
                this.showGuesViewForEdit()
            }
        }
        if(selectedPlayer.type != PlayerType.Me){
            findViewById<ConstraintLayout>(R.id.tap_to_modify_cont).visibility = View.VISIBLE
        }else{
            findViewById<ConstraintLayout>(R.id.tap_to_modify_cont).visibility = View.GONE
        }
        if(animated){

                // With only the member search open, this shows the summary and save bar, then
                // fades the member view out and sets it gone when the fade ends.
                if(findViewById<LinearLayout>(R.id.guest_view_cont).visibility == View.GONE && findViewById<LinearLayout>(R.id.member_view_cont).visibility != View.GONE){

                findViewById<RelativeLayout>(R.id.save_cont).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.save_cont).alpha = 1.0F
                findViewById<LinearLayout>(R.id.populated_view).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.populated_view).alpha = 1.0F


                findViewById<LinearLayout>(R.id.member_view_cont).animate().alpha(0.0F).setDuration(1).setListener(object: AnimatorListenerAdapter(){
                    override fun onAnimationEnd(animation: Animator) {
                        findViewById<LinearLayout>(R.id.member_view_cont).alpha = 0.0F
                        findViewById<LinearLayout>(R.id.member_view_cont).visibility = View.GONE
                    }
                } )
            }else if(findViewById<LinearLayout>(R.id.guest_view_cont).visibility != View.GONE && findViewById<LinearLayout>(R.id.member_view_cont).visibility == View.GONE){

                    // With only the guest form open, the same steps run, fading the guest form
                    // instead.
                    findViewById<RelativeLayout>(R.id.save_cont).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.save_cont).alpha = 1.0F
                    findViewById<LinearLayout>(R.id.populated_view).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.populated_view).alpha = 1.0F


                    findViewById<LinearLayout>(R.id.guest_view_cont).animate().alpha(0.0F).setDuration(1).setListener(object: AnimatorListenerAdapter(){
                        override fun onAnimationEnd(animation: Animator) {
                            findViewById<LinearLayout>(R.id.guest_view_cont).alpha = 0.0F
                            findViewById<LinearLayout>(R.id.guest_view_cont).visibility = View.GONE
                        }
                    } )
            }else{
                // When neither or both input views are visible, both are hidden at once without
                // fading.
                findViewById<LinearLayout>(R.id.guest_view_cont).visibility  = View.GONE
                findViewById<LinearLayout>(R.id.guest_view_cont).alpha = 0.0F

                findViewById<LinearLayout>(R.id.member_view_cont).visibility = View.GONE
                findViewById<LinearLayout>(R.id.member_view_cont).alpha = 0.0F

                findViewById<RelativeLayout>(R.id.save_cont).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.save_cont).alpha = 1.0F
                findViewById<LinearLayout>(R.id.populated_view).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.populated_view).alpha = 1.0F
            }
        }else{
            // Without animation, both input views are hidden immediately, as on first setup.
            findViewById<LinearLayout>(R.id.guest_view_cont).visibility = View.GONE
            findViewById<LinearLayout>(R.id.guest_view_cont).alpha = 0.0F
            findViewById<LinearLayout>(R.id.member_view_cont).visibility = View.GONE
            findViewById<LinearLayout>(R.id.member_view_cont).alpha = 0.0F
            findViewById<RelativeLayout>(R.id.save_cont).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.save_cont).alpha = 1.0F
            findViewById<LinearLayout>(R.id.populated_view).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.populated_view).alpha = 1.0F
        }
    }

    /**
     * Adds one AddRentalCell per rental item offered to the player, with the matching selected
     * rental if any. It returns the sum of quantity times item price over the selected ones, so
     * two at 15.0 plus one at 10.0 gives 40.0. A missing quantity counts as 0 and a missing item
     * price as 1.0.
     */
    fun populateRentals():Double{
        var price :Double = 0.0
        if(selectedPlayer.rentalItems?.size ?: 0 > 0) {
            findViewById<LinearLayout>(R.id.rental_content_container).removeAllViews()

            for(total_rentals in 0..selectedPlayer.rentalItems!!.size - 1){
                var rentalItem = selectedPlayer.rentalItems!![total_rentals]
                // selectedPlayer.rentals must be non-null whenever rentalItems is non-empty.
                // Selected rentals are matched by their id against rentalmasterId.
                var filteredSelectedRentals = this.selectedPlayer.rentals!!.filter { selectedRental -> selectedRental.id == rentalItem.rentalmasterId }
                var cell = AddRentalCell(this, this, rentalItem, if (filteredSelectedRentals.isNotEmpty()) filteredSelectedRentals.first() else null, this.currencySymbole)
                // Cells are tagged 100, 200, 300 and so on, and indexed from 1, in list order.
                cell.tag = (total_rentals + 1) * 100

                cell.index = total_rentals + 1
                findViewById<LinearLayout>(R.id.rental_content_container).addView(cell)
                if(filteredSelectedRentals.isNotEmpty()) price += ((filteredSelectedRentals.first().qty?.toDouble() ?: 0.0)) * (rentalItem?.price?.toDouble() ?: 1.0)
            }
            findViewById<LinearLayout>(R.id.rentals_container).visibility = View.VISIBLE
            // Also rebuilds the rows that summarise the selected rentals.
            this.updatePopulatedPlayerRental()
        }else{
            findViewById<LinearLayout>(R.id.rental_content_container).removeAllViews()
            findViewById<LinearLayout>(R.id.rentals_container).visibility = View.GONE
        }
        return price
    }

    fun populateRateNote(){
        // At most three includes are shown at first. Reaching the third reveals the show-all
        // button when there are more.
        if(this.selectedPlayer.includes?.size ?: 0 > 0){
            // Clearing first keeps repeated calls from stacking the same notes.
            findViewById<LinearLayout>(R.id.rate_note_content_container).removeAllViews()
            this.selectedPlayer.includes?.let {includes ->
                var toal_count = 0

                for(total in includes){
                    var txt_view = TextView(this)
                    TextViewCompat.setTextAppearance(txt_view, R.style.list_style_small)
                    txt_view.text = total

                    findViewById<LinearLayout>(R.id.rate_note_content_container).addView(txt_view)
                    toal_count++
                    if(toal_count == 3){
                        if (includes.size > 3) findViewById<Button>(R.id.show_all_rate_not_btn).visibility = View.VISIBLE

                        break;
                    }
                }
            }
            findViewById<LinearLayout>(R.id.rate_note_container).visibility = View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.rate_note_content_container).removeAllViews()
            findViewById<LinearLayout>(R.id.rate_note_container).visibility = View.GONE
        }
    }

    /**
     * Delegate callback from AddRentalCell, which receives this activity as its delegate. A rental
     * already selected is removed when count is 0, or else replaced by selectedRentalItem. A
     * rental not yet selected is appended. Ids are compared after converting to Int, and only
     * changes with count above 0 are logged.
     */
    override fun addedRental(count: Int,index: Int,rental_id: Int,selectedRentalItem: SelectedRentalItems){
        // selectedPlayer.rentals must be non-null here. The list is edited in place and then
        // assigned back to the same player.
        var existingRentals = this.selectedPlayer!!.rentals
        var filteredRentals = existingRentals!!.filter { s -> s.id?.toInt() == rental_id }
        if(filteredRentals.isNotEmpty()){
            val rentalIndex = existingRentals.indexOf(filteredRentals.first())
            if(count == 0){
                existingRentals.removeAt(rentalIndex)
            }else{
                existingRentals.set(rentalIndex,selectedRentalItem)
            }
            updatePopulatedPlayerRental()
        }else{
            existingRentals.add(selectedRentalItem)
            this.updatePopulatedPlayerRental()
        }
        this.selectedPlayer.rentals = existingRentals
        if(count > 0) {
            LogHelper.member_add_rental(this)
        }
    }

    /**
     * Rebuilds one row per selected rental, showing quantity x name and the formatted price. It
     * then updates the total with the sum of the rentals' own price fields, which, unlike
     * populateRentals, are not multiplied by quantity.
     */
    fun updatePopulatedPlayerRental(){
        findViewById<LinearLayout>(R.id.rental_container).removeAllViews()
        var price:Double = 0.0
        for (selRental in this.selectedPlayer.rentals!!) {
            var rentalRow = inflate(this, R.layout.rental_display_cell, false)
            findViewById<LinearLayout>(R.id.rental_container).addView(rentalRow)

            var titleView = rentalRow.findViewById<View>(R.id.rental_desc) as TextView
            titleView.text = "${selRental.qty}x ${selRental.name}"

            var priceView = rentalRow.findViewById<TextView>(R.id.rental_val)
            // A missing price is formatted as -1 but added to the sum as 0.
            val priceWithOutTax = selRental.price?.toInt() ?: -1
            val totalAmount = GlobalFunctions.getTotalPrice(this,true, priceWithOutTax, currencySymbole = this.currencySymbole, currencyCode = this.currencyCode, symboleSize = R.dimen._10sp, symbolefont = priceView.getTypeface(), valueSize = R.dimen._14sp, valuefont = priceView.getTypeface())
            priceView.text = totalAmount
            price += (selRental.price?.toDouble() ?: 0.0)

        }
        this.updateTotalPrice(price)
    }

    /**
     * Sets the status bar by API level. 19 to 20 get a translucent, laid-out-fullscreen bar, 21
     * gets the accent colour, and 23 and above get the background colour with translucency
     * cleared. API 22 matches none of the branches.
     */
    fun setupNavBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            this.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
            this.window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            this.window.statusBarColor = resources.getColor(R.color.backgroundColor);
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            this.window.statusBarColor = Color.parseColor(UserDefaultsHandler.getAccentColor(this))
        }
        // The left nav button becomes a close button. It finishes with the same slide-down
        // transition as the other exits, without setting a result.
        findViewById<CustomNavBarTwoLines>(R.id.nav_bar).findViewById<ImageButton>(R.id.nav_bar_left_btn).setImageDrawable(resources.getDrawable(R.drawable.close_rounded))
        findViewById<CustomNavBarTwoLines>(R.id.nav_bar).subTitle = (if(modifyMode) "Modify Booking at ${property?.name.orEmpty()}" else "${property?.name.orEmpty()}")
        findViewById<CustomNavBarTwoLines>(R.id.nav_bar).findViewById<ImageButton>(R.id.nav_bar_left_btn).setOnClickListener {
            this.finish()
            overridePendingTransition(R.anim.no_change,R.anim.slide_down_transition)

        }
    }

    /**
     * Finishes after the default back handling so that the slide-down transition is applied.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.no_change,R.anim.slide_down_transition)
    }

    /**
     * Sets or clears bits in the window's layout flags, then writes the attributes back. With
     * flags 0x10 and bits 0x04, on gives 0x14 and off leaves 0x10.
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
     * Commits the guest form. It does nothing when both names are blank. Otherwise it hides the
     * keyboard, writes the names into visitorPlayerDefault and shows the summary.
     */
    fun saveVisitorBooking(){
        if(this.findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_firstname).findViewById<EditText>(R.id.input).text.isNullOrBlank() && this.findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_lastname).findViewById<EditText>(R.id.input).text.isNullOrBlank()){
            return
        }
        hideKeyboardFrom(this,this.findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_firstname).findViewById<EditText>(R.id.input))
        this.visitorPlayerDefault.type = PlayerType.Guest
        this.visitorPlayerDefault.fname = this.findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_firstname).findViewById<EditText>(R.id.input).text.toString()
        this.visitorPlayerDefault.lname = this.findViewById<CustomInputFieldWithPlaceHolder>(R.id.guest_lastname).findViewById<EditText>(R.id.input).text.toString()

        // visitorPlayer and selectedPlayer now refer to the same object as visitorPlayerDefault,
        // so a later change to any one of them shows in all three.
        this.visitorPlayer = this.visitorPlayerDefault
        this.selectedPlayer = visitorPlayer!!
        setupPopulatedView(true)
    }
}
