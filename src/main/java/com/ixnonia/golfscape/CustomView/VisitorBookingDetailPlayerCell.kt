/*
 * A card cell for a player in the visitor booking details. Every constructor runs init and then
 * setup, which enables AppCompat vector resources and inflates the player layout into the card. It
 * then lays the card flat with the app background colour and zero elevation.
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.cardview.widget.CardView
import com.ixnonia.golfscape.R

class VisitorBookingDetailPlayerCell : CardView {

    var labelBig: TextView? = null
    var labelSmall: TextView? = null

    constructor(context: Context) : super(context) {
        init(null, 0); setup()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0); setup()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle); setup()
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // INIT
    //////////////////////////////////////////////////////////////////////////////////////

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        context.obtainStyledAttributes(
                attrs, R.styleable.customInputField, defStyle, 0
        ).recycle()
    }

    private fun setup() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        inflate(context, R.layout.visitor_booking_detail_player_cell, this)

        // Matching the screen background with no elevation keeps the card from showing a shadow or
        // a contrasting edge.
        this.setCardBackgroundColor(context.resources.getColor(R.color.backgroundColor))
        this.cardElevation = 0F
    }
}
