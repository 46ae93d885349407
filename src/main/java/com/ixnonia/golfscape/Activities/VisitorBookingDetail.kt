/*
 * Shows the visitor booking screen for one tee time and hole. It lists a slot per player, asks the
 * server to recompute the price whenever the players or the tee time change, and enables Continue
 * once every slot is filled. onCreate copies the intent extras into fields, pads populatedPlayers
 * with placeholder guests up to numberOfPlayers, then calls getBookingBreakdown. Adapter callbacks
 * open VisitorPlayerDetail through goToPlayerDetails, and onActivityResult applies the returned
 * change and recomputes. populatedPlayers, numberOfPlayers and bookingBreakdownResponse are shared
 * by the price, button and list code. Modify mode adds the original booking's fields and changes
 * navigation and the Continue rule.
 */
package com.ixnonia.golfscape.Activities

import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixnonia.golfscape.Adapter.VisitorBookingDetailAdapter
import com.ixnonia.golfscape.CustomView.UnpopulatedPlayerCell
import com.ixnonia.golfscape.GlobalFunctions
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
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler
import com.ixnonia.golfscape.convertToCurrencySymbole
import com.ixnonia.golfscape.getDayNumberSuffix
import com.ixnonia.golfscape.getTintedDrawable
import com.ixnonia.golfscape.getaccentcolor
import com.ixnonia.golfscape.settextWithDifferentWeight
import kotlinx.android.synthetic.main.activity_visitor_booking_detail.*
import java.util.Date

/**
 * Implements BookingDetailInterface so that VisitorBookingDetailAdapter, which gets this activity
 * as a constructor argument, can report delete, edit, add-member, add-guest and highlight actions
 * back to it.
 */
class VisitorBookingDetail : AppCompatActivity(),BookingDetailInterface {
    private lateinit var linearLayoutManager: LinearLayoutManager

    var property: GolfProperty? = null
    var teeTime: TeeTimeModel? = null
    var rateCardId: Int? = null
    /**
     * Target number of slots; populatedPlayers can hold fewer entries, and while it does the price
     * text asks for players and Continue stays disabled.
     */
    var numberOfPlayers: Int = 0

    var bookingNumber: String  = ""
    var bookingBreakdownResponse: GetBookingBreakdownResponse? = null
    /**
     * Players of the existing booking; in modify mode they are forwarded unchanged to the date and
     * tee pickers.
     */
    var bookingPopulatedPlayers: ArrayList<Member> = ArrayList()

    /**
     * List positions match adapter rows and the "index" extra sent to and returned from
     * VisitorPlayerDetail.
     */
    var populatedPlayers: ArrayList<Member> = ArrayList()
    var adapter: VisitorBookingDetailAdapter? = null
    var selectedDate: Date = Date()
    var selectedHole: TeeTimeHole? = null
    var currencyCode: String = ""
    var currencySymbol: String = ""

    /***** modify booking **/
    var modifyMode: Boolean = false
    /**
     * The originally booked tee time; comparing its id with teeTime.id tells whether the booking's
     * own seats count as free again.
     */
    var bookingTeeTime: TeeTimeModel? = null
    var bookForOtherMembers: Boolean = false;
    var bookedDate: Date? = null
    /**
     * Players on the original booking, added back to the free-slot count when the same tee time is
     * still selected.
     */
    var bookingNumberOfPlayers: Int = 0
    /**
     * Adapter position of the cell currently marked as highlighted, or null after the adapter is
     * rebuilt.
     */
    var highlightedCell: Int? = null
    var pay_at_course: Boolean = false
    var only_pay_at_course: Boolean = false

    var canDelete: Boolean = true

    var appliedPolicyText: String = ""
    var cancellationPolicyText: String = ""

    var teeData: GetTeeTimeMembersResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visitor_booking_detail)
        // A missing or blank extra falls back to the saved currency, so currencyCode is blank only
        // if that setting is blank too.
        currencyCode = intent.getStringExtra("currencyCode") ?: ""
        if(currencyCode.isBlank()){
            currencyCode = UserDefaultsHandler.getCurrency(this)
        }

        // The as? casts turn a missing or wrongly typed extra into null, which
        // isAllRequiredPropertySet then rejects for property, teeTime and selectedHole.
        property = intent.getSerializableExtra("property") as? GolfProperty
        teeTime = intent.getSerializableExtra("teetime") as? TeeTimeModel

        // getIntExtra never returns null, so rateCardId is -1 when the extra is missing and
        // numberOfPlayers is -1 likewise.
        rateCardId = intent.getIntExtra("rateCardId", -1)
        numberOfPlayers = intent.getIntExtra("numberOfPlayer", -1)

        selectedDate = intent.getSerializableExtra("date") as? Date ?: Date()
        selectedHole = intent.getSerializableExtra("selectedHole") as? TeeTimeHole
        bookingNumber = intent.getStringExtra("bookingNumber") ?: ""

        appliedPolicyText = intent.getStringExtra("appliedPolicyText") ?: ""
        cancellationPolicyText = intent.getStringExtra("cancellationPolicyText") ?: ""

        populatedPlayers = intent.getSerializableExtra("populatedPlayers") as? ArrayList<Member>  ?: ArrayList()

        // When no symbol is found for the code, the code itself is shown as the symbol.
        currencySymbol =  convertToCurrencySymbole(currencyCode,this) ?: currencyCode
        bookForOtherMembers = UserDefaultsHandler.getAppSettings(this)?.book_other_members ?: false

        //modify booking
        modifyMode = intent.getBooleanExtra("modifyMode", false)
        bookingPopulatedPlayers = intent.getSerializableExtra("bookingPopulatedPlayers") as? ArrayList<Member>  ?: ArrayList()
        bookingTeeTime = intent.getSerializableExtra("bookingTeeTime") as? TeeTimeModel
        bookedDate = intent.getSerializableExtra("bookedDate") as? Date
        bookingNumberOfPlayers = intent.getIntExtra("bookingNumberOfPlayers", 0)

        pay_at_course = intent.getBooleanExtra("pay_at_course", false)
        only_pay_at_course = intent.getBooleanExtra("only_pay_at_course", false)

        // Styling and listeners are set before validation, so the buttons are wired even when
        // onCreate returns early below.
        applyStyling()

        // On an early return no layout manager, adapter or breakdown call is set up, and the
        // screen keeps its initial state.
        if(!isAllRequiredPropertySet()){
            return
        }

        setupNavBar()
        // Counts the tee time's booked entries whose slot_type equals the available-slot value;
        // for example, 4 such entries and 2 players leave 2.
        val booked = teeTime?.booked?.filter {
            it.slot_type == SlotType.AVAILABLE_SLOT.descriptionInt()
        }?.size ?: 0

        if ((booked - numberOfPlayers) > 0) {
            add_player_btn.visibility = View.GONE
        } else {
            add_player_btn.visibility = View.GONE
        }

        linearLayoutManager = LinearLayoutManager(this)
        booking_detail_list.layoutManager = linearLayoutManager

        // With no players passed in, the logged-in member takes the first slot.
        if(populatedPlayers.size == 0 && UserDefaultsHandler.getMemberLoggedIn(this)){
            populatedPlayers.add(UserDefaultsHandler.getLoggedInMemberData(this))
        }

        // Placeholder guests are numbered from the next position; with one player and
        // numberOfPlayers 3 this adds Member("Player", "2") and Member("Player", "3").
        var i = populatedPlayers.size + 1
        while (populatedPlayers.size < numberOfPlayers){
            populatedPlayers.add(Member("Player",i.toString(), PlayerType.Guest, null))
            i++
        }

        // In modify mode the loading view is left showing (hideLoading is false) while the booked
        // date's tee times load. A failed call shows its error (see VisitorBookingDetailOnCreateCallback).
        getBookingBreakdown(!modifyMode, callback = VisitorBookingDetailOnCreateCallback(this))

    }

    /**
     * The background flag is set by onTrimMemory. A successful version check clears it and shows
     * or hides the force-update view (see OnStartResponseHandler).
     */
    override fun onStart() {
        super.onStart()
        val appBackgrond = UserDefaultsHandler.getAppstateBackground(this)
        if (appBackgrond){
            // Sends the platform SDK level and a fixed version string only when the background
            // flag is set, so a plain rotation or first start makes no call.
            APIgolfscape_.getSupportedAppVersion(
                this,
                Build.VERSION.SDK_INT.toString(),
                "2.0.7",
                OnStartResponseHandler(this)
            )
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI is hidden; the saved flag is what
        // onStart reads on the next start.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            UserDefaultsHandler.saveAppstateBackground(this,true)
        }
    }

    override fun onResume() {
        // The screen is logged under a different name for modify and new bookings.
        if (modifyMode){
            LogHelper.LogScreen(this,this,null,"C: M: Booking Options", "Club")
        }else{
            LogHelper.LogScreen(this,this,null,"C: B: Booking Options", "Club")
        }

        super.onResume()
    }

    /**
     * Leaves Continue disabled; only validateForContinueBtn enables it after a successful
     * recompute.
     */
    fun applyStyling(){
        setContinueButtonDisabeled()

        cancellation_policy_btn.setTextColor(Color.parseColor(UserDefaultsHandler.getAccentColor(this,true)))

        cancellation_policy_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(this@VisitorBookingDetail, CancellationPolicyActivity::class.java)
                intent.putExtra("cancellation_policy", cancellationPolicyText)
                intent.putExtra("property",property)
                intent.putExtra("modifyMode", modifyMode)
                intent.putExtra("visitor",true)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_up_transition, R.anim.no_change)
            }
        })

        // Shows the applied policy summary when one was passed, otherwise a fixed label; the full
        // text goes to CancellationPolicyActivity on tap.
        cancellation_policy_btn.text = if(!appliedPolicyText.isBlank())  appliedPolicyText else "Cancellation Policy"

        continue_button.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                continueTapped()
            }
        })
        setContinueButtonDisabeled()

        tee_sheet_date.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {

                // In modify mode the date picker gets the whole original booking and is started
                // for a result; its answer is handled in onActivityResult by result code.
                if(modifyMode){
                    val intent = Intent(this@VisitorBookingDetail, SelectDateActivity::class.java)
                    intent.putExtra("property",property)
                    intent.putExtra("bookedDate", bookedDate)
                    intent.putExtra("bookedTeeTimeModel", bookingTeeTime)
                    intent.putExtra("selectedHole", selectedHole)

                    intent.putExtra("modifyMode", true)
                    intent.putExtra("bookingTeeTimeId", bookingTeeTime?.id)
                    intent.putExtra("bookingPopulatedPlayers", bookingPopulatedPlayers)
                    intent.putExtra("bookingNumber", bookingNumber)
                    intent.putExtra("visitor",true)

                    startActivityForResult(intent,201)
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                }else{
                    val intent = Intent(this@VisitorBookingDetail, SelectDateActivity::class.java)
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing SelectDateActivity in the task
                    // and finishes the activities above it, this one included.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.putExtra("property",property)
                    intent.putExtra("visitor",true)

                    startActivity(intent)
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
                }
            }

        })

        error_view.visitorMode()
        tee_sheet_selected_tee.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {

                // In modify mode the tee picker is opened with the calendar forced open; otherwise
                // this screen finishes with result 202 and the caller handles the change of tee.
                if(modifyMode) {
                    val intent = Intent(
                        this@VisitorBookingDetail,
                        SelectTeeTimeActivity::class.java
                    ).apply {
                        putExtra("property", property)
                        putExtra("bookedDate", bookedDate)
                        putExtra("selectedDate", bookedDate)

                        putExtra("bookedTeeTimeModel", bookingTeeTime)
                        putExtra("selectedHole", selectedHole)

                        putExtra("modifyMode",true)

                        putExtra("bookingTeeTimeId", bookingTeeTime?.id)
                        putExtra("bookingPopulatedPlayers", bookingPopulatedPlayers)
                        putExtra("bookingNumber", bookingNumber)

                        putExtra("forceCAlendarOpen",true)
                        putExtra("visitor",true)

                    }
                    startActivityForResult(intent,201)
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                }else{
                    val intent = Intent()
                    setResult(202, intent)
                    finish()
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
                }
            }
        })
    }

    fun addPlayer(){
        // Grows the slot count first; every check below compares it with populatedPlayers.size.
        numberOfPlayers++
        updateSelectedDateDisplay()
        if (numberOfPlayers > populatedPlayers.size){
            // Tries to fill the new slot from saved deleted members, skipping any that match an
            // existing player by first and last name, membersID or fullName; for example, going
            // from 2 to 3 slots with deleted members A (already listed) and B adds only B.
            if(UserDefaultsHandler.getDeletedMembers(this).size > 0){
                var needtoRequeryForUpdate = false
                for (deletedMember in UserDefaultsHandler.getDeletedMembers(this)){
                    val existingMember = populatedPlayers.filter {
                        (it.fname == deletedMember.fname && it.lname == deletedMember.lname) ||
                                it.membersID == deletedMember.membersID ||
                                it.fullName == deletedMember.fullName
                    }
                    if (existingMember.size == 0){
                        populatedPlayers.add(deletedMember)
                        needtoRequeryForUpdate = true
                    }

                    // Stops as soon as every slot holds a player, so extra deleted members stay
                    // unused.
                    if (numberOfPlayers == populatedPlayers.size){
                        break
                    }
                }

                // A recompute is needed only when a real player was added; otherwise the price and
                // button are refreshed from the current breakdown.
                if(needtoRequeryForUpdate){
                    loading_view.showLoadingView {
                        getBookingBreakdown(true, true, AddPlayerCallback)
                    }
                }else{
                    validateForContinueBtn(false)
                    updateTotalPrice()
                }
            }else{
                validateForContinueBtn(false)
                updateTotalPrice()
            }
        }else{
            validateForContinueBtn(false)
            updateTotalPrice()
        }
        // The includes section is shown when the breakdown has at least one rental item.
        var showIncludes: Boolean = (bookingBreakdownResponse?.rentalItems?.size ?: 0 ) > 0
        // The adapter is rebuilt rather than notified, so it always sees the current count and
        // list.
        adapter = VisitorBookingDetailAdapter(showIncludes,bookingBreakdownResponse?.includes ?: null,bookForOtherMembers,this,currencySymbol,numberOfPlayers,populatedPlayers,this)
        booking_detail_list.adapter = adapter

        val booked = teeTime?.booked?.filter {
            it.slot_type == SlotType.AVAILABLE_SLOT.descriptionInt()
        }?.size ?: 0

        // Free seats are the available entries minus the players; in modify mode on the same tee,
        // the booking's own players are added back, so 4 available, 3 players and 2 originally
        // booked give 3.
        var slots = booked -  numberOfPlayers

        if (modifyMode){
            if(teeTime?.id == bookingTeeTime?.id){
                slots += bookingNumberOfPlayers
            }
        }

        if (slots > 0) {
            add_player_btn.visibility = View.GONE
        } else {
            add_player_btn.visibility = View.GONE
        }
        validateForContinueBtn(false)
    }

    override fun deletePlayer(index: Int) {
        // Only the count changes here; this method leaves populatedPlayers untouched, so Continue
        // is enabled afterwards only if the list size equals the new count.
        numberOfPlayers--

        updateSelectedDateDisplay()
        var showIncludes: Boolean = (bookingBreakdownResponse?.rentalItems?.size ?: 0 ) > 0
        adapter = VisitorBookingDetailAdapter(showIncludes,bookingBreakdownResponse?.includes ?: null,bookForOtherMembers,this,currencySymbol,numberOfPlayers,populatedPlayers,this)
        booking_detail_list.adapter = adapter
        validateForContinueBtn(false)
        enabelDiabelAddPlayer()
    }

    override fun editPlayer(index: Int) {
        // index must be a filled row, since indexing past the list end throws.
        var player = populatedPlayers[index]
        goToPlayerDetails(player,index)
    }

    fun goToPlayerDetails(player: Member, index: Int){
        val intent = Intent(this, VisitorPlayerDetail::class.java)
        intent.putExtra("bookingNumber",bookingNumber)
        intent.putExtra("property",property)
        intent.putExtra("teeTimeId", teeTime?.id)
        intent.putExtra("modifyMode", modifyMode)
        intent.putExtra("rateCardId", rateCardId)
        intent.putExtra("populatedPlayers",populatedPlayers)
        intent.putExtra("selectedPlayer",player)
        intent.putExtra("currencySymbole",currencySymbol)
        intent.putExtra("currencyCode",currencyCode)
        intent.putExtra("includes",bookingBreakdownResponse?.includes)
        intent.putExtra("rentals",bookingBreakdownResponse?.rentalItems)

        intent.putExtra("index",index)
        // Deleting is allowed when more than one player exists or when the index is a new slot
        // past the list end; with one player, index 0 gives false and index 1 gives true.
        intent.putExtra("canDeletePlayer", populatedPlayers.size > 1 || index >= populatedPlayers.size)

        // The detail screen's outcome is read in onActivityResult by result code, not by this
        // request code.
        startActivityForResult(intent, 101)
        overridePendingTransition(R.anim.slide_up_transition, R.anim.no_change)
    }

    override fun addMemberPlayer(index: Int) {
        // A blank member of the requested type is sent; when it comes back with result 102 and an
        // index past the list end, it is appended.
        var player = Member("","",PlayerType.Member)
        goToPlayerDetails(player,index)
    }

    override fun addGuestPlayer(index: Int) {
        var player = Member("","",PlayerType.Guest)
        goToPlayerDetails(player,index)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 101 means a player was removed; the index defaults to 0 when missing.
        if(resultCode == 101){
            val removedAtIndex = data?.getIntExtra("index",0) ?: 0
            // A filled slot is removed and priced again; an index past the list end was an empty
            // slot, so only the count drops and the list is rebuilt.
            if (populatedPlayers.size > removedAtIndex){
                numberOfPlayers--
                populatedPlayers.removeAt(removedAtIndex)
                loading_view.showLoadingView(VisitorBookingDetailOnActivityResult1())
                // The result handler disables Continue when the response is null or its error flag
                // is true or missing.
                getBookingBreakdown(true, true){ success, response, error ->
                    validateForContinueBtn(response?.error ?: true)
                }

                // The header shows the new player count at once, before the recompute answers.
                updateSelectedDateDisplay()
            }else{
                numberOfPlayers--
                updateListView()
            }

        }else if(resultCode == 102){
            val player = data?.getSerializableExtra("player") as? Member
            val playerIndex = data?.getIntExtra("index",0) ?: 0

            if (player != null){
                if (populatedPlayers.size > playerIndex){
                    populatedPlayers[playerIndex] = player
                }else{
                    populatedPlayers.add(player)
                }

                loading_view.showLoadingView(VisitorBookingDetailOnActivityResult3())
                getBookingBreakdown(true, true, VisitorBookingDetailOnActivityResult4())
            }
        }else if (resultCode == 301) {
            loading_view.showLoadingView(VisitorBookingDetailOnActivityResult5())
            teeTime = data?.getSerializableExtra("teeTime") as? TeeTimeModel
            selectedHole = data?.getSerializableExtra("selectedHole") as? TeeTimeHole
            // The player count defaults to 1 when the extra is missing but data exists.
            numberOfPlayers = data?.getIntExtra("numberOfPlayer",1) ?: numberOfPlayers
            selectedDate = data?.getSerializableExtra("selectedDate") as? Date ?: selectedDate
            rateCardId = data?.getIntExtra("rateCardId",0)
            // A "date" extra, read second, takes precedence over "selectedDate".
            selectedDate = data?.getSerializableExtra("date") as? Date ?: selectedDate
            updateSelectedDateDisplay()
            if (populatedPlayers.size > numberOfPlayers){//reduce
                while (populatedPlayers.size > numberOfPlayers) {
                    populatedPlayers.removeAt(populatedPlayers.size - 1)
                }
            }else if(populatedPlayers.size < numberOfPlayers) {
                var i = populatedPlayers.size + 1
                while (populatedPlayers.size < numberOfPlayers){
                    populatedPlayers.add(Member("Player",i.toString(), PlayerType.Guest, null))
                    i++
                }
            }
            getBookingBreakdown(true, true, VisitorBookingDetailOnActivityResult6())
        }

        // The base class is called after the result has been handled.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun hightlightedCell(index: Int) {
        if (highlightedCell != null){
            // findViewHolderForAdapterPosition returns null for a row that is not laid out, so a
            // scrolled-away cell is skipped and the new index is still recorded.
            var cell = booking_detail_list.findViewHolderForAdapterPosition(highlightedCell!!)?.itemView as? UnpopulatedPlayerCell
            if(cell != null){
                cell.showUnhighlighted()
                this@VisitorBookingDetail.highlightedCell = index
            }else{
                this@VisitorBookingDetail.highlightedCell = index
            }
        }else{
            highlightedCell = index
        }

    }

    /**
     * Does nothing until a breakdown exists.
     */
    fun updateTotalPrice(){
        bookingBreakdownResponse?.let {
            if(numberOfPlayers > populatedPlayers.size){
                total_price_text.text = resources.getString(R.string.specify_players)
            }else{
                // In modify mode a null changeDetected counts as a change, so only an explicit
                // false shows the no-change text.
                if (!modifyMode || (modifyMode && bookingBreakdownResponse?.changeDetected != false)){
                    // totalAmount is truncated to an Int, and -1 is passed when it is missing.
                    total_price_text.text = GlobalFunctions.getTotalPrice(this,false,bookingBreakdownResponse?.totalAmount?.toInt() ?: -1,currencySymbol,currencyCode, R.dimen._14sp,average_price.typeface,R.dimen._22sp,average_price.typeface)
                }else{
                    total_price_text.text = resources.getString(R.string.no_changed_)
                }            }

        }
    }

    /**
     * Continue is enabled only when the recompute did not fail, every slot is filled, and modify
     * mode has not been told that nothing changed; msg is not read here.
     */
    fun validateForContinueBtn(recomputFailed: Boolean,msg: String? = "Cannot Complete the booking"){
        updateTotalPrice()
        if (recomputFailed){
            setContinueButtonDisabeled()
        }else{
            if (numberOfPlayers == populatedPlayers.size){
                if (modifyMode && bookingBreakdownResponse?.changeDetected == false){
                    setContinueButtonDisabeled()
                }else{
                    setContinueButtonEnabeled()
                }

            }else{
                setContinueButtonDisabeled()
            }
        }
    }

    fun setContinueButtonEnabeled(){
        continue_button.background = getTintedDrawable(resources,R.drawable.cornered_12dp_white_color_,Color.parseColor(UserDefaultsHandler.getAccentColor(this,true)))
        // Clickability, not isEnabled, gates taps; the tint shows the state.
        continue_button.isClickable = true
    }

    fun setContinueButtonDisabeled(){
        continue_button.background = getTintedDrawable(resources,R.drawable.cornered_12dp_white_color_,resources.getColor(R.color.borderColor))
        continue_button.isClickable = false
    }

    fun enabelDiabelAddPlayer(){
        val booked = teeTime?.booked?.filter {
            it.slot_type == SlotType.AVAILABLE_SLOT.descriptionInt()
        }?.size ?: 0

        // Uses the same free-seat calculation as addPlayer, including the modify-mode add-back.
        var slots = booked -  numberOfPlayers

        if (modifyMode){
            if(teeTime?.id == bookingTeeTime?.id){
                slots += bookingNumberOfPlayers
            }
        }

        if (slots > 0) {
            add_player_btn.visibility = View.GONE
        } else {
            add_player_btn.visibility = View.GONE
        }
    }

    override fun finishAfterTransition() {
        super.finishAfterTransition()
    }

    fun continueTapped(){
        // The continue work runs through VisitorContinueTappedAction, bound to this activity and
        // handed to the loading view.
        loading_view.showLoadingView(VisitorContinueTappedAction(this))
    }

    /**
     * Hides the loading view after a short delay
     */
    override fun onPause() {
        super.onPause()
        // Handler() binds to this thread's looper, the main one here, so the hide runs on the UI
        // thread 1000 ms after pausing.
        Handler().postDelayed({
            loading_view.hideLoadingView(VisitorBookingDetailOnPauseDone())

        }, 1000)
    }


    /**
     * Validate required parameters before proceeding
     */

    fun isAllRequiredPropertySet(): Boolean{
        // Any null among these blocks setup; in modify mode each call that gets past this check
        // also sends another init request.
        if (property == null ||
            selectedHole == null ||
            selectedDate == null ||
            teeTime == null ||
            rateCardId == null
        ){
            return false
        }
        if(modifyMode){
            // Fired without waiting. Its outcome does not affect the value returned; a new visitor
            // session is kept for the recompute (see VisitorBookingDetailAllRequiredCallback).
            APIgolfscape_.initVisitorBooking(this,property?.properyId ?: "", UserDefaultsHandler.getCurrency(this),
                UserDefaultsHandler.getSessionId(this), VisitorBookingDetailAllRequiredCallback(this))
        }
        return true
    }

    /**
     * Recomputes the booking breakdown for the current players and tee time
     */

    fun getBookingBreakdown(hideLoading: Boolean = true, reloadTable: Boolean = true, callback: (Boolean, GetBookingBreakdownResponse?, String?) -> Unit){

        // property is forced non-null, so this must be called only after isAllRequiredPropertySet
        // passed; a null teeTime id becomes the string "null" and a null rateCardId becomes 0.
        APIgolfscape_.recomputeVisitorBooking(this,
            teeTime?.id.toString(),rateCardId ?: 0, property?.properyId!!,populatedPlayers,UserDefaultsHandler.getSessionId(this),bookingNumber, currencyCode, UserDefaultsHandler.getVisitorSessionId(this),
            VisitorBookingDetailBookingBreakdownCallback(
                this,
                reloadTable,
                hideLoading,
                callback,
            )
        )
    }


    /**
     * Update list
     */

    fun updateListView(){
        // Rebuilds the adapter from the current breakdown and clears the highlight, because the
        // new adapter's cells start unhighlighted.
        var showIncludes: Boolean = (bookingBreakdownResponse?.rentalItems?.size ?: 0 ) > 0
        adapter = VisitorBookingDetailAdapter(showIncludes,bookingBreakdownResponse?.includes,bookForOtherMembers,this,currencySymbol,numberOfPlayers,populatedPlayers,this)
        booking_detail_list.adapter = adapter
        highlightedCell = null
    }

    fun setupNavBar(){
        // KitKat gets a translucent status bar, Lollipop (21) the accent colour and Marshmallow
        // and later an opaque background colour; SDK 22 matches none of the three branches and
        // keeps the theme's bar.
        if (Build.VERSION.SDK_INT in  Build.VERSION_CODES.KITKAT until Build.VERSION_CODES.LOLLIPOP ){
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = resources.getColor(R.color.backgroundColor)
            val window: Window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP ){
            var window: Window = window
            window.statusBarColor = Color.parseColor(UserDefaultsHandler.getAccentColor(this,true))
        }

        nav_bar.title = resources.getString(R.string.specify_players)

        if(modifyMode){
            // The subtitle names the property, prefixed in modify mode.
            nav_bar.subTitle = (if(modifyMode) "Modify Booking at " else "") + (property?.name ?: "")
        }else{
            nav_bar.subTitle = property?.name ?: ""

        }
        nav_bar.findViewById<FrameLayout>(R.id.wrapper).setBackgroundColor(resources.getColor(R.color.backgroundColor))
        nav_bar.findViewById<ImageButton>(R.id.nav_bar_left_btn).setImageDrawable(resources.getDrawable(R.drawable.back_arrow_rounded_golfscape_green))

        nav_bar.findViewById<ImageButton>(R.id.nav_bar_left_btn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
            }

        })

        tee_sheet_date.findViewById<FrameLayout>(R.id.button_frame).setBackgroundColor(resources.getColor(R.color.white))
        tee_sheet_selected_tee.findViewById<FrameLayout>(R.id.button_frame).setBackgroundColor(resources.getColor(R.color.white))

        updateSelectedDateDisplay()

    }

    fun updateSelectedDateDisplay(){
        // selectedDate is a non-null type, so in practice this depends on teeTime only.
        if (selectedDate != null && teeTime != null){
            tee_sheet_date.labelBig?.text = GlobalFunctions.formatDateForHeaderDisplaye(selectedDate,"EEEE")

            tee_sheet_date.labelSmall?.text = GlobalFunctions.formatDateForHeaderDisplaye(selectedDate,"dd MMMM yyyy")

            tee_sheet_selected_tee.labelBig?.let {
                // dateandtimeDisplay and the date label's typeface are forced non-null, so a
                // missing value throws here.
                var dateteesContent = teeTime!!.dateandtimeDisplay!!
                var dateTimeTypeface = tee_sheet_date.labelBig?.typeface!!

                var smallerText: String = ""
                // The smaller suffix depends on teeType: two-tee shows teeStart through
                // getDayNumberSuffix (default 1), three-tee shows tee_start_display, shotgun a
                // fixed label, anything else nothing.
                smallerText  = when(teeTime?.teeType == "two-tee"){
                    true -> {" (${getDayNumberSuffix(teeTime?.teeStart ?: 1)} Tee)"}
                    else -> {
                        if (teeTime?.teeType == "three-tee") {" (${ teeTime?.tee_start_display ?: ""})"}
                        else if(teeTime?.teeType == "shotgun") {"(Shotgun)"}
                        else { "" }
                    }
                }

                var teeSheetDisplayTypeface: Typeface = tee_sheet_date.labelBig?.typeface!!


                settextWithDifferentWeight(
                    it,
                    dateteesContent,
                    R.dimen._18sp,
                    dateTimeTypeface,
                    smallerText,
                    R.dimen._12sp,
                    teeSheetDisplayTypeface
                )
            }

            // For example, 1 gives "1 player (…)" and 3 gives "3 Players (…)", with the hole's
            // upper-case description inside the brackets.
            tee_sheet_selected_tee.labelSmall?.text = numberOfPlayers.toString() + (if (numberOfPlayers == 1) " player (" else " Players (") + (selectedHole?.descriptionUpperCase() ?: null) + ")"
            tee_sheet_selected_tee.labelBig?.setTextColor(getaccentcolor(this,true))
            tee_sheet_date.labelBig?.setTextColor(getaccentcolor(this,true))
        }
    }


    override fun onBackPressed() {
        // Adds the left-slide exit animation to the default back handling.
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }

    fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
        val win = activity.window
        val winParams = win.attributes
        if (on) {
            // Sets or clears only the given bits, keeping the other window flags.
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        // Assigning the attributes back makes the window apply the changed flags.
        win.attributes = winParams
    }

}
