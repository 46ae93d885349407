/*
 * Shows a headed list of featured destinations split between two containers, row1 and row2, with
 * each entry a FeaturedListCell holding a name and a flag image. The constructors inflate the
 * layout through setup. populateContent can then be called again and again, and each call clears
 * both containers and rebuilds them. A tap on a cell passes that cell's stored destination to
 * destinationSelected, which forwards it to the delegate when one is set.
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate

import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.Interface.DestinationDropDownDelegate
import com.ixnonia.golfscape.Model.FeaturedDestinationsObject
import com.ixnonia.golfscape.R

class DestinationListSection : LinearLayout {

    constructor(context: Context) : super(context) {
        init(null, 0)
        setup()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
        setup()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
        setup()
    }

    /**
     * Receives tapped destinations; while it is null, taps have no effect.
     */
    var delegate: DestinationDropDownDelegate? = null

    /**
     * Obtains the customInputField styled attributes but reads none of them, recycling the array
     * at once.
     */
    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        context.obtainStyledAttributes(
                attrs, R.styleable.customInputField, defStyle, 0).recycle()

    }

    private fun setup() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        View.inflate(context, R.layout.destination_list_section, this)

        // The bottom show-all button's label is styled to match the top show_all_button: green
        // text, the show_all string, the same typeface and a 12sp size.
        val showAllBtn = findViewById<CustomButtonFullWidth>(R.id.show_all_btn_bottom).label

        showAllBtn?.setTextColor(resources.getColor(R.color.golfscape_green))
        showAllBtn?.setText(resources.getText(R.string.show_all))
        showAllBtn?.setTypeface(findViewById<Button>(R.id.show_all_button).getTypeface())
        showAllBtn?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);

        // Sets the inner label's height from a dimension resource, so this must run after the
        // inflate above.
        findViewById<CustomButtonFullWidth>(R.id.show_all_btn_bottom).findViewById<TextView>(R.id.button_label).height = context.resources.getDimensionPixelSize(R.dimen._40dp)
    }

    fun populateContent(data: List<FeaturedDestinationsObject>?, heading: String, enableViewALl: Boolean) {

        // A null list leaves the current content untouched; an empty list clears both containers
        // and shows only the heading.
        if (data != null) {

            findViewById<LinearLayout>(R.id.row1).removeAllViews()
            findViewById<LinearLayout>(R.id.row2).removeAllViews()

            findViewById<TextView>(R.id.heading_text).text = heading

            var i = 0


            if (!enableViewALl) {
                findViewById<Button>(R.id.show_all_button).visibility = View.GONE
                findViewById<CustomButtonFullWidth>(R.id.show_all_btn_bottom).visibility = View.GONE
            } else {
                findViewById<Button>(R.id.show_all_button).visibility = View.VISIBLE
                findViewById<CustomButtonFullWidth>(R.id.show_all_btn_bottom).visibility = View.VISIBLE
            }

            // half is the size of the first container, rounded up: for 5 destinations it is 2 and
            // then 3, so indices 0–2 go to row1 and 3–4 go to row2.
            var half = data.size / 2

            if (data.size % 2 != 0) {
                half++
            }

            for (destination in data) {
                val list_cell = FeaturedListCell(context)

                list_cell.findViewById<TextView>(R.id.label).text = destination.name

                // A missing country code becomes an empty string, and the code is lower-cased
                // before it names the flag image resource.
                var country_code = (destination.country_code ?: "").toLowerCase()

                // The code "do" is looked up under the resource name "do_" instead.
                if (country_code == "do") country_code = "do_"

                list_cell.findViewById<ImageView>(R.id.flag).setImageResource(GlobalFunctions.getImageIdentifier(context, country_code))

                list_cell.data = destination

                // The listener reads the clicked view's own data rather than capturing the loop
                // variable.
                list_cell.setOnClickListener { view ->
                    if (view is FeaturedListCell) {
                        destinationSelected(view.data)
                    }
                }


                if (i > half - 1) {
                    findViewById<LinearLayout>(R.id.row2).addView(list_cell)
                } else {
                    findViewById<LinearLayout>(R.id.row1).addView(list_cell)
                }
                i++
            }

        }
    }

    /**
     * Forwards the selection; the value is null if a cell's data was never set.
     */
    fun destinationSelected(destination: FeaturedDestinationsObject?) {
        delegate?.destinationSelected(destination)
    }
}
