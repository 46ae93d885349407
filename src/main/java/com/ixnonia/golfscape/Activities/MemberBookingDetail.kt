/*
 * Drives the screen where a member picks the players for one tee-time booking and sees the price
 * before continuing. onCreate reads the property, tee time, rate card, player count, date and hole
 * from intent extras (plus the original booking in modify mode) and sends the player list to
 * APIgolfscape_.recomputeMembersBooking through getBookingBreakdown. Filled players live in two
 * places: the populatedPlayers list, indexed by list position, and the invitedPlayers map, keyed
 * by adapter position. Adapter callbacks and results from PlayerDetail (101 delete, 102 add/edit)
 * or the date/time screens (301) change those collections, rebuild BookingDetailAdapter and
 * request a fresh breakdown. The continue button is enabled only when the last recompute did not
 * fail and every requested slot is filled.
 */
package com.ixnonia.golfscape.Activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.Adapter.BookingDetailAdapter
import com.ixnonia.golfscape.CustomView.UnpopulatedPlayerCell
import com.ixnonia.golfscape.Interface.BookingDetailInterface
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.GolfProperty
import com.ixnonia.golfscape.Model.Member
import com.ixnonia.golfscape.Model.PlayerType
import com.ixnonia.golfscape.Model.ResponseModel.GetBookingBreakdownResponse
import com.ixnonia.golfscape.Model.ResponseModel.GetTeeTimeMembersResponse
import com.ixnonia.golfscape.Model.SlotType
import com.ixnonia.golfscape.Model.TeeTimeHole
import com.ixnonia.golfscape.Model.TeeTimeModel
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.UserDefaultsHandler
import com.ixnonia.golfscape.convertToCurrencySymbole
import com.ixnonia.golfscape.getDayNumberSuffix
import com.ixnonia.golfscape.getTintedDrawable
import com.ixnonia.golfscape.inflate
import com.ixnonia.golfscape.settextWithDifferentWeight
import kotlinx.android.synthetic.main.activity_member_booking_detail.*
import java.util.Date

/**
 * Implements BookingDetailInterface, so the adapter built from this activity calls back into
 * deletePlayer, editPlayer, addMemberPlayer, addGuestPlayer and hightlightedCell.
 */
class MemberBookingDetail : AppCompatActivity(), BookingDetailInterface {
    /**
     * Toggle views inflated by setupInviteUI. They stay null when inviting is disabled or in
     * modify mode, so the null-safe calls in setStyleActive then do nothing.
     */
    var invitePlayers : View? = null
    var bookForPlayers : View? = null
    /**
     * Read from the "modifyMode" extra. It sends the date and tee taps to screens started for a
     * result, hides the invite toggle, changes the logged screen name and nav subtitle, and makes
     * continue depend on changeDetected.
     */
    var modifyMode = false
    var property: GolfProperty? = null
    var teeTime: TeeTimeModel? = null
    /**
     * Assigned from getIntExtra with a -1 default, so it is non-null after onCreate. A 301 result
     * can set it to null when that result carries no Intent.
     */
    var rateCardId: Int? = null
    /**
     * Number of slots the booking should hold, including empty placeholder rows. It can be larger
     * than populatedPlayers.size + invitedPlayers.size. The continue and price logic compares
     * against that sum.
     */
    var numberOfPlayers = 0
    /**
     * Filled, non-invited players in display order. editPlayer and the 101/102 results treat an
     * adapter index below its size as an index into this list.
     */
    var populatedPlayers: ArrayList<Member> = ArrayList()
    var adapter: BookingDetailAdapter? = null
    var selectedHole: TeeTimeHole? = null
    var selectedDate : Date = Date()
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Adapter position of the placeholder cell currently highlighted, or null. hightlightedCell
     * un-highlights the previous one before storing the new value.
     */
    var highlightedCell : Int? = null
    var teeData : GetTeeTimeMembersResponse? = null
    var currencyCode = ""
    var currencySymbol = ""
    var bookingBreakdownResponse : GetBookingBreakdownResponse? = null
    var canDelete = true
    var appliedPolicyText = ""
    var bookingNumber = ""
    var cancellationPolicyText = ""
    /**
     * Stays none unless setupInviteUI shows the toggle, which starts it at bookForPlayers. It is
     * passed to every adapter build, and recompute sends it as the invite flag.
     */
    var bookingStyle = BookingStyle.none
    /**
     * Invited players keyed by adapter position, not list index. Keys are renumbered after a
     * delete so that later entries close the gap.
     */
    var invitedPlayers = mutableMapOf<Int, Member>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_booking_detail)
        currencyCode = intent.getStringExtra("currencyCode") ?: ""
        if (currencyCode.isBlank()) {
            currencyCode = UserDefaultsHandler.getCurrency(this)
        }
        property = intent.getSerializableExtra("property") as? GolfProperty
        teeTime = intent.getSerializableExtra("teetime") as? TeeTimeModel
        rateCardId = intent.getIntExtra("rateCardId", -1)
        numberOfPlayers = intent.getIntExtra("numberOfPlayer", -1)
        selectedDate = (intent.getSerializableExtra("date") as? Date) ?: Date()
        selectedHole = intent.getSerializableExtra("selectedHole") as? TeeTimeHole
        bookingNumber = intent.getStringExtra("bookingNumber") ?: ""
        appliedPolicyText = intent.getStringExtra("appliedPolicyText") ?: ""
        cancellationPolicyText = intent.getStringExtra("cancellationPolicyText") ?: ""
        populatedPlayers = intent.getSerializableExtra("populatedPlayers") as? ArrayList<Member> ?: ArrayList()
        currencySymbol = convertToCurrencySymbole(currencyCode, this) ?: currencyCode

        // Comes from the app settings and defaults to false. It decides whether PlayerType.Member
        // is offered in PlayerDetail, and it is passed to each adapter build.
        bookForOtherMembers = UserDefaultsHandler.getAppSettings(this)?.book_other_members ?: false
        modifyMode = intent.getBooleanExtra("modifyMode", false)
        bookingPopulatedPlayers = intent.getSerializableExtra("bookingPopulatedPlayers") as? ArrayList<Member> ?: ArrayList()
        bookingTeeTime = intent.getSerializableExtra("bookingTeeTime") as? TeeTimeModel
        bookedDate= intent.getSerializableExtra("bookedDate") as? Date
        bookingNumberOfPlayers = intent.getIntExtra("bookingNumberOfPlayers", 0)
        pay_at_course = intent.getBooleanExtra("pay_at_course", false)
        only_pay_at_course = intent.getBooleanExtra("only_pay_at_course", false)
        // Styling and click listeners are set before the required-extras check, so they are
        // already in place even when onCreate returns early below.
        applyStyling()

        // If a required extra is missing, the nav bar, invite toggle, list and breakdown are
        // skipped, and the screen shows only its styled controls.
        if (!isAllRequiredPropertySet()) {
            return
        }

        setupNavBar()
        setupInviteUI()

        // The add button is shown while the tee time has more AVAILABLE_SLOT entries than
        // requested players. With 4 open slots, 2 players leaves 2 and shows it, and 4 players
        // leaves 0 and hides it. Unlike enabelDiabelAddPlayer, this check gives no modify-mode
        // credit.
        if ((teeTime?.booked?.count { it.slot_type == SlotType.AVAILABLE_SLOT.descriptionInt() } ?: 0) - numberOfPlayers > 0) {
            add_player_btn.visibility = View.VISIBLE
        } else {
            add_player_btn.visibility = View.GONE
        }

        linearLayoutManager = LinearLayoutManager(this)
        booking_detail_list.layoutManager = linearLayoutManager

        // With no players passed in, the logged-in member fills the first slot. Its price is
        // cleared so that the breakdown supplies it.
        if (populatedPlayers.size == 0) {
            val player = UserDefaultsHandler.getLoggedInMemberData(this)
            player.price = null
            populatedPlayers.add(player)
        }


        // The adapter is built only after the first breakdown returns (the breakdown callback
        // reloads the table), so the list stays empty until then.
        getBookingBreakdown(!modifyMode, true, MemberBookingDetailOnCreateCallback(this))

    }

    /**
     * Builds the two-button toggle from the hole-selector layout only when invite_enabled is set
     * and this is not a modification. Otherwise the container is hidden and bookingStyle remains
     * none.
     */
    fun setupInviteUI() {
        val appSettings = UserDefaultsHandler.getAppSettings(this)
        if (appSettings?.invite_enabled == true && !modifyMode) {
            bookForPlayers = inflate(this, R.layout.sample_hole_selector_button)
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.weight = 0F
            bookForPlayers?.layoutParams = params
            bookForPlayers?.setPadding(resources.getDimensionPixelSize(R.dimen._5dp),resources.getDimensionPixelSize(R.dimen._5dp),resources.getDimensionPixelSize(R.dimen._5dp),resources.getDimensionPixelSize(R.dimen._5dp))
            bookForPlayers?.findViewById<TextView>(R.id.label)?.text = BookingStyle.bookForPlayers.descriptionShort()
            bookForPlayers?.findViewById<ImageView>(R.id.icon)?.visibility = View.GONE
            invite_container.addView(bookForPlayers)
            bookForPlayers?.setOnClickListener {
                bookingTypeToggel(BookingStyle.bookForPlayers)
            }


            invitePlayers = inflate(this, R.layout.sample_hole_selector_button)
            val params1 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params1.weight = 0F
            invitePlayers?.layoutParams = params1
            invitePlayers?.setPadding(resources.getDimensionPixelSize(R.dimen._5dp),resources.getDimensionPixelSize(R.dimen._5dp),resources.getDimensionPixelSize(R.dimen._5dp),resources.getDimensionPixelSize(R.dimen._5dp))
            invitePlayers?.findViewById<TextView>(R.id.label)?.text = BookingStyle.invite.descriptionShort()
            invitePlayers?.findViewById<ImageView>(R.id.icon)?.visibility = View.GONE
            invite_container.addView(invitePlayers)
            invitePlayers?.setOnClickListener {
                bookingTypeToggel(BookingStyle.invite)
            }
            setStyleActive(BookingStyle.bookForPlayers)
            bookingStyle = BookingStyle.bookForPlayers

        } else {
            invite_container.visibility = View.GONE
        }
    }

    /**
     * Does nothing if the style is already active. Both branches rewrite the player collections
     * before the recompute, so the server sees the converted lists.
     */
    fun bookingTypeToggel(type : BookingStyle) {
        if (type != bookingStyle) {
            setStyleActive(type)
            bookingStyle = type
            // empty invited players to populated players
            if (type == BookingStyle.bookForPlayers && invitedPlayers.isNotEmpty()) {
                // Invited players are appended after the existing populated players, and their
                // invited flag is cleared.
                invitedPlayers.values.forEach {
                    it.invitedPlayer = false
                    populatedPlayers.add(it)
                }
                invitedPlayers = mutableMapOf<Int, Member>()
            } else if (type == BookingStyle.invite) {
                //convert to invited players
                var i = 3
                // Each Member-type player moves into invitedPlayers with keys starting at 3, and
                // only Me players stay in the list. For example, [Me, A(Member), B(Guest),
                // C(Member)] becomes {3:A, 4:C} plus [Me]; guest B is kept in neither collection.
                populatedPlayers.filter { it.type == PlayerType.Member }.forEach {
                    it.invitedPlayer = true
                    invitedPlayers[i] = it
                    i++
                }
                // remove other populated players
                val mePlayers = populatedPlayers.filter { it.type == PlayerType.Me }
                populatedPlayers.clear()
                populatedPlayers.addAll(mePlayers)
            }
            loading_view.showLoadingView {
                getBookingBreakdown(true, true, BookingTypeToggelCallback)
            }
        }
    }

    /**
     * The active button gets the bordered background and the accent text colour. The other button
     * gets the placeholder text colour and no background.
     */
    fun setStyleActive(type : BookingStyle) {
        if (type == BookingStyle.bookForPlayers) {
            bookForPlayers?.background = resources.getDrawable(R.drawable.hole_selector_border_active)
            bookForPlayers?.findViewById<TextView>(R.id.label)?.setTextColor(Color.parseColor(UserDefaultsHandler.getAccentColor(this, false)))

            invitePlayers?.findViewById<TextView>(R.id.label)?.setTextColor(resources.getColor(R.color.placeHolderColor))
            invitePlayers?.background = null
        } else {
            invitePlayers?.background = resources.getDrawable(R.drawable.hole_selector_border_active)
            invitePlayers?.findViewById<TextView>(R.id.label)?.setTextColor(Color.parseColor(UserDefaultsHandler.getAccentColor(this, false)))

            bookForPlayers?.findViewById<TextView>(R.id.label)?.setTextColor(resources.getColor(R.color.placeHolderColor))
            bookForPlayers?.background = null
        }
    }

    override fun onStart() {
        super.onStart()
        // The flag is set by onTrimMemory when the UI is hidden. It triggers a supported-version
        // check with the SDK level and a version string, and the result goes to the callback
        // object.
        if (UserDefaultsHandler.getAppstateBackground(this)) {
            APIgolfscape_.getSupportedAppVersion(this, Build.VERSION.SDK_INT.toString(), "2.0.7", MemberBookingDetailOnStartCallback(this))
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)

        // TRIM_MEMORY_UI_HIDDEN means every UI of the process has gone out of view. It records
        // that the app went to the background, which onStart reads.
        if (level == TRIM_MEMORY_UI_HIDDEN ) {
            UserDefaultsHandler.saveAppstateBackground(this, true)
        }
    }

    override fun onResume() {
        super.onResume()

        // The screen name differs between modifying a booking and making a new one.
        if (modifyMode) {
            LogHelper.LogScreen(this,this, null, "C: M: Booking Options", "Club")
        } else {
            LogHelper.LogScreen(this,this, null, "C: B: Booking Options", "Club")
        }

    }

    fun applyStyling() {

        // The button starts disabled. validateForContinueBtn enables it later, once a breakdown
        // succeeds and every slot is filled.
        setContinueButtonDisabeled()
        cancellation_policy_btn.setTextColor(Color.parseColor(UserDefaultsHandler.getAccentColor(this)))
        cancellation_policy_btn.setOnClickListener {
            val cancellationPolicyActivity = Intent(this@MemberBookingDetail, CancellationPolicyActivity::class.java)
            cancellationPolicyActivity.putExtra("cancellation_policy", cancellationPolicyText)
            cancellationPolicyActivity.putExtra("property", property)
            cancellationPolicyActivity.putExtra("modifyMode", modifyMode)
            startActivity(cancellationPolicyActivity)
            overridePendingTransition(R.anim.slide_up_transition, R.anim.no_change)
        }
        // Shows the applied policy text when present, otherwise the generic label.
        cancellation_policy_btn.text = if (appliedPolicyText.isNotBlank()) appliedPolicyText else "Cancellation Policy"
        continue_button.setOnClickListener {
            continueTapped()
        }
        setContinueButtonDisabeled()
        add_player_btn.label?.setTextColor(Color.parseColor(UserDefaultsHandler.getAccentColor(this)))
        add_player_btn.label?.text = resources.getString(R.string.add_player)
        add_player_btn.setOnClickListener {
            addPlayer()
        }
        tee_sheet_date.setOnClickListener {
            // In modify mode the date picker is started for a result (request 201) with the
            // original booking's date, tee time, players and number. Its selection comes back
            // through the 301 branch of onActivityResult.
            if (modifyMode) {
                val dateSelectorWindow = Intent(this@MemberBookingDetail, SelectDateActivity::class.java)
                dateSelectorWindow.putExtra("property", property)
                dateSelectorWindow.putExtra("bookedDate", bookedDate)
                dateSelectorWindow.putExtra("bookedTeeTimeModel", bookingTeeTime)
                dateSelectorWindow.putExtra("selectedHole", selectedHole)
                dateSelectorWindow.putExtra("modifyMode", true)
                dateSelectorWindow.putExtra("bookingTeeTimeId", bookingTeeTime?.id)
                dateSelectorWindow.putExtra("bookingPopulatedPlayers", bookingPopulatedPlayers)
                dateSelectorWindow.putExtra("bookingNumber", bookingNumber)
                startActivityForResult(dateSelectorWindow, 201)
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            } else {
                // FLAG_ACTIVITY_CLEAR_TOP brings back an existing date screen in this task and
                // closes the activities above it, including this one.
                val dateSelectorWindow = Intent(this@MemberBookingDetail, SelectDateActivity::class.java)
                dateSelectorWindow.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                dateSelectorWindow.putExtra("property", property)
                startActivity(dateSelectorWindow)
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
            }
        }
        tee_sheet_selected_tee.setOnClickListener {
            // The same modify-mode hand-off as the date tap, but it opens the tee-time picker with
            // the calendar forced open.
            if (modifyMode) {
                val dateSelectorWindow = Intent(this@MemberBookingDetail, SelectTeeTimeActivity::class.java)
                dateSelectorWindow.putExtra("property", property)
                dateSelectorWindow.putExtra("bookedDate", bookedDate)
                dateSelectorWindow.putExtra("selectedDate", bookedDate)
                dateSelectorWindow.putExtra("bookedTeeTimeModel", bookingTeeTime)
                dateSelectorWindow.putExtra("selectedHole", selectedHole)
                dateSelectorWindow.putExtra("modifyMode", true)
                dateSelectorWindow.putExtra("bookingTeeTimeId", bookingTeeTime?.id)
                dateSelectorWindow.putExtra("bookingPopulatedPlayers", bookingPopulatedPlayers)
                dateSelectorWindow.putExtra("bookingNumber", bookingNumber)
                dateSelectorWindow.putExtra("forceCAlendarOpen", true)
                startActivityForResult(dateSelectorWindow, 201)
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)

            } else {
                // Outside modify mode, this screen closes with result code 202 so that the screen
                // that opened it can handle the tee change.
                val intent = Intent()
                setResult(202, intent)
                this.finish()
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
            }
        }
    }

    /**
     * Adds one slot. If that leaves more slots than filled players, it first tries to refill from
     * the stored deleted members.
     */
    fun addPlayer() {
        numberOfPlayers += 1

        updateSelectedDateDisplay()
        if (numberOfPlayers > populatedPlayers.size) {//need to find previous selected players in the deleted list
            if (UserDefaultsHandler.getDeletedMembers(this).size > 0) {
                var reloaded = false
                for (deletedMember in UserDefaultsHandler.getDeletedMembers(this)) {
                    // A deleted member counts as already present if any filled player matches it
                    // by first plus last name, by membersID or by fullName.
                    val tmpPlayer = populatedPlayers.filter { pl -> (pl.fname == deletedMember.fname && pl.lname == deletedMember.lname) || pl.membersID == deletedMember.membersID || pl.fullName == deletedMember.fullName }
                    if (tmpPlayer.size == 0 ) {
                        populatedPlayers.add(deletedMember)
                        reloaded = true
                    }
                    // Stops as soon as every slot is filled. For example, with 3 slots, 2 players
                    // and deleted members [X already present, Y], X is skipped, Y is added and the
                    // loop ends.
                    if (numberOfPlayers == populatedPlayers.size) {
                        break
                    }

                }
                // A breakdown is requested only if a member was restored, because only then did
                // the player list change. Otherwise the price and button are just re-evaluated.
                if (reloaded) {
                    loading_view.showLoadingView {
                        getBookingBreakdown(true, true, AddPlayerCallback)
                    }
                } else {
                    validateForContinueBtn(false)
                    updateTotalPrice()
                }
            } else {
                validateForContinueBtn(false)
                updateTotalPrice()
            }
        } else {
            validateForContinueBtn(false)
            updateTotalPrice()
        }
        // The adapter is rebuilt at once with the new slot count, before any recompute started
        // above returns.
        adapter = BookingDetailAdapter(bookForOtherMembers, this, currencySymbol, numberOfPlayers, populatedPlayers, this, getAdapterHeader(), bookingStyle, invitedPlayers)
        booking_detail_list.adapter = adapter
        // Same remaining-slot rule as enabelDiabelAddPlayer, including the credit for the original
        // booking's players.
        var enable = (teeTime?.booked?.count { it.slot_type == SlotType.AVAILABLE_SLOT.descriptionInt() } ?: 0) - numberOfPlayers
        if (modifyMode) {
            if (teeTime?.id == bookingTeeTime?.id) {
                enable += bookingNumberOfPlayers
            }
        }
        if (enable > 0) {
            add_player_btn.visibility = View.VISIBLE
        } else {
            add_player_btn.visibility = View.GONE
        }
        validateForContinueBtn(false)
    }

    /**
     * Returns a map from adapter position to section header text. Position 0 is always "Ready to
     * Book". When slots remain unfilled, a second header goes at populatedPlayers.size + 1; for
     * example, 2 filled of 4 gives {0: Ready to Book, 3: Specify Players}, or "Invite Players" in
     * invite mode.
     */
    fun getAdapterHeader() : MutableMap<Int, String> {
        var dictionaryData = mutableMapOf<Int, String>()
        if (populatedPlayers.size == numberOfPlayers) {

            dictionaryData[0] = "Ready to Book"
        } else {
            dictionaryData[0] = "Ready to Book"
            if (bookingStyle == BookingStyle.invite) {
                dictionaryData[populatedPlayers.size + 1] = "Invite Players"
            } else {
                dictionaryData[populatedPlayers.size + 1] = "Specify Players"
            }
        }
        return dictionaryData
    }


    /**
     * Only the slot count drops, and the index is not used. The lists are left as they are, and
     * the adapter is rebuilt with the smaller count.
     */
    override fun deletePlayer(index: Int) {
        numberOfPlayers -= 1
        updateSelectedDateDisplay()
        adapter = BookingDetailAdapter(bookForOtherMembers, this, currencySymbol, numberOfPlayers, populatedPlayers, this, getAdapterHeader(), bookingStyle, invitedPlayers)
        booking_detail_list.adapter = adapter
        validateForContinueBtn(false)
        enabelDiabelAddPlayer()

    }

    override fun editPlayer(index: Int) {
        // Invited keys are checked first because invited players are stored by adapter position.
        // Any other index is used directly as a populatedPlayers position.
        if (invitedPlayers.containsKey(index)) {
            goToPlayerDetails(invitedPlayers[index]!!, index)
        } else {
            Log.wtf("edit index of ", index.toString())
            goToPlayerDetails(populatedPlayers[index], index)
        }
    }

    fun goToPlayerDetails(player : Member, index : Int) {
        val playerDetailActivity = Intent(this, PlayerDetail::class.java)
        playerDetailActivity.putExtra("bookingNumber", bookingNumber)
        playerDetailActivity.putExtra("property", property)
        playerDetailActivity.putExtra("teeTimeId", teeTime?.id)
        playerDetailActivity.putExtra("modifyMode", modifyMode)
        playerDetailActivity.putExtra("rateCardId", rateCardId)
        playerDetailActivity.putExtra("populatedPlayers", populatedPlayers)
        playerDetailActivity.putExtra("selectedPlayer", player)
        playerDetailActivity.putExtra("recently_played_members", bookingBreakdownResponse?.recently_played_members)
        playerDetailActivity.putExtra("recently_played_guests", bookingBreakdownResponse?.recently_played_guests)
        playerDetailActivity.putExtra("currencySymbole", currencySymbol)
        playerDetailActivity.putExtra("currencyCode", currencyCode)
        playerDetailActivity.putExtra("visitorPlayerDefault", bookingBreakdownResponse?.guestPlayer)
        playerDetailActivity.putExtra("mePlayer", bookingBreakdownResponse?.loggedInPlayer)
        playerDetailActivity.putExtra("index", index)
        // Deletion is allowed when more than one player is filled, or when the index points past
        // the filled list to a placeholder.
        playerDetailActivity.putExtra("canDeletePlayer", populatedPlayers.size > 1 || index >= populatedPlayers.size)

        // Me is offered only if no Me player exists yet. Member is offered when booking for other
        // members is allowed, and Guest is always added here.
        val playerTypes = arrayListOf<PlayerType?>()
        val me = populatedPlayers.filter { it.type == PlayerType.Me }
        if (me.size == 0) {
            playerTypes.add(PlayerType.Me)
        }
        if (bookForOtherMembers) {
            playerTypes.add(PlayerType.Member)
        }
        playerTypes.add(PlayerType.Guest)
        // The edited player's own type is kept selectable, with Me placed first. For example, when
        // editing the existing Me player with members allowed, [Member, Guest] becomes [Me,
        // Member, Guest].
        if (!playerTypes.contains(player.type)) {
            if (player.type == PlayerType.Me)
                playerTypes.add(0, player.type)
            else
                playerTypes.add(player.type)
        }
        // Invite mode offers no guests. When editing the Me player it leaves just [Me] and forbids
        // deletion.
        if (bookingStyle == BookingStyle.invite) {
            playerTypes.remove(PlayerType.Guest)
            if (player.type == PlayerType.Me) {
                playerTypes.remove(PlayerType.Member)
                playerDetailActivity.putExtra("canDeletePlayer", false)

            }
        }
        playerDetailActivity.putExtra("playerTypes", playerTypes)
        startActivityForResult(playerDetailActivity, 101)
        overridePendingTransition(R.anim.slide_up_transition, R.anim.no_change)
    }

    override fun addMemberPlayer(index : Int) {
        // A blank member of the wanted type opens PlayerDetail for the given slot. The saved
        // player comes back as a 102 result at that index.
        goToPlayerDetails(Member("", "", PlayerType.Member), index)
    }

    override fun addGuestPlayer(index : Int) {
        goToPlayerDetails(Member("", "", PlayerType.Guest), index)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Dispatch is on resultCode, not requestCode, so the detail and date screens pick the
        // branch by the code they return. A missing index defaults to 0.
        if (resultCode == 101) { // player detail delete
            val index = data?.getIntExtra("index", 0) ?: 0
            if (invitedPlayers.containsKey(index)) {
                invitedPlayers.remove(index)
                numberOfPlayers -= 1
                val lastIndex = index
                // Keys above the removed one shift down by one. For example, {3:A, 4:B, 5:C} with
                // 4 removed becomes {3:A, 4:C}.
                val tempPlayers:Map<Int, Member> =
                    invitedPlayers.mapKeys {
                        if (it.key > lastIndex) {
                            it.key - 1
                        } else {
                            it.key
                        }
                    }
                invitedPlayers = mutableMapOf()
                invitedPlayers.putAll(tempPlayers)
                this.loading_view.showLoadingView(OnActivityResultNoOp)
                // A null response counts as a failed recompute, which keeps continue disabled.
                getBookingBreakdown(true, true) { _, response, _ ->
                    validateForContinueBtn(response?.error ?: true)
                }
                updateSelectedDateDisplay()
            } else if (populatedPlayers.size > index) {
                numberOfPlayers -= 1
                populatedPlayers.removeAt(index)
                this.loading_view.showLoadingView(OnStopNoOp)
                getBookingBreakdown(true, true) { _, response, _ ->
                    validateForContinueBtn(response?.error ?: true)
                }
                updateSelectedDateDisplay()

            } else { //have deteted the place holder cell
                numberOfPlayers -= 1
                updateListView()
            }
        } else if (resultCode == 102) { // player detail edit/ add
            val player: Member? = data?.getSerializableExtra("player") as? Member
            val index = data?.getIntExtra("index", 0) ?: 0

            player?.let {
                // In invite mode, a player saved into an invited key or into a slot past the
                // filled list becomes an invited player. Otherwise it replaces the player at that
                // list index or is appended.
                if (bookingStyle == BookingStyle.invite && (invitedPlayers.containsKey(index) || populatedPlayers.size <= index)) {
                    it.invitedPlayer = true
                    invitedPlayers[index] = it
                    Log.wtf("invited after adding player", Gson().toJson(invitedPlayers.keys))

                } else if (populatedPlayers.size > index) {
                    populatedPlayers[index] = it
                } else {
                    populatedPlayers.add(it)
                }
                this.loading_view.showLoadingView(OnDestroyNoOp)
                getBookingBreakdown(true, true, MemberBookingOnResumeCallback)
            }

        } else if (resultCode == 301) { // date/time selection change
            this.loading_view.showLoadingView(OnBackPressedNoOp)
            teeTime = data?.getSerializableExtra("teeTime") as? TeeTimeModel
            selectedHole = data?.getSerializableExtra("hole") as? TeeTimeHole
            // If data is present but has no "numberOfPlayer" extra, the count becomes 1. It falls
            // back to the current count only when data is null.
            numberOfPlayers = data?.getIntExtra("numberOfPlayer", 1) ?: numberOfPlayers
            selectedDate = data?.getSerializableExtra("selectedDate") as? Date ?: selectedDate
            rateCardId = data?.getIntExtra("rateCardId", 0)
            selectedDate = data?.getSerializableExtra("date") as? Date ?: selectedDate
            updateSelectedDateDisplay()
            //remove players
            while (populatedPlayers.size > numberOfPlayers) {
                populatedPlayers.removeAt(populatedPlayers.size - 1)
            }
            getBookingBreakdown(true, true, MemberBookingDetailOnActivityResultCallback)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun hightlightedCell(index: Int) {
        if (highlightedCell != null) {
            // The old cell is un-highlighted only if its view holder is on screen and is an
            // UnpopulatedPlayerCell. The new index is stored in every case.
            booking_detail_list.findViewHolderForAdapterPosition(highlightedCell!!)?.let {
                (it.itemView as? UnpopulatedPlayerCell)?.showUnhighlighted()
                highlightedCell = index
            } ?: run {
                highlightedCell = index
            }
        } else {
            highlightedCell = index
        }

    }

    /**
     * Does nothing until a breakdown has arrived. While slots are unfilled it shows the "specify
     * players" text in place of a price.
     */
    fun updateTotalPrice() {
        bookingBreakdownResponse?.let {
            if (numberOfPlayers > populatedPlayers.size + invitedPlayers.size) {
                total_price_text.text = resources.getString(R.string.specify_players)
            } else {
                // In modify mode, an unchanged booking shows the "no change" text and skips the
                // price.
                if (modifyMode) {
                    if (bookingBreakdownResponse?.changeDetected == false) {
                        total_price_text.text = resources.getString(R.string.no_changed_)
                        return
                    }
                }
                // The total is truncated to an Int, and -1 is passed when the response has no
                // amount.
                total_price_text.text = GlobalFunctions.getTotalPrice(this,
                    false,
                    bookingBreakdownResponse?.totalAmount?.toInt() ?: -1,
                    currencySymbol,
                    currencyCode,
                    R.dimen._14sp,
                    average_price.typeface,
                    R.dimen._22sp,
                    average_price.typeface)
            }
        }
    }

    /**
     * Continue is enabled only when the recompute did not fail, filled players equal the slot
     * count and, in modify mode, the server reports a change. Every path refreshes the price
     * first.
     */
    fun validateForContinueBtn(recomputFailed : Boolean, msg : String = "Cannot Complete the booking") {
        updateTotalPrice()
        if (recomputFailed) {
            setContinueButtonDisabeled()
        } else {
            if (numberOfPlayers == populatedPlayers.size + invitedPlayers.size) {
                if (modifyMode) { //dont allow to change if no change
                    if (bookingBreakdownResponse?.changeDetected == false) {
                        setContinueButtonDisabeled()
                        return
                    }
                }
                setContinueButtonEnabeled()
            } else {
                setContinueButtonDisabeled()
            }
        }
    }

    fun setContinueButtonEnabeled() {
        // The accent-tinted background and clickable flag go together. setContinueButtonDisabeled
        // reverses both, using the border colour.
        continue_button.background = getTintedDrawable(resources, R.drawable.cornered_12dp_white_color_, Color.parseColor(UserDefaultsHandler.getAccentColor(this)))
        continue_button.isClickable = true

    }

    fun setContinueButtonDisabeled() {
        continue_button.background = getTintedDrawable(resources, R.drawable.cornered_12dp_white_color_, resources.getColor(R.color.borderColor))
        continue_button.isClickable = false
    }

    /**
     * Remaining slots are the available slots minus the requested players. On the original tee
     * time in modify mode, the original booking's players are added back. For example, 1 open
     * slot, a 3-player original booking and 3 players gives 1 - 3 + 3 = 1, so the button shows.
     */
    fun enabelDiabelAddPlayer() {
        var enable = (teeTime?.booked?.count { it.slot_type == SlotType.AVAILABLE_SLOT.descriptionInt() } ?: 0) - numberOfPlayers
        if (modifyMode) {
            if (teeTime?.id == bookingTeeTime?.id) {
                enable += bookingNumberOfPlayers
            }
        }
        if (enable > 0) {
            add_player_btn.visibility = View.VISIBLE
        } else {
            add_player_btn.visibility = View.GONE
        }
    }

    override fun finishAfterTransition() {
        super.finishAfterTransition()
    }

    /**
     * Reserves the players and goes on to checkout (see ContinueTappedAction) while the loading
     * view is shown.
     */
    fun continueTapped() {
        loading_view.showLoadingView(ContinueTappedAction(this))
    }

    override fun onPause() {
        super.onPause()
        // Handler() binds to this thread's looper. The loading view is hidden one second after the
        // pause, so it is no longer showing when the user comes back.
        Handler().postDelayed({
            loading_view.hideLoadingView(OnPauseNoOp)
        }, 1000)
    }

    fun isAllRequiredPropertySet() : Boolean {
        // selectedDate is non-nullable and rateCardId is assigned from getIntExtra with a default,
        // so this check in effect rests on property, selectedHole and teeTime.
        return property != null && selectedHole != null && selectedDate != null && teeTime != null && rateCardId != null
    }

    /**
     * Sends the filled list followed by the invited players, in the map's insertion order.
     * property is force-unwrapped, which the onCreate guard covers before the first call.
     * reloadTable, hideLoading and the caller's callback are all handed to the response callback.
     */
    fun getBookingBreakdown(hideLoading : Boolean = true, reloadTable : Boolean = true, callback: (Boolean, response: GetBookingBreakdownResponse?, error: String?) -> Unit) {
        var players :MutableList<Member> = populatedPlayers.toMutableList()
        players.addAll(invitedPlayers.values)
        APIgolfscape_.recomputeMembersBooking(this,
                UserDefaultsHandler.getSessionId(this),
                property?.properyId!!,
                teeTime?.id.toString(),
                rateCardId.toString(), players, currencyCode, ArrayList(), "en", bookingNumber, bookingStyle == BookingStyle.invite, MemberBookingDetailGetBookingBreakdownCallback(this, reloadTable, hideLoading, callback))
    }

    /**
     * The highlight is cleared because the new adapter's positions can differ from the old ones.
     */
    fun updateListView() {
        adapter = BookingDetailAdapter(bookForOtherMembers, this, currencySymbol, numberOfPlayers, populatedPlayers, this, getAdapterHeader(), bookingStyle, invitedPlayers)
        booking_detail_list.adapter = adapter
        highlightedCell = null
    }

    fun setupNavBar() {
        val currentApiVersion = android.os.Build.VERSION.SDK_INT
        // KitKat gets a translucent status bar, Marshmallow and later get the background colour,
        // and Lollipop (API 21) gets the accent colour. API 22 matches none of the three branches.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && currentApiVersion < Build.VERSION_CODES.LOLLIPOP) {

            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
            val decor = window.decorView
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        if (currentApiVersion >= Build.VERSION_CODES.M) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = resources.getColor(R.color.backgroundColor)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        if (currentApiVersion == Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.parseColor(UserDefaultsHandler.getAccentColor(this))
        }

        nav_bar.title = (resources.getString(R.string.specify_players))
        var navTitle = ""
        // The subtitle is the property name, prefixed with "Modify Booking at " in modify mode.
        if (modifyMode) {
            navTitle = if (modifyMode) "Modify Booking at " else ""
            navTitle += property?.name ?: ""
            nav_bar.subTitle = (navTitle)
        } else {
            navTitle = property?.name ?: ""
            nav_bar.subTitle = (navTitle)
        }
        nav_bar.findViewById<FrameLayout>(R.id.wrapper).setBackgroundColor(resources.getColor(R.color.backgroundColor))
        nav_bar.findViewById<ImageButton>(R.id.nav_bar_left_btn).setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
        }
        tee_sheet_date.findViewById<FrameLayout>(R.id.button_frame).setBackgroundColor(resources.getColor(R.color.white))
        tee_sheet_selected_tee.findViewById<FrameLayout>(R.id.button_frame).setBackgroundColor(resources.getColor(R.color.white))


        updateSelectedDateDisplay()

    }

    /**
     * Nothing is shown until a tee time is set. The date label gets the weekday in large type and
     * the full date in small type.
     */
    fun updateSelectedDateDisplay() {
        selectedDate?.let {
            teeTime?.let {
                tee_sheet_date.labelBig?.text = GlobalFunctions.formatDateForHeaderDisplaye(selectedDate, "EEEE")
                tee_sheet_date.labelSmall?.text = GlobalFunctions.formatDateForHeaderDisplaye(selectedDate, "dd MMMM yyyy")

                tee_sheet_selected_tee.labelBig?.let {
                    // Force-unwrapped, so a tee time without dateandtimeDisplay throws here.
                    val bookingDisplayTime: String = teeTime?.dateandtimeDisplay!!
                    val largeTypeface = tee_sheet_date.labelBig?.typeface!!

                    // The suffix depends on teeType. two-tee passes teeStart (default 1) through
                    // getDayNumberSuffix, three-tee uses tee_start_display, shotgun gives
                    // "(Shotgun)" with no leading space, and any other value gives nothing.
                    val smallTextTwoTee = if (teeTime?.teeType == "two-tee") " (" + (teeTime?.teeStart ?: 1).getDayNumberSuffix() + " Tee)" else if (teeTime?.teeType == "three-tee") " (" + (teeTime?.tee_start_display ?: "") + ")" else if (teeTime?.teeType == "shotgun") "(Shotgun)" else ""
                    settextWithDifferentWeight(it, bookingDisplayTime, R.dimen._18sp, largeTypeface, smallTextTwoTee, R.dimen._12sp, tee_sheet_date.labelBig?.typeface!!)
                }
                // Singular and plural differ in case too. For example, 1 gives "1 player (HOLE)"
                // and 3 gives "3 Players (HOLE)", with HOLE taken from selectedHole.
                tee_sheet_selected_tee.labelSmall?.text = numberOfPlayers.toString() + (if (numberOfPlayers == 1) " player (" else " Players (") + selectedHole?.descriptionUpperCase() + ")"
            }
        }

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Uses the same slide-out transition as the nav bar back button.
        finish()
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }

    /**
     * These fields describe the original booking in modify mode. They are passed to the date and
     * tee screens, and bookingNumberOfPlayers is credited back in the add-player slot count.
     */
    var bookForOtherMembers = false
    var bookedDate : Date? = null
    var bookingTeeTime : TeeTimeModel? = null
    var bookingNumberOfPlayers = 0
    var pay_at_course = false
    var only_pay_at_course = false
    var bookingPopulatedPlayers = ArrayList<Member>()
    /**
     * Sets or clears the given bits in a copy of the window attributes. It then assigns that copy
     * back so the window applies the change.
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

}
