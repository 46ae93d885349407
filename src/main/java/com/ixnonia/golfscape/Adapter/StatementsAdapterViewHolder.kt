/*
 * Fills one statement row from a SalesRecord, showing its completion date, sale type with id, and
 * formatted total. It also sets the row's bottom border, which the last row doesn't get.
 */
package com.ixnonia.golfscape.Adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.Model.SalesRecord
import com.ixnonia.golfscape.R

class StatementsAdapterViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

    private var record: SalesRecord? = null

    fun bindCourse(record: SalesRecord,  last_view: Boolean) {
        // Parses completeTime as yyyy-MM-dd and re-formats it as dd MMM yyyy; a null completeTime
        // falls back to a fixed string.
        val date =  GlobalFunctions. convertStringToDate(record.completeTime?: "2019-09-12", "yyyy-MM-dd")
        view.findViewById<TextView>(R.id.date).text = GlobalFunctions.formatDate(date,"dd MMM yyyy")
        // Joins the sale type and id as "<type> #<id>".
        view.findViewById<TextView>(R.id.number_value).text = record.SaleType +  " #" + record.saleID
        view.findViewById<TextView>(R.id.amount).text = formatPrice("", record.totalDisplay)
        if(last_view){
           view.setBackgroundColor( view.resources.getColor(R.color.transparent))
        }else{
            view.background =  view.resources.getDrawable(R.drawable.background_clear_border_bottom_color)
        }
    }

    /**
     * The price text comes wholly from GlobalFunctions.getformatedPrice using this view's context.
     */
    fun formatPrice(currency: String, price: Double): String {
        return GlobalFunctions.getformatedPrice(view.context,price)


    }

}
