/*
 * Draws one tee time as a row of sized cells inside the inflated R.id.grid_cont container.
 * setupDisplay sorts teeTime.booked into a TeeTimeSlot and passes it to setupViewWith, or to
 * setupViewWithDisplayOtherHole when displayingDifferentholdeData is set. Either layout adds
 * booked-name buttons and one blocked button, then a FrameLayout holding hidden choices under an
 * "available" button. expandView and removeExpanded fade between that cover button and the
 * choices. Taps go to delegate_ as player counts, a hole change, or an expansion. The caller must
 * set this view's tag to an integer string first.
 */
package com.ixnonia.golfscape.CustomView

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate

import com.ixnonia.golfscape.getTintedDrawable
import com.ixnonia.golfscape.Interface.TeeSheetGridViewDelegate
import com.ixnonia.golfscape.Model.Member
import com.ixnonia.golfscape.Model.PlayerType
import com.ixnonia.golfscape.Model.SlotType
import com.ixnonia.golfscape.Model.TeeTimeHole
import com.ixnonia.golfscape.Model.TeeTimeModel
import com.ixnonia.golfscape.Model.TeeTimeSlot
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler

/**
 * Three of the constructors call init and then setup; the one that takes a TeeTimeModel only calls
 * setup. None of them draws a row, so setupDisplay or setupDisplayForVisitor must be called after
 * the public fields are set.
 */
class TeeSheetGridView : LinearLayout {

    /**
     * Cover button in the member layout, stacked over extras. expandView and removeExpanded
     * animate it only while expandBUttonOther is null.
     */
    var expandButton: TeeSheetGridViewButtonAvailabel? = null
    /**
     * Cover button in the other-hole layout. While it is non-null, expandView and removeExpanded
     * animate it instead of expandButton.
     */
    var expandBUttonOther: TeeSheetGridViewButton? = null
    /**
     * Row of choices under the cover button: player-count buttons in the member layout, hole
     * buttons in the other-hole layout. It starts at alpha 0.
     */
    var extras: LinearLayout? = null
    var expandedView: FrameLayout? = null
    /**
     * Read by setupDisplay to pick the half-transparent other-hole layout over the normal one.
     */
    var displayingDifferentholdeData = false
    constructor(context: Context) : super(context) {
        init(null, 0)
        setup()
    }

    /**
     * Not used for drawing; passed unchanged to every delegate call so the receiver can tell rows
     * apart.
     */
    var index = 0
    /**
     * Must be set before setupDisplay, because it is read while the choice buttons are built. It
     * switches their label to "+N" and their tap to playerSelectedForModify.
     */
    var modifiying = false
    /**
     * Passed unchanged to the delegate with each selection or expansion.
     */
    var rateCardId: Int? = null
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
        setup()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs, defStyleAttr)
        setup()
    }

    /**
     * Keyed by the digits of actions joined in order. For example, actions [0, 2] gives "02",
     * which maps to "18 or Twilight". Single digits are used for one-action rows and for each hole
     * button.
     */
    var holes_long = hashMapOf(
        "0" to "18 Holes",
        "1" to "9 Holes",
        "2" to "Twilight",
        "10" to "18 or 9 Holes",
        "01" to "18 or 9 Holes",
        "02" to "18 or Twilight",
        "12" to "9 or Twilight"
    )
    /**
     * Same keys as holes_long; the two-hole entries break onto two lines. Hole buttons use it when
     * more than one seat is free.
     */
    var holes_short = hashMapOf(
        "0" to "18 Holes",
        "1" to "9 Holes",
        "2" to "Twilight",
        "10" to "18 or 9\nHoles",
        "01" to "18 or 9\nHoles",
        "02" to "18 or Twilight",
        "12" to "9 or Twilight"
    )
    /**
     * Shortest single-hole labels, such as "18" or "T", used when only one seat is free.
     */
    var holes_super_short = hashMapOf(
        "0" to "18",
        "1" to "9",
        "2" to "T",
        "10" to "18 or 9\nHoles",
        "01" to "18 or 9\nHoles",
        "02" to "18 or Twilight",
        "12" to "9 or Twilight"
    )
    var holeName = hashMapOf(
        "18" to "18 holes",
        "9" to "9 holes",
        "T" to "Twilight"
    )
    var hole: TeeTimeHole = TeeTimeHole._18
    var memberMode = true
    /**
     * Seat count of the row. Every weight and loop bound below divides by it or counts up to it.
     */
    var segments = 4
    /**
     * Hole indices offered in the other-hole layout. It must not be empty, and its digits joined
     * in order must form a key of holes_long; otherwise the !! lookup throws.
     */
    var actions = arrayListOf<Int>()
    var teeTime: TeeTimeModel? = null
    /**
     * When true, setupViewWith expands the free seats as soon as they are built, and that also
     * fires the delegate's expandedSlot.
     */
    var forceExpand = false
    var delegate_: TeeSheetGridViewDelegate? = null

    constructor(
        context: Context,
        teeTime: TeeTimeModel,
        hole: TeeTimeHole,
        memberMode: Boolean,
        forceExpand: Boolean,
        delegate: TeeSheetGridViewDelegate
    ) : super(context) {
        this.teeTime = teeTime
        this.hole = hole
        this.memberMode = memberMode
        this.forceExpand = forceExpand
        this.delegate_ = delegate

        setup()
    }

    /**
     * Builds the member layout in three steps: booked names first, then one blocked cell, then a
     * free area. Each step adds its count to remaining, and the free area takes the seats still
     * left.
     */
    private fun setupViewWith(data: TeeTimeSlot) {

        alpha = 1f

        // A fully blocked slot becomes one full-weight button, and nothing else is added.
        if (data.blocked) {
            var btn = TeeSheetGridViewButton(context)
            btn.state = TeeSheetGridViewButtonState.allBlocked
            findViewById<LinearLayout>(R.id.grid_cont).addView(btn)
            var param = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                (1f)
            )
            param.marginStart = resources.getDimensionPixelSize(R.dimen._5dp)
            param.marginEnd = resources.getDimensionPixelSize(R.dimen._5dp)
            btn.layoutParams = param
        } else {
            var remaining: Int = 0
            //add booked
            if (data.booked.size > 0) {
                // index, toAdd and segmentExpended advance together. The loop adds one button per
                // booked member and stops when all are placed or after segments + 1 buttons.
                var index = 0
                var toAdd = 0
                var segmentExpended = 0
                while (index < segments + 1) {
                    if (toAdd == data.booked.size) {
                            break
                    }
                    var btn = TeeSheetGridViewButton(context)
                    btn.state = TeeSheetGridViewButtonState.someBooked
                    // Shows the first name, plus the last name on a second line when it is not
                    // empty. A null fname or lname makes !! throw.
                    btn.setText(
                        "${data.booked[segmentExpended].fname!!}${
                            if (data.booked[segmentExpended].lname!! == "") "" else "\n${data.booked[segmentExpended].lname!!}"
                        }"
                    )
                    btn.setPadding(5, 5, 5, 5)
                    findViewById<LinearLayout>(R.id.grid_cont).addView(btn)
                    // With segments 4, every booked button gets weight 0.75, whatever the number
                    // of bookings.
                    var weight = 1f - (1f / segments)
                    var param = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT,
                        (weight)
                    )
                    param.marginStart = resources.getDimensionPixelSize(R.dimen._5dp)
                    param.marginEnd = resources.getDimensionPixelSize(R.dimen._5dp)
                    btn.layoutParams = param
                    index += 1
                    toAdd += 1
                    segmentExpended += 1
                }
                // Number of booked buttons placed, later raised by blockedCount. It decides how
                // many seats the free area offers.
                remaining = index
            }

            if (data.blockedCount > 0) {
                remaining += data.blockedCount
                var btn = TeeSheetGridViewButton(context)
                btn.state = TeeSheetGridViewButtonState.blocked
                findViewById<LinearLayout>(R.id.grid_cont).addView(btn)
                // Blocked seats share one button. For example, 1 blocked seat of 4 gives weight 1
                // - 1/4 = 0.75, and 2 blocked seats give 0.5.
                var weight = 1f - (data.blockedCount / segments.toFloat())
                btn.layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT,
                    (weight)
                )
            }

            // Only drawn when seats remain. Its weight is 1 - free/segments; for example,
            // remaining 1 of 4 gives 1 - 3/4 = 0.25.
            if (segments - remaining > 0) {
                expandedView = FrameLayout(context)
                findViewById<LinearLayout>(R.id.grid_cont).addView(expandedView)
                var param = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT,
                    1f - (segments.toFloat() - remaining) / segments.toFloat()
                )
                param.marginStart = resources.getDimensionPixelSize(R.dimen._5dp)
                param.marginEnd = resources.getDimensionPixelSize(R.dimen._5dp)

                expandedView?.layoutParams = param

                // The choices start at alpha 0 but stay laid out. expandView fades them in later.
                this.extras = LinearLayout(context)
                this.extras?.alpha = 0f
                this.extras?.orientation = HORIZONTAL
                expandedView?.addView(this.extras)

                // Adds one button per free seat, tagged with the player count it books. For
                // example, remaining 1 with segments 4 adds buttons tagged 1, 2 and 3.
                var extra = remaining
                var players = 1
                while (extra < segments) {
                    var elem = TeeSheetGridViewButton(context)
                    elem.state = TeeSheetGridViewButtonState.activated
                    elem.tag = players
                    this.extras?.addView(elem)
                    var weight = 1f - (1f / segments)
                    var extraParam = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT,
                        (weight)
                    )
                    // The first choice has no start margin and the last has no end margin, so the
                    // row lines up with the FrameLayout's own margins.
                    extraParam.marginStart =
                        if (players == 1) 0 else resources.getDimensionPixelSize(
                            R.dimen._5dp
                        )
                    extraParam.marginEnd =
                        if (extra + 1 < segments) resources.getDimensionPixelSize(
                            R.dimen._5dp
                        ) else 0
                    elem.layoutParams = extraParam

                    // Both branches label the button with hole.description(); the modify branch
                    // prefixes the count with "+". The click reads the tag back, and falls back to
                    // 0 if the tag is not an Int.
                    if (modifiying) {
                        elem.settextWithDifferentWeight(
                            hole.description(),
                            R.dimen.tee_sheet_text_regular_font_12,
                            Typeface.DEFAULT_BOLD,
                            "\n+${players} ${if (players == 1) "player" else "players"}",
                            R.dimen.tee_sheet_text_regular_font_11,
                            Typeface.DEFAULT
                        )
                        elem.setOnClickListener {
                            playerSelectedForModify((elem.getTag() as? Int) ?: 0)
                        }
                    } else {
                        elem.settextWithDifferentWeight(
                            hole.description(),
                            R.dimen.tee_sheet_text_regular_font_12,
                            Typeface.DEFAULT_BOLD,
                            "\n${players} ${if (players == 1) "player" else "players"}",
                            R.dimen.tee_sheet_text_regular_font_11,
                            Typeface.DEFAULT
                        )
                        elem.setOnClickListener {
                            playerSelected((elem.getTag() as? Int) ?: 0)
                        }
                    }
                    extra += 1
                    players += 1
                }

                // Added after extras, so it is drawn on top of the hidden choices and receives
                // taps until expandView makes it non-clickable.
                this.expandButton = TeeSheetGridViewButtonAvailabel(context)
                this.expandButton?.state = TeeSheetGridViewButtonState.availabel
                this.expandedView?.addView(this.expandButton)
                this.expandButton?.setOnClickListener {
                    expandView()
                }
                // Expanding here also calls the delegate's expandedSlot during the build.
                if (forceExpand) {
                    expandView()
                }
            }
        }
    }

    /**
     * Draws the same booked, blocked and free split at half opacity. The free area offers a switch
     * to the holes in actions instead of player counts.
     */
    private fun setupViewWithDisplayOtherHole(data: TeeTimeSlot) {
        alpha = 0.5f
        if (data.blocked) {
            var btn = TeeSheetGridViewButton(context)
            btn.state = TeeSheetGridViewButtonState.allBlocked
            findViewById<LinearLayout>(R.id.grid_cont).addView(btn)
            btn.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                (1f)
            )
        } else {
            var remaining: Int = 0
            //add booked
            if (data.booked.size > 0) {
                var index = 0;
                var toAdd = 0;
                var segmentExpended = 0;
                while (index < segments + 1) {
                    if (toAdd == data.booked.size) {
                        break;
                    }

                    var btn = TeeSheetGridViewButton(context)
                    // When bookings fill every seat, the names are shown in the allBlocked state
                    // rather than someBooked.
                    btn.state = if (data.booked.size == segments) TeeSheetGridViewButtonState.allBlocked else TeeSheetGridViewButtonState.someBooked

                    btn.setText("${data.booked[segmentExpended].fname!!}${
                        if (data.booked[segmentExpended].lname!! == "") "" else "\n${data.booked[segmentExpended].lname!!}"
                    }")

                    index += 1
                    toAdd += 1
                    segmentExpended += 1
                    findViewById<LinearLayout>(R.id.grid_cont).addView(btn)
                    var weight = 1f - (1f / segments)
                    val param = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT,
                        (weight)
                    )
                    param.marginStart = resources.getDimensionPixelSize(R.dimen._5dp)
                    param.marginEnd = resources.getDimensionPixelSize(R.dimen._5dp)
                    btn.layoutParams = param
                }
                remaining = index
            }

            if (data.blockedCount > 0) {
                remaining += data.blockedCount
                var btn = TeeSheetGridViewButton(context)
                btn.state = TeeSheetGridViewButtonState.blocked
                findViewById<LinearLayout>(R.id.grid_cont).addView(btn)
                var weight = 1f - (data.blockedCount / segments.toFloat())
                btn.layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT,
                    (weight)
                )
            }

            // Free seat count. It picks how short the hole labels must be to fit.
            val available = segments - remaining
            if (segments - remaining > 0) {

                // Joins the action digits in order, for example [1, 0] becomes "10". That string
                // is the key for holes_long.
                var acts = ""
                actions.forEach {
                    acts += it
                }

                // A single action reads as a fixed choice; for example, [1] gives "9 Holes Only".
                // Several actions use the combined label, such as "18 or 9 Holes".
                var holeText = if (actions.size == 1) {
                    "${holes_long[acts]!!} Only"
                } else {
                    holes_long[acts]!!
                }

                if (segments - remaining == 1) {
                    if (actions.size > 1) {
                        holeText = holes_long[acts]!!
                    }
                }

                expandedView = FrameLayout(context)
                findViewById<LinearLayout>(R.id.grid_cont).addView(expandedView)
                var param = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT,
                    1f - (segments.toFloat() - remaining) / segments.toFloat()
                )
                param.marginStart = resources.getDimensionPixelSize(R.dimen._5dp)
                param.marginEnd = resources.getDimensionPixelSize(R.dimen._5dp)
                expandedView?.layoutParams = param

                expandBUttonOther = TeeSheetGridViewButton(context)
                // With several actions, the cover button opens a tinted strip of hole buttons.
                // With one action, the cover button switches hole directly.
                if (actions.size > 1) {
                    this.extras = LinearLayout(context)
                    this.extras?.alpha = 0f
                    this.extras?.gravity = Gravity.CENTER
                    this.extras?.setBackgroundDrawable(
                        resources.getTintedDrawable(
                            R.drawable.teesheet_blocked_border_2dp,
                            Color.parseColor(UserDefaultsHandler.getAccentColor(context))
                        )
                    )
                    this.extras?.orientation = HORIZONTAL
                    expandedView?.addView(this.extras)
                    actions.forEach { hole ->
                        val holeBtn = Button(context)
                        holeBtn.tag = hole;
                        holeBtn.setBackgroundColor(resources.getColor(R.color.transparent))
                        holeBtn.transformationMethod = null
                        holeBtn.setTextColor(Color.parseColor(UserDefaultsHandler.getAccentColor(context)))
                        holeBtn.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            resources.getDimension(R.dimen.tee_sheet_text_regular_font)
                        )
                        holeBtn.typeface = Typeface.DEFAULT
                        this.extras?.addView(holeBtn)
                        holeBtn.setPadding(0, 0, 0, 0)

                        // Label length follows the free seats. With hole 0 it reads "18" for one
                        // seat, "Show \n18 Holes" for two, and "Show 18 Holes" for more.
                        if (available == 1) {
                            holeBtn.text = holes_super_short[hole.toString()]
                        } else if (available == 2) {
                            holeBtn.text = "Show \n${holes_short[hole.toString()]}"
                        } else {
                            holeBtn.text = "Show ${holes_short[hole.toString()]}"
                        }

                        // Puts a 10px "/" between hole buttons. It is skipped after any button
                        // whose value equals the last action.
                        if (hole != actions.last()) {
                            var fill = TextView(context)
                            val fillLayout = LayoutParams(10, LayoutParams.MATCH_PARENT)
                            this.extras?.addView(fill)
                            fill.layoutParams = fillLayout
                            fill.gravity = Gravity.CENTER
                            fill.setTextColor(Color.parseColor(UserDefaultsHandler.getAccentColor(context)))
                            fill.setTextSize(
                                TypedValue.COMPLEX_UNIT_PX,
                                resources.getDimension(R.dimen.tee_sheet_text_regular_font)
                            )
                            fill.typeface = Typeface.DEFAULT

                            fill.setText("/")
                        }


                        // The hole index comes back from the tag, with 0 as the fallback, and is
                        // sent to changeHole.
                        holeBtn.setOnClickListener {
                            changeHole((holeBtn.tag as? Int) ?: 0)
                        }
                    }

                    expandBUttonOther?.setOnClickListener {
                        expandView()
                    }

                } else {
                    // The only action is stored on the cover button so its tap can switch hole
                    // without expanding.
                    expandBUttonOther?.tag = actions.first()
                    expandBUttonOther?.setOnClickListener {
                        changeHole((expandBUttonOther?.tag as? Int) ?: 0)
                    }
                }

                expandBUttonOther?.setText(holeText)
                expandBUttonOther?.state = TeeSheetGridViewButtonState.availabel
                // Added last so it sits above extras in the FrameLayout, the same way as
                // expandButton in the member layout.
                expandedView?.addView(expandBUttonOther)
            }
        }
    }

    /**
     * Converts the tapped index through TeeTimeHole._18.getHole and sends the result to
     * holeSelected. Nothing happens without a delegate.
     */
    private fun changeHole(hole: Int) {
        if (delegate_ == null) {
            return
        }
        delegate_?.holeSelected(TeeTimeHole._18.getHole(hole))
    }

    /**
     * This call, expandView and playerSelected all build slot from this view's tag through
     * toString().toInt(). A missing or non-numeric tag throws NumberFormatException.
     */
    private fun playerSelectedForModify(players: Int) {
        if (delegate_ == null) {
            return
        }
        delegate_?.playerSelectedForModify(
            cell = this,
            slot = this.getTag().toString().toInt(),
            teetime = teeTime,
            rateCardId = rateCardId,
            index = index,
            numberOfPlayer = players
        )
    }

    /**
     * Collapses the choices. The cover button fades back to alpha 1 over 100 ms while extras is
     * hidden at once. When the fade ends, extras is GONE and the cover becomes clickable again.
     */
    fun removeExpanded() {
        if (expandBUttonOther != null) {
            expandBUttonOther?.animate()?.alpha(1.0f)?.setDuration(100)
                ?.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        this@TeeSheetGridView.extras?.alpha = 0f
                    }

                    override fun onAnimationEnd(animation: Animator) {

                        this@TeeSheetGridView.extras?.isClickable = false
                        this@TeeSheetGridView.extras?.visibility = GONE
                        expandBUttonOther?.isClickable = true
                    }
                })
        } else {
            expandButton?.animate()?.alpha(1.0f)?.setDuration(100)
                ?.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        this@TeeSheetGridView.extras?.alpha = 0f
                    }

                    override fun onAnimationEnd(animation: Animator) {

                        this@TeeSheetGridView.extras?.isClickable = false
                        this@TeeSheetGridView.extras?.visibility = GONE
                        expandButton?.isClickable = true
                    }
                })
        }
    }

    /**
     * Reverses removeExpanded. extras is made visible and fades to alpha 1 over 100 ms, and the
     * cover button is hidden at once when the fade starts.
     */
    private fun expandView() {
        if (expandBUttonOther != null) {
            this.extras?.visibility = VISIBLE
            this.extras?.animate()?.alpha(1.0f)?.setDuration(100)
                ?.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        expandBUttonOther?.alpha = 0f
                    }

                    override fun onAnimationEnd(animation: Animator) {

                        // A non-clickable cover no longer consumes touches, so taps fall through
                        // to the choices beneath it in the FrameLayout.
                        expandBUttonOther?.isClickable = false
                    }
                })
        } else {
            this.extras?.visibility = VISIBLE
            this.extras?.animate()?.alpha(1.0f)?.setDuration(100)
                ?.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        expandButton?.alpha = 0f
                    }

                    override fun onAnimationEnd(animation: Animator) {

                        expandButton?.isClickable = false
                        this@TeeSheetGridView.extras?.isClickable = true
                    }
                })
        }

        // The delegate is told right after the fade starts, not when it ends.
        if (delegate_ == null) {
            return
        }
        delegate_?.expandedSlot(
            cell = this,
            slot = getTag().toString().toInt(),
            teetime = teeTime,
            rateCardId = rateCardId,
            index = index
        )
    }

    private fun playerSelected(players: Int) {
        if (delegate_ == null) {
            return
        }
        delegate_?.playerSelected(
            cell = this,
            slot = getTag().toString().toInt(),
            teetime = teeTime,
            rateCardId = rateCardId,
            index = index,
            numberOfPlayer = players
        )
    }

    /**
     * Obtains the navBar styled attributes for the given set and style, then recycles them without
     * reading any value.
     */
    private fun init(attrs: AttributeSet?, defStyle: Int) {
        context.obtainStyledAttributes(attrs, R.styleable.navBar, defStyle, 0).recycle()
    }

    /**
     * Enables AppCompat vector drawables from resources, which is a process-wide setting. It then
     * inflates tee_sheet_grid_view into this view, and that layout supplies R.id.grid_cont for
     * every builder here.
     */
    private fun setup() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        inflate(context, R.layout.tee_sheet_grid_view, this)
    }

    /**
     * Replaces the row with segments fixed-size circles. A player count that appears in
     * teeTime.allowed_players becomes a numbered button; any other count becomes an inactive
     * image.
     */
    fun setupDisplayForVisitor() {
        var index: Int = 0
        var players = 1
        findViewById<LinearLayout>(R.id.grid_cont).removeAllViews()
        while (index < segments) {
            // For example, allowed_players [2, 4] with segments 4 gives an inactive circle, "2",
            // an inactive circle, then "4". A null teeTime makes every circle inactive.
            if (teeTime?.allowed_players?.contains(players) == true) {
                val btn = Button(context)
                btn.typeface = Typeface.DEFAULT_BOLD
                btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                btn.setPadding(0, 0, 0, 0)
                btn.setTextColor(resources.getColor(R.color.golfscape_green))
                btn.tag = players
                btn.background = resources.getDrawable(R.drawable.visitor_tee_circle_active)
                btn.text = players.toString()
                btn.setOnClickListener {
                    playerSelected((btn.tag as? Int) ?: 0)
                }
                findViewById<LinearLayout>(R.id.grid_cont).addView(btn)
                val param = LayoutParams(
                    resources.getDimensionPixelSize(R.dimen._40dp),
                    resources.getDimensionPixelSize(R.dimen._40dp)
                )
                param.marginStart = resources.getDimensionPixelSize(R.dimen._4dp)
                param.marginEnd = resources.getDimensionPixelSize(R.dimen._4dp)
                btn.layoutParams = param
            } else {
                val btn = ImageView(context)
                btn.scaleType = ImageView.ScaleType.CENTER

                btn.setImageDrawable(
                    resources.getDrawable(R.drawable.visitor_tee_circle_inactive)
                )
                findViewById<LinearLayout>(R.id.grid_cont).addView(btn)
                val param = LayoutParams(
                    resources.getDimensionPixelSize(R.dimen._40dp),
                    resources.getDimensionPixelSize(R.dimen._40dp)
                )
                param.marginStart = resources.getDimensionPixelSize(R.dimen._4dp)
                param.marginEnd = resources.getDimensionPixelSize(R.dimen._4dp)
                btn.layoutParams = param
            }
            index += 1
            players += 1
        }
    }

    /**
     * Clears the row, sorts the booked entries, then draws with the layout chosen by
     * displayingDifferentholdeData. When teeTime is null the row is left empty.
     */
    fun setupDisplay() {
        findViewById<LinearLayout>(R.id.grid_cont).removeAllViews()
        // The slot starts unblocked with no counts, and the branches below fill it in.
        var slot = TeeTimeSlot(false, 0, ArrayList())
        if (teeTime != null) {
            // A null blocked flag throws. A blocked tee time marks every seat blocked.
            if (teeTime?.blocked!!) {
                slot.blocked = true
                slot.blockedCount = segments
            } else {
                // A null booked list fails this test and then throws at the !! below.
                if (teeTime?.booked?.size == 0) {
                    slot.blocked = false
                    slot.blockedCount = 0
                } else {
                    slot.blocked = false
                    teeTime?.booked!!.forEach { member ->
                        when (member.slot_type!!) {
                            SlotType.BLOCKED_SLOT.descriptionInt() -> {
                                slot.blockedCount += 1
                            }
                            SlotType.BOOKED_SLOT.descriptionInt() -> {
                                slot.booked.add(member)
                            }
                            // Other slots take a seat as a member with empty names, carrying only
                            // slot_label, so their button shows no text.
                            SlotType.OTHER_SLOT.descriptionInt() -> {
                                slot.booked.add(
                                    Member(
                                        type = PlayerType.Member,
                                        fname = "",
                                        lname = ""
                                    ).apply { slot_label = member.slot_label ?: "" }
                                )
                            }
                            else -> {
                                //no slot type that we are addressing
                                Log.wtf("no criter", "matched")
                            }
                        }
                    }
                }
            }

            // Both builders add to grid_cont, which was cleared above, so calling setupDisplay
            // again redraws the row rather than appending to it.
            if (displayingDifferentholdeData) {
                setupViewWithDisplayOtherHole(slot)
            } else {
                setupViewWith(slot)
            }
        }
    }
}
