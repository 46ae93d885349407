/*
 * Builds the destination drop-down from a list of section objects. For each item, populateContent
 * adds one DestinationListSection to destination_list_container and passes it the content,
 * heading, show-all flag and this view's delegate. The first section's two show-all buttons lead
 * to showAllDestinations, and each later section's lead to ShowAllCountries. Each section gets a
 * copy of the delegate reference when it is built, while the show-all clicks read this view's
 * delegate at the moment of the tap.
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDelegate
import com.ixnonia.golfscape.Interface.DestinationDropDownDelegate
import com.ixnonia.golfscape.Model.FeaturedDropDownSectionObject
import com.ixnonia.golfscape.R

class DestinationDropDownList: FrameLayout{

    /**
     * When this is null, the show-all taps do nothing and the sections receive null.
     */
    var delegate:DestinationDropDownDelegate? = null

    constructor(context: Context) : super(context){
        init(null, 0)
        setup()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        init(attrs, 0)
        setup()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle){
        init(attrs, defStyle)
        setup()
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        context.obtainStyledAttributes(
            attrs, R.styleable.customInputField, defStyle, 0).recycle()
    }

    private fun setup(){
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        View.inflate(context, R.layout.destination_list_view, this)
    }

    /**
     * A null list leaves the current sections in place, and an empty list clears the container and
     * adds nothing.
     */
    fun populateContent(data:List<FeaturedDropDownSectionObject>?){
        if(data != null) {
            // Clearing first lets repeated calls replace the sections instead of adding
            // duplicates.
            findViewById<LinearLayout>(R.id.destination_list_container).removeAllViews()
            for((i, item) in data.withIndex()) {
                val customView = DestinationListSection(context)
                customView.delegate = delegate

                // The section fills itself before its show-all buttons are relabelled and rewired
                // below.
                customView.populateContent(item.content, item.heading, item.showAllButton)

                // For example, three items give one "Show All Destinations" section followed by
                // two "Show All Countries" sections.
                if(i == 0){
                    customView.findViewById<CustomButtonFullWidth>(R.id.show_all_btn_bottom).setText("Show All Destinations")

                    // setOnClickListener replaces any listener the section set earlier, so both
                    // the bottom button and the header button end up calling showAllDestinations.
                    customView.findViewById<CustomButtonFullWidth>(R.id.show_all_btn_bottom).setOnClickListener {
                        showAllDestinations()
                    }

                    customView.findViewById<Button>(R.id.show_all_button).setOnClickListener {
                        showAllDestinations()
                    }
                }else{
                    customView.findViewById<CustomButtonFullWidth>(R.id.show_all_btn_bottom).setText("Show All Countries")
                    customView.findViewById<CustomButtonFullWidth>(R.id.show_all_btn_bottom).setOnClickListener {
                        ShowAllCountries()
                    }

                    // Both buttons of every section after the first lead to ShowAllCountries.
                    customView.findViewById<Button>(R.id.show_all_button).setOnClickListener {
                        ShowAllCountries()
                    }
                }

                findViewById<LinearLayout>(R.id.destination_list_container).addView(customView)
            }
        }
    }

    /**
     * Passes the tap on to the delegate read at click time, and does nothing when it is null.
     */
    fun ShowAllCountries(){
        delegate?.showAllCountries()
    }

    /**
     * Passes the tap on to the current delegate, and does nothing when none is set.
     */
    fun showAllDestinations(){
        delegate?.showAllDestinations()
    }
}
