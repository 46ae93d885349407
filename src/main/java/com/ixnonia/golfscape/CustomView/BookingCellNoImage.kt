/*
 * A flat, transparent card that shows a booking without an image and passes taps on to a delegate.
 * Each constructor runs init and then setup, which inflates the layout into this card and installs
 * a click listener. The listener reads booking and delegate only when a tap happens, so callers
 * can assign or change them after construction.
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.cardview.widget.CardView
import com.ixnonia.golfscape.Interface.BookingViewDelegate
import com.ixnonia.golfscape.Model.Bookings
import com.ixnonia.golfscape.R

class BookingCellNoImage : CardView {

    var delegate: BookingViewDelegate? = null

    var booking: Bookings? = null

    /**
     * Backing value for placeholderText. A null assignment is stored as an empty string, so the
     * getter never returns null.
     */
    private var placeholderString: String = ""
    var placeholderText: String?
        get() = placeholderString
        set(value) {
            placeholderString = value ?: ""
        }

    constructor(context: Context) : super(context) {
        init(null, 0)
        setup()
    }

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

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        context.obtainStyledAttributes(
            attrs, R.styleable.customInputField, defStyle, 0
        ).recycle()
    }

    private fun setup() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        View.inflate(context, R.layout.booking_cell_no_image, this)

        // A transparent background with zero elevation removes the card's own fill and shadow, so
        // only the inflated layout is drawn.
        setCardBackgroundColor(context.resources.getColor(R.color.transparent))
        cardElevation = 0f

        findViewById<TextView>(R.id.heading).setTextColor(context.resources.getColor(R.color.black))


        setOnClickListener {
            // The safe call skips the tap when delegate is null, and the elvis return leaves the
            // listener when booking is null, so the delegate only ever gets a non-null booking.
            delegate?.openBookingDetailFor(booking = booking ?: return@setOnClickListener)
        }
    }

}
