/*
 * Renders one rental item as a card with a quantity stepper and reports each quantity change to an
 * AddRentalCellDelegate. The main constructor stores the item, an optional earlier selection and
 * the currency symbol, and derives max and count from their numeric strings. setup then inflates
 * the layout, paints either the selected look (accent background, white text, minus and add
 * buttons, count label) or the unselected look (white background, accent text, a plus icon on the
 * minus button), and wires the click listeners. Taps go to addRental or minuButtonTapped, which
 * change count, switch the look when count moves between 0 and 1, and send a new
 * SelectedRentalItems to the delegate.
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate
import androidx.cardview.widget.CardView

import com.ixnonia.golfscape.Interface.AddRentalCellDelegate
import com.ixnonia.golfscape.Model.RentalItems
import com.ixnonia.golfscape.Model.SelectedRentalItems
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler
import com.ixnonia.golfscape.getTintedDrawable

class AddRentalCell : CardView {
    /**
     * The extra init functions
     */
    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        context.obtainStyledAttributes(
            attrs, R.styleable.customInputField, defStyle, 0
        ).recycle()
    }


    constructor(context: Context) : super(context) {
        init(null, 0)
        setup()
    }

    /**
     * Never changed in this class; it is passed unchanged as the second argument of every delegate
     * callback.
     */
    var index = 0
    var currencySymbol = ""
    var rentalItems : RentalItems? = null
    var selectedRental : SelectedRentalItems? = null
    /**
     * Selects which accent color UserDefaultsHandler.getAccentColor returns; setup and both tap
     * handlers read it on every repaint.
     */
    var visitorMode = false
    var delegate : AddRentalCellDelegate? = null

    /**
     * max comes from maxQty and count from the earlier selection's qty. Both are set before setup
     * because setup reads them to choose the look and the add button's opacity. A missing maxQty
     * gives max 0, and a non-integer string makes Integer.parseInt throw NumberFormatException.
     */
    constructor(context: Context, delegate: AddRentalCellDelegate, rentalItems: RentalItems, selectedRental: SelectedRentalItems?, currencySymbol: String, visitor: Boolean = false) : super(context) {
        this.rentalItems = rentalItems
        this.selectedRental = selectedRental
        this.currencySymbol = currencySymbol
        visitorMode = visitor
        this.delegate = delegate
        max = rentalItems.maxQty?.let { Integer.parseInt(it) } ?: 0

        if (selectedRental != null) {
            count = selectedRental.qty?.let { Integer.parseInt(it) } ?: 0
        }

        init(null, 0)
        setup()
    }
    /**
     * visitorMode is assigned after init but before setup, so the first paint already uses the
     * visitor accent color.
     */
    constructor(context: Context, visitor: Boolean) : super(context) {
        init(null, 0)
        this.visitorMode = visitor
        setup()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
        setup()
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs, defStyleAttr)
        setup()
    }

    /**
     * The tap handlers never raise count past max, and the minus listener never takes it below 0.
     */
    var max = 0
    var count = 0

    private fun setup()  {

        // Turns on AppCompat's process-wide flag for loading vector drawables from resources
        // before the layout is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        View.inflate(context, R.layout.add_rental_cell, this)

        // A non-null selectedRental means the item was already chosen, so the card starts in the
        // selected look, built from the current count.
        if (selectedRental != null) {
            val backgroundFrame = findViewById<FrameLayout>(R.id.frame_rental)
            backgroundFrame.setBackgroundColor(Color.parseColor(UserDefaultsHandler.getAccentColor(context, visitorMode)))

            // disable the add btn
            val added = count + 1
            // The add button is dimmed to half opacity when one more unit would pass max. For
            // example, count 3 and max 3 give 4 > 3. A tap still reaches addRental, which then
            // changes nothing.
            if (added > max) {
                val added_btn = findViewById<ImageView>(R.id.add_btn)
                added_btn.setAlpha(0.5f)
            } else {
                val added_btn = findViewById<ImageView>(R.id.add_btn)
                added_btn.setAlpha(1.0f)
            }
            // Selected cards stretch the inner rental_frame to full width; the unselected look in
            // minuButtonTapped shrinks it back to wrap its content.
            val backgroundframeParam = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            val imageviewMinus = findViewById<ImageView>(R.id.minus_btn)
            imageviewMinus.setImageDrawable(getTintedDrawable(resources,R.drawable.ic_minus_, context.resources.getColor(R.color.white)))

            val imageviewAdd = findViewById<ImageView>(R.id.add_btn)
            imageviewAdd.setImageDrawable(getTintedDrawable(resources,R.drawable.ic_plus, resources.getColor(R.color.white)))
            imageviewAdd.setVisibility(View.VISIBLE);

            val unitPrice = findViewById<TextView>(R.id.unit_price)
            unitPrice.setTextColor(resources.getColor(R.color.white))
            unitPrice.setAlpha(0.6f)

            val rentalCount = findViewById<TextView>(R.id.rental_count_label)
            rentalCount.setTextColor(resources.getColor(R.color.white))

            val rentalName = findViewById<TextView>(R.id.rental_name)
            rentalName.setTextColor(resources.getColor(R.color.white))

            val cardviewView = findViewById<CardView>(R.id.rental_frame)
            cardviewView.setLayoutParams(backgroundframeParam)

            rentalCount.setVisibility(View.VISIBLE)
            rentalCount.setText(count.toString() + "x")


        } else {
            val imageviewMinus = findViewById<ImageView>(R.id.minus_btn)
            // In the unselected look the minus button shows an accent-tinted plus icon and acts as
            // the add control. The minus listener relies on this by sending taps at count 0 to
            // addRental.
            imageviewMinus.setImageDrawable(getTintedDrawable(resources,R.drawable.ic_plus, Color.parseColor(UserDefaultsHandler.getAccentColor(context, visitorMode))))

            val imageViewAdd = findViewById<ImageView>(R.id.add_btn)
            imageViewAdd.setImageDrawable(getTintedDrawable(resources,R.drawable.ic_plus, resources.getColor(R.color.white)))

            val unitPrice = findViewById<TextView>(R.id.unit_price)
            unitPrice.setTextColor(Color.parseColor(UserDefaultsHandler.getAccentColor(context, visitorMode)))

            val backgoundFrame = findViewById<FrameLayout>(R.id.frame_rental)
            backgoundFrame.setBackgroundColor(context.resources.getColor(R.color.white))

            unitPrice.setAlpha(0.6f)
            val rentalCount = findViewById<TextView>(R.id.rental_count_label)
            rentalCount.setTextColor(Color.parseColor(UserDefaultsHandler.getAccentColor(context, visitorMode)))
            val rentalName = findViewById<TextView>(R.id.rental_name)
            rentalName.setTextColor(Color.parseColor(UserDefaultsHandler.getAccentColor(context, visitorMode)))
        }


        // Rental Name

        val rentalName = findViewById<TextView>(R.id.rental_name)
        rentalName.setText(rentalItems?.name)

        val unitPrice = findViewById<TextView>(R.id.unit_price)
        // Builds text such as ($12 per item) from the currency symbol and the price string as
        // given.
        unitPrice.setText("(" + currencySymbol + rentalItems?.price.toString() + " per item)")

        // Init Body View
        this.setCardBackgroundColor(context.resources.getColor(R.color.transparent))
        this.setCardElevation(0f)

        // Add Action
        this.setOnClickListener {
            this.addRental()
        }


        // Minus Action
        val minusBtn = findViewById<ImageView>(R.id.minus_btn)

        // At count 0 this button shows a plus icon, so a tap adds the first unit instead of
        // decrementing.
        minusBtn.setOnClickListener {
            if (count == 0) {
                addRental()
            } else {
                minuButtonTapped()
            }
        }

        val addedBtn = findViewById<ImageView>(R.id.add_btn)
        addedBtn.setOnClickListener {
            addRental()
        }

    }

    /**
     * Decrements count, updates the view, then notifies the delegate through decreseCount.
     * Dropping from 1 to 0 restores the whole unselected look, hides the add button and count
     * label, and makes the card clickable again. Any other drop only rewrites the label.
     */
    fun minuButtonTapped() {
        if (count - 1 == 0) {
            count -= 1
            val backgoundFrame = findViewById<FrameLayout>(R.id.frame_rental)
            backgoundFrame.setBackgroundColor(context.resources.getColor(R.color.white))
            val framelayoutParam = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            val minusBtn= findViewById<ImageView>(R.id.minus_btn)
            minusBtn.setImageDrawable(getTintedDrawable(resources,R.drawable.ic_plus, Color.parseColor(UserDefaultsHandler.getAccentColor(context, visitorMode))))

            val unitPrice = findViewById<TextView>(R.id.unit_price)
            unitPrice.setTextColor(Color.parseColor(UserDefaultsHandler.getAccentColor(context, visitorMode)))
            unitPrice.setAlpha(0.6f)

            val rentalCount = findViewById<TextView>(R.id.rental_count_label)
            rentalCount.setTextColor(Color.parseColor(UserDefaultsHandler.getAccentColor(context, visitorMode)))

            val rentalName = findViewById<TextView>(R.id.rental_name)
            rentalName.setTextColor(Color.parseColor(UserDefaultsHandler.getAccentColor(context, visitorMode)))

            rentalCount.setText("")

            val addBtn = findViewById<ImageView>(R.id.add_btn)
            addBtn.setVisibility(View.GONE);


            val rentalFrame = findViewById<CardView>(R.id.rental_frame)
            rentalFrame.setLayoutParams(framelayoutParam)
            this.setClickable(true)
            rentalCount.setVisibility(View.GONE)
            // requestLayout is needed because rental_frame's layout params changed from full width
            // to wrap content.
            this.requestLayout()
            this.decreseCount()
        } else {
            count -= 1
            val rentalCount = findViewById<TextView>(R.id.rental_count_label)
            rentalCount.setText((count).toString() + "x")
            this.decreseCount()
        }

        // dim the add btn while the maximum is reached
        val added = count + 1
        // After a decrement, count + 1 is at most the old count, so the button normally returns to
        // full opacity. For example, max 3 and count 3 → 2 give 3, which is not above 3, so alpha
        // is 1.0.
        if (added > max) {
            val added_btn = findViewById<ImageView>(R.id.add_btn)
            added_btn.setAlpha(0.5f)
        } else {
            val added_btn = findViewById<ImageView>(R.id.add_btn)
            added_btn.setAlpha(1.0f)
        }
    }


    /**
     * Adds one unit only if count + 1 stays within max, and records in can_changed whether
     * anything changed. From 0 it switches the card to the selected look and disables taps on the
     * card body; from a higher count it only updates the label. When max is 0 the first branch
     * fails (1 <= 0 is false) and the second applies, so the call does nothing.
     */
    fun addRental() {

        // First addition
        var can_changed = false
        if(count == 0 && count + 1 <= max) {
            can_changed = true
            count += 1
            val backgoundFrame = findViewById<FrameLayout>(R.id.frame_rental)
            backgoundFrame.setBackgroundColor(Color.parseColor(UserDefaultsHandler.getAccentColor(context, visitorMode)))
            val framelayoutParam = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            val minusBtn= findViewById<ImageView>(R.id.minus_btn)
            minusBtn.setImageDrawable(getTintedDrawable(resources, R.drawable.ic_minus_, context.resources.getColor(R.color.white)))

            val addBtn = findViewById<ImageView>(R.id.add_btn)
            addBtn.setVisibility(View.VISIBLE);

            val unitPrice = findViewById<TextView>(R.id.unit_price)
            unitPrice.setTextColor(resources.getColor(R.color.white))
            unitPrice.setAlpha(0.6f)

            val rentalCount = findViewById<TextView>(R.id.rental_count_label)
            rentalCount.setTextColor(resources.getColor(R.color.white))

            val rentalName = findViewById<TextView>(R.id.rental_name)
            rentalName.setTextColor(resources.getColor(R.color.white))

            val rentalFrame = findViewById<CardView>(R.id.rental_frame)
            rentalFrame.setLayoutParams(framelayoutParam)

            rentalCount.setText(count.toString() + "x")
            rentalCount.setVisibility(View.VISIBLE)
            this.requestLayout()
            this.setClickable(false)

            // disable the add btn
            val added = count + 1
            // With max 1, the first unit already reaches the limit, so the add button appears
            // dimmed right away.
            if (added > max) {
                addBtn.setAlpha(0.5f)
            }
        } // END IF
        else if (count + 1 > max) {
            // already at the maximum, nothing changes
        } else {
            can_changed = true
            this.setClickable(false)

            count += 1
            val rentalCount = findViewById<TextView>(R.id.rental_count_label)
            rentalCount.setText(count.toString() + "x")

            // disable the add btn
            val added = count + 1
            if (added > max) {
                val added_btn = findViewById<ImageView>(R.id.add_btn)
                added_btn.setAlpha(0.5f)
            }
        }

        // The delegate is told only on an actual change. The SelectedRentalItems carries the id,
        // quantity, name and a total of count times the integer price; for example, count 3 and
        // price 15 give 45. A null price counts as 1, and a null id is sent as 0 in the callback.
        // The new object replaces selectedRental so the cell keeps the latest state.
        if (can_changed && delegate != null) {
            val selectedRentalItems = SelectedRentalItems(rentalItems?.rentalmasterId ?: "", count.toString(), rentalItems?.name ?: "", (count * (rentalItems?.price?.let { Integer.parseInt(it) } ?: 1)).toString())
            selectedRental = selectedRentalItems
            delegate?.addedRental(count, index, rentalItems?.rentalmasterId?.let { Integer.parseInt(it) } ?: 0, selectedRentalItems)
        }

    }

    /**
     * Sends the current count to the delegate with the same payload addRental builds, including a
     * count of 0 when the last unit was removed. Without a delegate it does nothing.
     */
    fun decreseCount() {
        if (delegate != null) {
            val selectedRentalItems = SelectedRentalItems(rentalItems?.rentalmasterId ?: "", count.toString(), rentalItems?.name ?: "", (count * (rentalItems?.price?.let { Integer.parseInt(it) } ?: 1)).toString())
            selectedRental = selectedRentalItems
            delegate?.addedRental(count, index, rentalItems?.rentalmasterId?.let { Integer.parseInt(it) } ?: 0, selectedRentalItems)


        }
    }

}
