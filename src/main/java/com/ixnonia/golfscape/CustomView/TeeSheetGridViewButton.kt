/*
 * Draws one text cell of a tee sheet grid, with its look chosen by the state property: assigning a
 * state runs the matching setup method, which swaps the background drawable and the text color.
 * The allBlocked, allBooked and blocked states use a gray-tinted border with disabled text. The
 * someBooked state uses the same border with default text. The available variants use an
 * accent-tinted 2dp border and accent text, and activated uses an accent-tinted drawable with
 * white text. Each constructor runs init and then setup, so a new button already has the
 * someBooked look and its text settings. settextWithDifferentWeight then fills it with a two-part
 * styled label.
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.Button

import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler
import com.ixnonia.golfscape.getTintedDrawable

class TeeSheetGridViewButton : Button {

    /**
     * The default value is stored without running the setter, so the matching someBooked look
     * comes from setup() instead. Assigning any state, even the current one, reapplies its look
     * and rereads the accent color.
     */
    var state: TeeSheetGridViewButtonState = TeeSheetGridViewButtonState.someBooked
        set(value) {
            field = value
            when(value){
                TeeSheetGridViewButtonState.allBlocked -> setupAllBlocked()
                TeeSheetGridViewButtonState.allBooked -> setupAllBooked()
                TeeSheetGridViewButtonState.someBooked -> setupStateSomeBooked()
                TeeSheetGridViewButtonState.availabel -> setupAvailabel()
                TeeSheetGridViewButtonState.availabelModify -> setupAvailabelModify()
                TeeSheetGridViewButtonState.availabelNoModify -> setupAvailabelNoModify()
                TeeSheetGridViewButtonState.blocked -> setupBlocked()
                TeeSheetGridViewButtonState.activated -> setupActivated()
                TeeSheetGridViewButtonState.availabelWithoutIcon -> setAvailabelWithoutIcon()
            }
        }

    /**
     * Inflation from XML goes through the (Context, AttributeSet) constructor, and code uses this
     * one; both reach setup().
     */
    constructor(context: Context) : super(context) {
        init(null, 0)
        this.setup()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
        this.setup()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs, defStyleAttr)
        this.setup()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, def: AttributeSet?) : super(context, attrs, defStyleAttr) {
        init(attrs, defStyleAttr)
        this.setup()
    }

    /**
     * The allBooked and blocked states produce exactly this same look, so the three can't be told
     * apart visually.
     */
    fun setupAllBlocked(){
        this.setBackgroundDrawable(resources.getTintedDrawable(R.drawable.teesheet_blocked_border, context.resources.getColor(R.color.grayColor4)))
        this.setTextColor(resources.getColor(R.color.teeTimeTextColorDisabled))
    }

    fun setupAllBooked(){
        this.setBackgroundDrawable(resources.getTintedDrawable(R.drawable.teesheet_blocked_border, context.resources.getColor(R.color.grayColor4)))
        this.setTextColor(resources.getColor(R.color.teeTimeTextColorDisabled))
    }

    /**
     * This uses the same gray border as the disabled states, but with the default text color, so
     * the label reads as active.
     */
    fun setupStateSomeBooked(){
        this.setBackgroundDrawable(resources.getTintedDrawable(R.drawable.teesheet_blocked_border, context.resources.getColor(R.color.grayColor4)))
        this.setTextColor(resources.getColor(R.color.teeTimeTextColorDefault))
    }

    fun setupAvailabel() {

        // Color.parseColor throws IllegalArgumentException if the stored accent string isn't a
        // color it accepts, such as "#RRGGBB"; every accent-based state shares this precondition.
        this.setBackgroundDrawable(resources.getTintedDrawable(R.drawable.teesheet_blocked_border_2dp, Color.parseColor(
                UserDefaultsHandler.getAccentColor(context))))
        this.setTextColor(Color.parseColor(UserDefaultsHandler.getAccentColor(context)))

    }

    fun setupAvailabelModify(){
        this.setBackgroundDrawable(resources.getTintedDrawable(R.drawable.teesheet_blocked_border_2dp, Color.parseColor(UserDefaultsHandler.getAccentColor(context))))
        this.setTextColor(Color.parseColor(UserDefaultsHandler.getAccentColor(context)))
    }

    fun setupAvailabelNoModify(){
        this.setBackgroundDrawable(resources.getTintedDrawable(R.drawable.teesheet_blocked_border_2dp, Color.parseColor(UserDefaultsHandler.getAccentColor(context))))
        this.setTextColor(Color.parseColor(UserDefaultsHandler.getAccentColor(context)))
    }

    fun setupBlocked(){
        this.setBackgroundDrawable(resources.getTintedDrawable(R.drawable.teesheet_blocked_border, context.resources.getColor(R.color.grayColor4)))
        this.setTextColor(resources.getColor(R.color.teeTimeTextColorDisabled))
    }

    /**
     * White text keeps the label readable on the accent-colored drawable.
     */
    fun setupActivated(){
        this.setBackgroundDrawable(resources.getTintedDrawable(R.drawable.teesheet_blocked_no_border, Color.parseColor(UserDefaultsHandler.getAccentColor(context))))
        this.setTextColor(resources.getColor(R.color.white))
    }

    fun setAvailabelWithoutIcon(){
        this.setBackgroundDrawable(resources.getTintedDrawable(R.drawable.teesheet_blocked_border_2dp, Color.parseColor(UserDefaultsHandler.getAccentColor(context))))
        this.setTextColor(Color.parseColor(UserDefaultsHandler.getAccentColor(context)))
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        context.obtainStyledAttributes(
                attrs, R.styleable.navBar, defStyle, 0).recycle()
    }

    /**
     * Sets the starting look and text layout for the cell; for properties set more than once, such
     * as text color and padding, the last call wins.
     */
    private fun setup(){
        this.setupStateSomeBooked()
        // Clearing the transformation together with isAllCaps = false keeps the label's case as
        // given instead of a Button theme's capitals.
        this.transformationMethod = null
        this.setTextColor(resources.getColor(R.color.teeTimeTextColorDefault))
        // getDimension already returns pixels scaled for density, so the size is passed as PX to
        // avoid a second scaling.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.tee_sheet_text_regular_font))
        this.isAllCaps = false
        // Zero minimums let the button shrink to a small grid cell instead of Button's default
        // minimum size.
        this.minimumHeight = 0
        this.minimumWidth = 0
        this.setPadding(0,0,0,0)
        // A label longer than two lines is cut at the end with an ellipsis.
        this.maxLines = 2
        this.ellipsize = TextUtils.TruncateAt.END
        this.typeface = Typeface.DEFAULT
        // This later call leaves a 5 px inset on every side.
        this.setPadding(5, 5, 5, 5)

    }

    /**
     * text1size and text2size are dimension resource IDs, not pixel values. From each Typeface
     * only its style flags are used: passing Typeface.DEFAULT_BOLD gives StyleSpan(Typeface.BOLD),
     * and the font family is dropped.
     */
    fun settextWithDifferentWeight(text1: String, text1size: Int, text1Font: Typeface,text2: String, text2size: Int, text2Font: Typeface) {

        // Initialize a new SpannableString from text
        val spannable1  = SpannableString(text1)
        // Each span covers the whole part, from 0 to its length, so size and style apply to every
        // character of that part.
        spannable1.setSpan(AbsoluteSizeSpan(resources.getDimensionPixelSize(text1size)),
                0,
                text1.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        spannable1.setSpan(
                StyleSpan(text1Font.style),
                0,
                text1.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        val spannable2  = SpannableString(text2)
        spannable2.setSpan(AbsoluteSizeSpan(resources.getDimensionPixelSize(text2size)),
                0,
                text2.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        spannable2.setSpan(
                StyleSpan(text2Font.style),
                0,
                text2.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        // TextUtils.concat keeps each part's spans and adds no separator, so callers pass any
        // space or newline inside text1 or text2.
        val finalText = TextUtils.concat(spannable1, spannable2)

        this.setText(finalText)
        // Zero padding here replaces the 5 px set in setup(), giving the two-part label the full
        // cell.
        this.setPadding(0,0,0,0)
        this.maxLines = 2
    }

}
