/*
 * Turns a yyyy-MM-dd string into a tappable month row. A tap sends the parsed date to the
 * delegate, and the label reads as "MMM yyyy".
 */
package com.ixnonia.golfscape.Adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.R

class StatementsMonthSelectionViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

    private var record: String? = null

    fun bindCourse(record: String,adapterDelegate: StatementsMonthSelectionAdapterDelegate,last_view: Boolean) {

        // Parsed once per bind, and the same date serves both the label and the click callback.
        val date =  GlobalFunctions. convertStringToDate(record, "yyyy-MM-dd")

        // The listener is replaced on each bind, so a recycled row reports only its current date.
        view.setOnClickListener {
            adapterDelegate.montheSelected(date)
        }

        // The current month's label gets a " (current)" suffix.
        if(GlobalFunctions.isThisMonth(date)) {
            view.findViewById<TextView>(R.id.date).text = GlobalFunctions.formatDate(date, "MMM yyyy") + " (current)"
        } else {
            view.findViewById<TextView>(R.id.date).text = GlobalFunctions.formatDate(date, "MMM yyyy")
        }
        if(last_view){
            view.setBackgroundColor( view.resources.getColor(R.color.transparent))
        }else{
            view.background =  view.resources.getDrawable(R.drawable.background_bottom_border_black_color)
        }
    }


}
