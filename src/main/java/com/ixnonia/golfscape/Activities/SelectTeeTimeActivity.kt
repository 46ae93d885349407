/*
 * Shows a tee sheet for one golf property and date, lets the user pick a hole option and a tee
 * time, and then starts VisitorBookingDetail or MemberBookingDetail, or returns the choice to the
 * caller. onCreate reads the booking context from intent extras and builds the nav bar, hole
 * selector and date header. It then starts a fetch through the loading view, in visitor or member
 * form depending on the "visitor" extra. Callbacks arrive through the two interfaces it
 * implements, and it passes itself twice to each TeeSheetAdapter: holeSelected rebuilds the sheet,
 * expandedSlot tracks one expanded grid, and playerSelected or playerSelectedForModify build the
 * next intent. selectedHole, holeTypes and selectedHoleTag must stay in step for the selector
 * buttons to highlight correctly.
 */
package com.ixnonia.golfscape.Activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.ixnonia.golfscape.Adapter.TeeSheetAdapter
import com.ixnonia.golfscape.CustomView.CustomNavBarTwoLines
import com.ixnonia.golfscape.CustomView.LoadingView
import com.ixnonia.golfscape.CustomView.NavBarButton
import com.ixnonia.golfscape.CustomView.TeeSheetGridView
import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.Interface.TeeSheetGridViewDelegate
import com.ixnonia.golfscape.Interface.TeeTimeAdaptorInterface
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.GolfProperty
import com.ixnonia.golfscape.Model.Member
import com.ixnonia.golfscape.Model.TeeTimeHole
import com.ixnonia.golfscape.Model.TeeTimeModel
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler
import com.ixnonia.golfscape.convertToCurrencySymbole
import com.ixnonia.golfscape.getTintedDrawable
import com.ixnonia.golfscape.getaccentcolor
import com.ixnonia.golfscape.inflate

import java.util.Date

/**
 * Acts as both TeeSheetGridViewDelegate and TeeTimeAdaptorInterface, which is why every
 * TeeSheetAdapter here receives this activity in two argument positions.
 */
class SelectTeeTimeActivity : AppCompatActivity(), TeeSheetGridViewDelegate,TeeTimeAdaptorInterface {

    /**
     * Set from the "visitor" extra. True selects the visitor fetch, the filtered sheet, the
     * visitor analytics event, the accent colour variant and VisitorBookingDetail.
     */
    var visitorMode=false
    /**
     * Course being booked. When null, neither fetch method does anything and the nav subtitle
     * shows an empty name.
     */
    var property: GolfProperty? = null
    /**
     * Assigned in onCreate before any use, from the "selectedDate" extra or
     * UserDefaultsHandler.getDate. It is replaced when a result 3009 comes back.
     */
    lateinit var selectedDate: Date
    /**
     * True when an existing booking is being changed. It adds the "Modify Booking at " subtitle
     * prefix, sends the booked tee time id to the adapter and routes selections to the modify
     * intents.
     */
    var modifyMOde=false
    /**
     * Date of the booking being modified, forwarded as is to MemberBookingDetail and
     * SelectDateActivity. It is null when the extra is absent or not a Date.
     */
    var bookeddDate: Date?=null
    /**
     * Handed unchanged to every TeeSheetAdapter together with teeTimes. Nothing in this class
     * alters either one.
     */
    var time= ArrayList<String>()
    /**
     * Current hole option. When null, the sheet builders fall back to TeeTimeHole._18 and the
     * analytics calls send 18.
     */
    var selectedHole: TeeTimeHole? = null
    /**
     * Like pay_at_course, forwarded as an extra to the booking screens and to the visitor modify
     * result. It is not sent in the member modify paths.
     */
    var only_pay_at_course=false
    var pay_at_course=false
    /**
     * Adapter position and slot tag of the grid expanded last. expandedSlot uses them to collapse
     * that grid before recording a new one.
     */
    var expandedCell: Int?=null
    var expandedSlot: Int?=null
    var teeTimes: HashMap<String, ArrayList<TeeTimeModel>> = HashMap()
    /**
     * Booked tee time id, 0 when the extra is missing. It goes to the adapter as a string only in
     * modify mode, and to SelectDateActivity.
     */
    var bookingTeeTimeId =0
    /**
     * Players already on the booking. playerSelectedForModify adds their count to the number
     * chosen on the sheet.
     */
    var bookingPopulatedPlayers = ArrayList<Member>()
    var threeTeeCourse = false
    /**
     * These two texts are forwarded as the appliedPolicyText and cancellationPolicyText extras in
     * the non-modify and visitor modify paths.
     */
    var appliedPolicy = ""
    var cancellationPolicy = ""
    /**
     * Selector labels in display order. A button's view tag is its index here, so holeTypes[tag]
     * maps a click back to a TeeTimeHole.
     */
    var holeTypes = ArrayList<String>()
    /**
     * Rows for the sheet. The visitor sheet keeps only entries whose game_holes match the selected
     * hole; the member sheet passes them all.
     */
    var teeModel: ArrayList<TeeTimeModel>? = null
    /**
     * Tag of the highlighted selector button, or null when none is highlighted. It is reset every
     * time the buttons are rebuilt.
     */
    var selectedHoleTag: Int? = null
    var activeCurrencySymbol = ""
    var activeCurrencyCode = ""
    /**
     * Empty when the extra is missing. It is forwarded to MemberBookingDetail and
     * SelectDateActivity in modify flows.
     */
    var bookingNumber = ""
    /**
     * Only matters together with modifyMOde. Both must be true for the date header to open
     * SelectDateActivity instead of closing this screen.
     */
    var forceCAlendarOpen = false

    /**
     * Created in onCreate and attached to the RecyclerView before any adapter is assigned.
     */
    private lateinit var linearLayoutManager: androidx.recyclerview.widget.LinearLayoutManager
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_tee_time)


        // The symbol falls back to an empty string when convertToCurrencySymbole returns null. It
        // is passed to every TeeSheetAdapter.
        activeCurrencyCode = UserDefaultsHandler.getCurrency(this)
        activeCurrencySymbol = when(val string = convertToCurrencySymbole(activeCurrencyCode,this)){
            null->""
            else ->string
        }

        visitorMode = intent.getBooleanExtra("visitor",false)
        // A value that is not a GolfProperty becomes null through the safe cast, which leaves both
        // fetch methods inert.
        property = when(val intentProperty = intent.getSerializableExtra("property")){
            null -> null
            else -> (intentProperty as? GolfProperty)
        }
        selectedDate = when(val intentPropertySelected = intent.getSerializableExtra("selectedDate") as? Date){
            null -> UserDefaultsHandler.getDate(this)
            else -> (intentPropertySelected )
        }
        modifyMOde = intent.getBooleanExtra("modifyMode",false)
        bookeddDate =when(val intentProperty = intent.getSerializableExtra("bookedDate")){
            null -> null
            else -> (intentProperty as? Date)
        }
        bookingTeeTimeId = intent.getIntExtra("bookingTeeTimeId",0)
        // The unchecked cast accepts any ArrayList. A missing or non-list extra yields an empty
        // list, so the player count added in playerSelectedForModify is then 0.
        bookingPopulatedPlayers =when(val intentProperty = intent.getSerializableExtra("bookingPopulatedPlayers")){
            null -> ArrayList<Member>()
            else -> (intentProperty as? ArrayList<Member>) ?: ArrayList<Member>()
        }

        bookingNumber = when(val intentBookingNumber = intent.getStringExtra("bookingNumber")) {
            null -> ""
            else -> intentBookingNumber
        }
        forceCAlendarOpen = intent.getBooleanExtra("forceCAlendarOpen",false)

        // The nav bar, layout manager, selector and date header are all set up before any fetch
        // starts.
        setupNavBar()
        linearLayoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
        this.findViewById<RecyclerView>(R.id.tee_sheet_recycle_view).setLayoutManager(linearLayoutManager)
        // holeTypes is still empty at this point, so this call only clears the selector container.
        setupHoleSelector()
        updateSelectedDateDisplay()
        // Visitors also get the rate heading and 25dp horizontal padding on the sheet heading.
        if (visitorMode) {
            this.findViewById<TextView>(R.id.rate_heading).visibility = View.VISIBLE
            this.findViewById<LinearLayout>(R.id.tee_sheet_heading).setPadding(resources.getDimensionPixelSize(R.dimen._25dp),0,resources.getDimensionPixelSize(R.dimen._25dp),0)
            fetchTeeTimeVisitor()
        }else{
            fetchTeeTime()
        }
    }

    /**
     * Logs one of four screen names, picked by the visitorMode and modifyMOde pair. The section is
     * "Explore" for visitors and "Club" for members.
     */
    override fun onResume() {
        super.onResume()
        if(visitorMode){
            if(modifyMOde){
                LogHelper.LogScreen(this@SelectTeeTimeActivity, this@SelectTeeTimeActivity, null, "E: M: Select Tee Time","Explore")
            }else {
                LogHelper.LogScreen(this@SelectTeeTimeActivity, this@SelectTeeTimeActivity, null, "E: B: Select Tee Time","Explore")
            }
        }else{
            if(modifyMOde){
                LogHelper.LogScreen(this@SelectTeeTimeActivity, this@SelectTeeTimeActivity, null, "C: M: Select Tee Time","Club")
            }else {
                LogHelper.LogScreen(this@SelectTeeTimeActivity, this@SelectTeeTimeActivity, null, "C: B: Select Tee Time","Club")
            }
        }
    }

    fun setupNavBar(){
        // API 19 and 20 get a translucent status bar with the content laid out behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Translucent status bar
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
            val window = this.getWindow()
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        Build.VERSION.SDK_INT
        // API 23 and later clear the translucent flag and paint the status bar with
        // backgroundColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)

            // finally change the color
            val window = this.getWindow()
            window.setStatusBarColor(resources.getColor(R.color.backgroundColor))
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Only API 21 itself uses the accent colour. API 22 matches none of the three branches and
        // keeps the default status bar.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            val window = this.getWindow()

// finally change the color
            window.setStatusBarColor(Color.parseColor(UserDefaultsHandler.getAccentColor(this,visitorMode)))
        }

        // The subtitle becomes "Modify Booking at " plus the property name in modify mode, or just
        // the name otherwise.
        this@SelectTeeTimeActivity.findViewById<CustomNavBarTwoLines>(R.id.nav_bar).subTitle = "${if (modifyMOde) "Modify Booking at " else ""}${ property?.name?:""}"
        if(visitorMode){
            this.findViewById<CustomNavBarTwoLines>(R.id.nav_bar).findViewById<ImageButton>(R.id.nav_bar_left_btn).setImageDrawable(resources.getDrawable(R.drawable.back_arrow_rounded_golfscape_green))
        }
        this@SelectTeeTimeActivity.findViewById<CustomNavBarTwoLines>(R.id.nav_bar).title = resources.getString(R.string.select_tee_time_short)
        // The left nav button closes this screen with the same slide used by onBackPressed.
        this.findViewById<CustomNavBarTwoLines>(R.id.nav_bar).findViewById<ImageButton>(R.id.nav_bar_left_btn).setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
        }
    }

    /**
     * Starts the visitor fetch only when property is set. Otherwise no loading view appears and
     * the sheet is left as it is.
     */
    fun fetchTeeTimeVisitor(){
        property?.let {
            this@SelectTeeTimeActivity.findViewById<LoadingView>(R.id.loading_view).showLoadingView(FetchTeeTimeVisitorLambda(this))
        }

    }

    /**
     * Member counterpart of fetchTeeTimeVisitor, with the same guard on property.
     */
    fun fetchTeeTime(){
        property?.let {
            this@SelectTeeTimeActivity.findViewById<LoadingView>(R.id.loading_view).showLoadingView(FetchTeeTimeAction(this))
        }

    }

/**
 * Hides the no-availability view and builds a fresh adapter from teeModel filtered to the selected
 * hole, then hides the loading view. For example, with selectedHole null only entries whose
 * game_holes equals _18's short description remain. A null teeModel gives the adapter a null list.
 */
fun updateTeeSheetVisitor(){
    this.findViewById<View>(R.id.no_availability).visibility = View.GONE
    if(modifyMOde){
        var filteredTeeModel = teeModel?.filter {
            it.game_holes == (selectedHole?:TeeTimeHole._18).descriptionShort()
        }
        // Modify mode passes the booked tee time id and true. The other branch passes an empty id
        // and false.
        this.findViewById<RecyclerView>(R.id.tee_sheet_recycle_view).adapter = TeeSheetAdapter(activeCurrencySymbol,filteredTeeModel,visitorMode,threeTeeCourse,bookingTeeTimeId.toString(),true,(selectedHole?:TeeTimeHole._18),time,teeTimes,this,this)
    }else {
        var filteredTeeModel = teeModel?.filter {
            it.game_holes == (selectedHole?:TeeTimeHole._18).descriptionShort()
        }
        this.findViewById<RecyclerView>(R.id.tee_sheet_recycle_view).adapter = TeeSheetAdapter(activeCurrencySymbol,filteredTeeModel, visitorMode,threeTeeCourse,"",false, (selectedHole?:TeeTimeHole._18),time,teeTimes,this,this)
    }
    this@SelectTeeTimeActivity.findViewById<LoadingView>(R.id.loading_view).hideLoadingView(UpdateTeeSheetVisitorLambda)

}

/**
 * Same sequence as updateTeeSheetVisitor, but the whole teeModel goes to the adapter unfiltered.
 * selectedHole is still passed along.
 */
fun updateTeeSheet(){
    this.findViewById<View>(R.id.no_availability).visibility = View.GONE
    if(modifyMOde){
        this.findViewById<RecyclerView>(R.id.tee_sheet_recycle_view).adapter = TeeSheetAdapter(activeCurrencySymbol,teeModel,visitorMode,threeTeeCourse,bookingTeeTimeId.toString(),true,(selectedHole?:TeeTimeHole._18),time,teeTimes,this,this)
    }else {
        this.findViewById<RecyclerView>(R.id.tee_sheet_recycle_view).adapter = TeeSheetAdapter( activeCurrencySymbol,teeModel,visitorMode,threeTeeCourse,"",false, (selectedHole?:TeeTimeHole._18),time,teeTimes,this,this)
    }
        this@SelectTeeTimeActivity.findViewById<LoadingView>(R.id.loading_view).hideLoadingView(UpdateTeeSheetLambda)

}

    /**
     * Rebuilds holeTypes from the short codes in gametypes, always in the order _18, _9, _T,
     * ignoring any other codes, then recreates the buttons and highlights one. Example: gametypes
     * [_T code, _18 code] gives holeTypes [_18 label, _T label]. A selectedHole of _9 is not among
     * them, so the first code, _T, becomes selectedHole and button 1 is highlighted. An empty list
     * clears holeTypes but leaves the old buttons on screen.
     */
    fun updateHoleSelector(gametypes:List<String>){
        holeTypes = ArrayList<String>()
        if(gametypes.isNotEmpty()){
            if(gametypes.contains(TeeTimeHole._18.descriptionShort())) {
                holeTypes.add(TeeTimeHole._18.descriptionForHoleSelector())
            }
            if(gametypes.contains(TeeTimeHole._9.descriptionShort())) {
                holeTypes.add(TeeTimeHole._9.descriptionForHoleSelector())
            }
            if(gametypes.contains(TeeTimeHole._T.descriptionShort())) {
                holeTypes.add(TeeTimeHole._T.descriptionForHoleSelector())
            }
            // This must run before setHoleActive: it creates the tagged buttons and clears
            // selectedHoleTag, so the following call only highlights.
            setupHoleSelector()
            if(selectedHole!=null){
                if(holeTypes.contains(selectedHole!!.descriptionForHoleSelector())){
                    setHoleActive(holeTypes.indexOf(selectedHole!!.descriptionForHoleSelector()))
                }else{
                    // Otherwise take the first entry of gametypes and highlight its button.
                    selectedHole = TeeTimeHole._T.getHole(gametypes.first())
                    setHoleActive(holeTypes.indexOf(selectedHole?.descriptionForHoleSelector() ?: ""))
                }

            }else{
                // With no earlier hole, the first game type wins. If its label is not in
                // holeTypes, indexOf gives -1 and no button carries that tag, so nothing is
                // highlighted, though selectedHoleTag becomes -1.
                selectedHole = TeeTimeHole._T.getHole(gametypes.first())
                setHoleActive(holeTypes.indexOf(selectedHole?.descriptionForHoleSelector() ?: ""))
            }

        }
    }

    /**
     * Moves the active style to the button tagged tag: accent label and tinted icon, 5dp vertical
     * margins and the active border. A button that was already active first gets a grey label and
     * icon, zero margins and no background. Calling it twice with the same tag leaves that button
     * active, because it is restored and then restyled.
     */
    fun setHoleActive(tag:Int,force:Boolean = false){

        if(selectedHoleTag==null) {
            this.findViewById<LinearLayout>(R.id.hole_selectors_cont).findViewWithTag<View?>(tag)?.apply {
                this.findViewById<TextView>(R.id.label).setTextColor(Color.parseColor(
                        UserDefaultsHandler.getAccentColor(this@SelectTeeTimeActivity,visitorMode)))
                this.layoutParams = LinearLayout.LayoutParams(-1, -1).apply {
                    this.weight = 1f
                    this.bottomMargin = resources.getDimensionPixelSize(R.dimen._5dp)
                    this.topMargin =resources.getDimensionPixelSize(R.dimen._5dp)
                }
                this.background = resources.getDrawable(R.drawable.hole_selector_border_active)
                this.findViewById<ImageView>(R.id.icon).let {
                    it.setImageDrawable( resources.getTintedDrawable(R.drawable.ic_twilight, Color.parseColor(
                            UserDefaultsHandler.getAccentColor(this@SelectTeeTimeActivity,visitorMode))))
                }
            }
            selectedHoleTag = tag
        }else{
            // This branch runs only when selectedHoleTag is non-null, which is what the !! relies
            // on.
            this.findViewById<LinearLayout>(R.id.hole_selectors_cont).findViewWithTag<View?>(selectedHoleTag!!)?.apply {
                this.findViewById<TextView>(R.id.label).setTextColor(resources.getColor(R.color.lightGrayColor))
                this.layoutParams = LinearLayout.LayoutParams(-1, -1).apply {
                    this.weight = 1f
                    this.bottomMargin = resources.getDimensionPixelSize(R.dimen._0dp)
                    this.topMargin =resources.getDimensionPixelSize(R.dimen._0dp)
                }
                this.findViewById<ImageView>(R.id.icon).let {
                    it.setImageDrawable( resources.getTintedDrawable(R.drawable.ic_twilight, resources.getColor(
                            R.color.lightGrayColor)))
                }
                this.background = null
            }
            this.findViewById<LinearLayout>(R.id.hole_selectors_cont).findViewWithTag<View?>(tag)?.apply {
                this.findViewById<TextView>(R.id.label).setTextColor(Color.parseColor(
                        UserDefaultsHandler.getAccentColor(this@SelectTeeTimeActivity,visitorMode)))
                this.layoutParams = LinearLayout.LayoutParams(-1, -1).apply {
                    this.weight = 1f
                    this.bottomMargin = resources.getDimensionPixelSize(R.dimen._5dp)
                    this.topMargin =resources.getDimensionPixelSize(R.dimen._5dp)
                }
                this.background = resources.getDrawable(R.drawable.hole_selector_border_active)
                this.findViewById<ImageView>(R.id.icon).let {
                    it.setImageDrawable( resources.getTintedDrawable(R.drawable.ic_twilight, Color.parseColor(
                            UserDefaultsHandler.getAccentColor(this@SelectTeeTimeActivity,visitorMode))))
                }
            }

            selectedHoleTag = tag
        }
    }
/**
 * Clears the container and inflates one equally weighted button per holeTypes entry, each tagged
 * with its index. selectedHoleTag is reset because the previously highlighted view is gone.
 */
fun setupHoleSelector(){
    this.findViewById<LinearLayout>(R.id.hole_selectors_cont).removeAllViews()
    selectedHoleTag = null
    if(holeTypes.isNotEmpty()){
        for((initialTag,holeType) in holeTypes.withIndex()){
            inflate(R.layout.sample_hole_selector_button).apply {
                this.tag = initialTag
                this.layoutParams = LinearLayout.LayoutParams(-1, -1).apply {
                    this.weight = 1f
                    this.bottomMargin = resources.getDimensionPixelSize(R.dimen._5dp)
                    this.topMargin =resources.getDimensionPixelSize(R.dimen._5dp)
                }
                findViewById<TextView>(R.id.label).let {
                    it.text = holeType
                }
                // The icon is kept only when the label is exactly "Twilight".
                if(holeType!="Twilight"){
                    this.findViewById<ImageView>(R.id.icon).visibility = View.GONE
                }
                this@SelectTeeTimeActivity.findViewById<LinearLayout>(R.id.hole_selectors_cont).addView(this)

                // A click highlights the button, then maps its label back through holeTypes[tag]
                // to a hole. holeSelected then rebuilds the sheet and calls setHoleActive again
                // with the same tag.
                setOnClickListener {
                    setHoleActive(this.tag as Int,true)
                    holeSelected(TeeTimeHole._T.getHole(holeTypes[this.tag as Int]))
                }
            }
        }
    }


}
/**
 * Stores the hole, shows the loading view and rebuilds the sheet for the current mode; the sheet
 * builders hide the loading view again. It then highlights the matching button when its label is
 * in holeTypes, so a call from outside the selector also updates it.
 */
override fun holeSelected(hole: TeeTimeHole) {
    selectedHole = hole

    this.findViewById<LoadingView>(R.id.loading_view).showLoadingView(HoleSelectedLambda)
    if (visitorMode) {
        updateTeeSheetVisitor()
    } else {
        updateTeeSheet()
    }

    selectedHole?.let {
        if (holeTypes.contains(it.descriptionForHoleSelector())) {
            hole.let {
                setHoleActive(holeTypes.indexOf(it.descriptionForHoleSelector()),true)
            }
        }
    }
}

    /**
     * Keeps at most one grid expanded. Example: slot 0 in row 3 is open and slot 2 in row 5 is
     * expanded. If row 3 is still bound, its grid tagged 0 is collapsed; either way expandedCell
     * becomes 5 and expandedSlot 2. If row 3 has scrolled away, findViewHolderForAdapterPosition
     * returns null and only the state changes.
     */
    override fun expandedSlot(cell: TeeSheetGridView, slot: Int, teetime: TeeTimeModel?, rateCardId: Int?, index: Int) {
        if(expandedCell!=null) {

            this@SelectTeeTimeActivity.findViewById<RecyclerView>(R.id.tee_sheet_recycle_view).findViewHolderForAdapterPosition(expandedCell as Int)?.let { holder ->
                holder.itemView.findViewWithTag<TeeSheetGridView?>(expandedSlot)?.let {
                    it.removeExpanded()
                    expandedCell = index
                    expandedSlot = slot
                }?:let{
                    expandedCell = index
                    expandedSlot = slot
                }
            }?:let{
                expandedCell = index
                expandedSlot = slot
            }
        }else {
            expandedCell =index
            expandedSlot =slot
        }

    }

    /**
     * Routes a chosen tee time and player count by the two mode flags. Every branch logs an
     * analytics event, sending 18 as the hole when none is selected and an empty display string
     * when teetime is null.
     */
    override fun playerSelected(cell: TeeSheetGridView, slot: Int, teetime: TeeTimeModel?, rateCardId: Int?, index: Int, numberOfPlayer: Int) {
        if (visitorMode){
            if(modifyMOde){
                // Visitor modify returns the choice to the caller with result 301 and closes. The
                // receiver must read the tee time under the key "teeTime", spelled as here.
                val output = Intent()

                output.putExtra("property", property)
                output.putExtra("only_pay_at_course", only_pay_at_course)
                output.putExtra("pay_at_course", pay_at_course)
                output.putExtra("teeTime", teetime)
                output.putExtra("rateCardId", rateCardId)
                output.putExtra("numberOfPlayer", numberOfPlayer)
                output.putExtra("date", selectedDate)
                output.putExtra("appliedPolicyText", appliedPolicy)
                output.putExtra("cancellationPolicyText", cancellationPolicy)
                output.putExtra("selectedHole", selectedHole)

                output.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                setResult(301, output)

                finish()
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
            }else {

                // A new visitor booking continues in VisitorBookingDetail, started for request
                // 201.
                val intent = Intent(this, VisitorBookingDetail::class.java)
                intent.putExtra("property", property)
                intent.putExtra("only_pay_at_course", only_pay_at_course)
                intent.putExtra("pay_at_course", pay_at_course)
                intent.putExtra("teetime", teetime)
                intent.putExtra("rateCardId", rateCardId)
                intent.putExtra("numberOfPlayer", numberOfPlayer)
                intent.putExtra("date", selectedDate)
                intent.putExtra("appliedPolicyText", appliedPolicy)
                intent.putExtra("cancellationPolicyText", cancellationPolicy)
                intent.putExtra("selectedHole", selectedHole)
                startActivityForResult(intent, 201)
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            }
            if(visitorMode) {
                LogHelper.logEventSelectTeeTime(this,(selectedHole?.descriptionAnalytic()?:18),teetime?.dateandtimeDisplay?:"",numberOfPlayer.toString())
            }else{
                LogHelper.logEventMemberSelectTeeTime(this,(selectedHole?.descriptionAnalytic()?:18),teetime?.dateandtimeDisplay?:"",numberOfPlayer.toString())

            }

        }else {
            if(visitorMode) {
                LogHelper.logEventSelectTeeTime(this,(selectedHole?.descriptionAnalytic()?:18),teetime?.dateandtimeDisplay?:"",numberOfPlayer.toString())
            }else{
                LogHelper.logEventMemberSelectTeeTime(this,(selectedHole?.descriptionAnalytic()?:18),teetime?.dateandtimeDisplay?:"",numberOfPlayer.toString())

            }
            if(modifyMOde){
                //Here Start another activity to continue booking
                val intent = Intent(this,MemberBookingDetail::class.java)
                intent.putExtra("property",property)
                intent.putExtra("teetime",teetime)
                intent.putExtra("rateCardId",rateCardId)
                intent.putExtra("numberOfPlayer", numberOfPlayer)
                intent.putExtra("selectedDate", selectedDate)
                intent.putExtra("hole", selectedHole)
                intent.putExtra("date", selectedDate)
                intent.putExtra("selectedHole", selectedHole)
                intent.putExtra("modifyMode", modifyMOde)
                intent.putExtra("populatedPlayers", bookingPopulatedPlayers)
                intent.putExtra("bookingNumber", bookingNumber)
                intent.putExtra("bookedDate", bookeddDate)

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                setResult(301, intent)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
            }else{

                //Here Start another activity to continue booking
                val intent = Intent(this,MemberBookingDetail::class.java)
                intent.putExtra("property",property)
                intent.putExtra("only_pay_at_course",only_pay_at_course)
                intent.putExtra("pay_at_course",pay_at_course)
                intent.putExtra("teetime",teetime)
                intent.putExtra("rateCardId",rateCardId)
                intent.putExtra("numberOfPlayer", numberOfPlayer)
                intent.putExtra("date",selectedDate)
                intent.putExtra("appliedPolicyText",appliedPolicy)
                intent.putExtra("cancellationPolicyText",cancellationPolicy)
                intent.putExtra("selectedHole",selectedHole)
                startActivityForResult(intent,201)
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)

            }

        }
    }

    /**
     * Always continues to MemberBookingDetail in modify form, for visitors as well as members;
     * only the analytics event differs. The player count sent is existing plus new players, for
     * example 2 populated plus 1 chosen gives 3.
     */
    override fun playerSelectedForModify(cell: TeeSheetGridView, slot: Int, teetime: TeeTimeModel?, rateCardId: Int?, index: Int, numberOfPlayer: Int) {
        if (visitorMode) {
            LogHelper.logEventSelectTeeTime(this,(selectedHole?.descriptionAnalytic()?:18),teetime?.dateandtimeDisplay?:"",numberOfPlayer.toString())


        }else {
            LogHelper.logEventMemberSelectTeeTime(this,(selectedHole?.descriptionAnalytic()?:18),teetime?.dateandtimeDisplay?:"",numberOfPlayer.toString())

        }

        //Here Start another activity to continue booking
        val intent = Intent(this,MemberBookingDetail::class.java)
        intent.putExtra("property",property)
        intent.putExtra("teetime",teetime)
        intent.putExtra("rateCardId",rateCardId)
        intent.putExtra("numberOfPlayer", bookingPopulatedPlayers.count() + numberOfPlayer)
        intent.putExtra("selectedDate", selectedDate)
        intent.putExtra("hole", selectedHole)
        intent.putExtra("date", selectedDate)
        intent.putExtra("selectedHole", selectedHole)
        intent.putExtra("modifyMode", modifyMOde)
        intent.putExtra("populatedPlayers", bookingPopulatedPlayers)
        intent.putExtra("bookingNumber", bookingNumber)
        intent.putExtra("bookedDate", bookeddDate)

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        setResult(301, intent)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }

    /**
     * Puts the weekday, formatted with pattern "EEEE", in the big label and the date, formatted
     * with "dd MMMM yyyy", in the small one, both in the accent colour. Each call replaces the
     * header's click listener.
     */
    fun updateSelectedDateDisplay(){
        this.findViewById<NavBarButton>(R.id.tee_sheet_date).labelBig?.let {
            it.text = GlobalFunctions.formatDateForHeaderDisplaye(selectedDate,"EEEE")
        }
        this.findViewById<NavBarButton>(R.id.tee_sheet_date).labelBig?.let {
            it.setTextColor(getaccentcolor(this@SelectTeeTimeActivity, visitorMode))
        }
        this.findViewById<NavBarButton>(R.id.tee_sheet_date).labelSmall?.let {
            it.text = GlobalFunctions.formatDateForHeaderDisplaye(selectedDate,"dd MMMM yyyy")
        }
        this.findViewById<NavBarButton>(R.id.tee_sheet_date).setOnClickListener {
            // Only when modifyMOde and forceCAlendarOpen are both set does a tap open
            // SelectDateActivity, for request 201 with forceComeBackToTeeSheet. Otherwise the tap
            // closes this screen.
            if(modifyMOde && forceCAlendarOpen){
                val intent = Intent(this, SelectDateActivity::class.java)
                intent.putExtra("property", property)

                intent.putExtra("bookedDate", bookeddDate)
                intent.putExtra("selectedHole", selectedHole)
                intent.putExtra("modifyMode",true)
                intent.putExtra("bookingTeeTimeId",bookingTeeTimeId)
                intent.putExtra("bookingPopulatedPlayers",bookingPopulatedPlayers)
                intent.putExtra("bookingNumber",bookingNumber)
                intent.putExtra("forceComeBackToTeeSheet",true)
                startActivityForResult(intent, 201)
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            }else {
                finish()
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
            }
        }
    }

    /**
     * Reacts only to result code 3009, whatever the request code. It takes the returned date, or
     * the stored default when absent, refreshes the header and fetches again for the current mode.
     * Any other result changes nothing here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == 3009) {
            selectedDate = when (val intentPropertySelected = data?.getSerializableExtra("selectedDate") as? Date) {
                null -> UserDefaultsHandler.getDate(this)
                else -> (intentPropertySelected)
            }
            updateSelectedDateDisplay()
            if (visitorMode) {
                fetchTeeTimeVisitor()
            } else {
                fetchTeeTime()
            }
        }
    }

    /**
     * Adds finish and the left-to-right slide after the default back behaviour.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }

    // Sets or clears the given flag bits on the activity's window
    fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
        val win = activity.window
        val winParams = win.attributes
        // Example: flags 0b0110 with bits 0b0100. On gives 0b0110 through OR; off gives 0b0010 by
        // AND with the inverted bits.
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        // Assigning the modified attributes back is what applies the change to the window.
        win.attributes = winParams
    }

}
