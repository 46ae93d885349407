/*
 * Lists currencies for selection. The name goes in the rental description field and the symbol in
 * the rental value field of the checkout player cell layout. Each row has a fixed height and side
 * padding. The currency whose code equals the one stored by UserDefaultsHandler is shaded. Views
 * are inflated again on every call, and the item id is the position.
 */
package com.ixnonia.golfscape.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView

import com.ixnonia.golfscape.Model.Currency
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler

class CurrencyAdapter(private val context: Context, private val currency: List<Currency>) :
    BaseAdapter() {

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
            as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = inflater.inflate(R.layout.checkout_player_cell, parent, false)
        // Sets LinearLayout params with the _50dp dimension as height, replacing the params from
        // inflation, plus _20dp left and right padding.
        var linearLayout = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            context.resources.getDimensionPixelSize(R.dimen._50dp)
        )
        view.setPadding(
            context.resources!!.getDimensionPixelSize(R.dimen._20dp),
            0,
            context.resources!!.getDimensionPixelSize(R.dimen._20dp),
            0
        )
        view.layoutParams = linearLayout


        view.findViewById<TextView>(R.id.rental_desc).text = currency[position].name
        view.findViewById<TextView>(R.id.rental_val).text = currency[position].symbol

        // The stored currency is read again for every row and compared by exact equality. A stored
        // "EUR" shades only the row whose code is "EUR", and the rest keep the default background.
        if (currency[position].code == UserDefaultsHandler.getCurrency(context)) {
            view.setBackgroundColor(context.resources.getColor(R.color.borderColor))
        }

        return view
    }

    override fun getItem(position: Int): Currency {
        return currency[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return currency.size
    }
}
