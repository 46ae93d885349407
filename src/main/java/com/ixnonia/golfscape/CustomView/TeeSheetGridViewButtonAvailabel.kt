/*
 * Draws an image-only tee sheet cell with an accent-tinted 2dp border and an accent-tinted plus
 * icon. Each constructor runs init and then setup, and setup applies this look directly. Later,
 * the state setter restyles the cell only for availabel. Every other state just writes a Log.wtf
 * entry and leaves the current look in place.
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.widget.ImageButton

import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler
import com.ixnonia.golfscape.getTintedDrawable

class TeeSheetGridViewButtonAvailabel : ImageButton {

    /**
     * The initial value skips the setter; the look at construction comes from setup(), which
     * applies the availabel look whatever this field holds.
     */
    var state: TeeSheetGridViewButtonState = TeeSheetGridViewButtonState.someBooked
        set(value) {
            field = value
            when(value){
                TeeSheetGridViewButtonState.allBlocked -> Log.wtf("ds", "das")
                TeeSheetGridViewButtonState.allBooked -> Log.wtf("ds", "das")
                TeeSheetGridViewButtonState.someBooked -> Log.wtf("ds", "das")
                TeeSheetGridViewButtonState.availabel -> setupStateAvailabel()
                TeeSheetGridViewButtonState.availabelModify -> Log.wtf("ds", "das")
                TeeSheetGridViewButtonState.availabelNoModify -> Log.wtf("ds", "das")
                TeeSheetGridViewButtonState.blocked -> Log.wtf("ds", "das")
                TeeSheetGridViewButtonState.activated -> Log.wtf("ds", "das")
                TeeSheetGridViewButtonState.availabelWithoutIcon -> Log.wtf("ds", "das")
            }
        }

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

    /**
     * The border and the icon are tinted with the same accent color. Color.parseColor throws
     * IllegalArgumentException if the stored accent string isn't a color it accepts.
     */
    fun setupStateAvailabel(){
        this.setBackgroundDrawable(resources.getTintedDrawable(R.drawable.teesheet_blocked_border_2dp, Color.parseColor(UserDefaultsHandler.getAccentColor(context))))
        this.setImageDrawable(resources.getTintedDrawable(R.drawable.ic_plus_tee_sheet,Color.parseColor(UserDefaultsHandler.getAccentColor(context))))
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        context.obtainStyledAttributes(
                attrs, R.styleable.navBar, defStyle, 0).recycle()
    }

    private fun setup(){
        this.setupStateAvailabel()
    }

}
