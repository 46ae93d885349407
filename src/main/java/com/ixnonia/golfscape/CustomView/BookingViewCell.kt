/*
 * A flat card with an image, a date, a heading and a description. setup inflates the layout into
 * this card and keeps the four child views in public fields, so callers fill them in after
 * construction. The booking and news fields are held here for callers, but this class does not
 * draw them.
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.cardview.widget.CardView
import com.ixnonia.golfscape.Model.Bookings
import com.ixnonia.golfscape.Model.NotificationObject
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.getaccentcolor

class BookingViewCell : CardView {

    var booking: Bookings? = null

    var news: NotificationObject? = null
    /**
     * Assigned in setup from the inflated layout. It stays null only if the layout has no view
     * with the matching id.
     */
    var heading: TextView? = null

    var date: TextView? = null
    var description: TextView? = null
    var imageView: ImageView? = null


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
        // This setting applies to the whole process, and it runs before inflation so that vector
        // drawables referenced by the layout resolve.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        View.inflate(context, R.layout.booking_view_cell, this)

        imageView = findViewById(R.id.image_view)
        date = findViewById(R.id.booking_date)
        heading = findViewById(R.id.booking_heading)
        // The accent colour is applied once, at construction, so a later change in what
        // getaccentcolor returns does not reach an existing cell unless the colour is set again.
        heading?.setTextColor(getaccentcolor())
        description = findViewById(R.id.booking_description)

        findViewById<TextView>(R.id.booking_date).setText("da")
        findViewById<TextView>(R.id.booking_description).setText("dasdadadadas")

        // Clearing the card's background and elevation leaves the inflated layout as the only
        // visible content.
        setCardBackgroundColor(context.resources.getColor(R.color.transparent))
        cardElevation = 0f


    }

}
