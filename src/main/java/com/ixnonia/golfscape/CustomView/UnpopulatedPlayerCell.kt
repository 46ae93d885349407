/*
 * A card-style cell for an empty player slot. On construction it inflates its layout and lays the
 * card flat on the app background colour. It tints the arrow icons, instruction texts and the two
 * button backgrounds with the user's accent colour, and leaves the highlighted container hidden.
 * showUnhighlighted later hides that container again after a near-instant fade. Every constructor
 * runs init and then setup, so the child views exist before any caller looks them up.
 */
package com.ixnonia.golfscape.CustomView

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.cardview.widget.CardView
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler
import com.ixnonia.golfscape.getTintedDrawable

class UnpopulatedPlayerCell : CardView {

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
        // Turned on before inflation so the layout's vector drawables can be resolved through
        // AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // Inflates with this card as the root, so the findViewById calls below search the views
        // just added.
        inflate(context, R.layout.unpopulated_player_cell, this)

        // The app background colour with zero elevation makes the card blend into the screen
        // instead of floating above it with a shadow.
        this.setCardBackgroundColor(context.resources.getColor(R.color.backgroundColor))
        this.cardElevation = 0F

        // The accent colour string is parsed with Color.parseColor at each use, and a string it
        // cannot parse throws IllegalArgumentException during construction.
        findViewById<ImageView>(R.id.choose_who_is_icon).setImageDrawable(getTintedDrawable(resources, R.drawable.ic_double_arrow_forward, Color.parseColor(UserDefaultsHandler.getAccentColor(context))))
        findViewById<TextView>(R.id.choose_who_is_playing_instruction).setTextColor(Color.parseColor(UserDefaultsHandler.getAccentColor(context)))
        findViewById<TextView>(R.id.tap_to_modify_instruction).setTextColor(Color.parseColor(UserDefaultsHandler.getAccentColor(context)))
        findViewById<ImageView>(R.id.enter_player_icon).setImageDrawable(getTintedDrawable(resources, R.drawable.ic_double_arrow_forward, Color.parseColor(UserDefaultsHandler.getAccentColor(context))))

        findViewById<Button>(R.id.member_btn).setBackgroundDrawable(getTintedDrawable(resources, R.drawable.cornered_8dp_white_color_, Color.parseColor(UserDefaultsHandler.getAccentColor(context))))
        findViewById<Button>(R.id.guest_button).setBackgroundDrawable(getTintedDrawable(resources, R.drawable.cornered_8dp_white_color_, Color.parseColor(UserDefaultsHandler.getAccentColor(context))))

        // The highlighted container starts hidden, and only showUnhighlighted changes it again.
        findViewById<LinearLayout>(R.id.highlighted_container).visibility = View.GONE
    }

    /**
     * Makes the container visible, fades its alpha to 0 over 1 ms and sets it to GONE when the
     * animation ends, which matches the state setup leaves. The listener goes on the view's shared
     * ViewPropertyAnimator, so it replaces any listener set there before.
     */
    fun showUnhighlighted() {
        findViewById<LinearLayout>(R.id.highlighted_container).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.highlighted_container).animate().alpha(0f).setDuration(1).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
            }

            override fun onAnimationEnd(animation: Animator) {
                findViewById<LinearLayout>(R.id.highlighted_container).visibility = View.GONE
            }
        })
    }
}
