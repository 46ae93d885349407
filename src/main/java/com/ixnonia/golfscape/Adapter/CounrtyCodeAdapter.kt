/*
 * Builds the rows of a dialling-code picker. Each row shows the country name, the code with a "+"
 * prefix, and a flag found from the lowercase iso2 through GlobalFunctions.getImageIdentifier.
 * Every row gets a fixed height and side padding. The entry whose iso2 equals the selected
 * PhoneCode is shaded, and getItem returns the raw PhoneCodeJSON.
 */
package com.ixnonia.golfscape.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.Model.PhoneCode
import com.ixnonia.golfscape.Model.PhoneCodeJSON
import com.ixnonia.golfscape.R

import java.util.ArrayList

class CounrtyCodeAdapter(
    private val context: Context,
    private val codes: ArrayList<PhoneCodeJSON>,
    private val selected: PhoneCode
) :
    BaseAdapter() {

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
            as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = inflater.inflate(R.layout.dial_code_cell, parent, false)
        // Replaces the inflated layout params with LinearLayout params: full width, the _50dp
        // dimension as height, and _20dp padding on the left and right.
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

        view.findViewById<TextView>(R.id.country_name).text = codes[position].country_name
        // A country_code of "44" is shown as "+44".
        view.findViewById<TextView>(R.id.dial_code).text = "+" + codes[position].country_code

        // A null iso2 becomes an empty name, which is then passed to the image lookup.
        var code = codes[position].iso2?.toLowerCase() ?: ""
        // "do" is a reserved word, so that flag resource is named "do_"
        if (code == "do") {
            code = "do_"
        }
        view.findViewById<ImageView>(R.id.flag_image).setImageResource(
            GlobalFunctions.getImageIdentifier(
                context, code
            )
        )

        // Compares iso2 values as stored, without lowercasing. Since each row is freshly inflated,
        // rows that do not match keep the layout's default background.
        if (codes[position].iso2 == selected.iso2) {
            view.setBackgroundColor(context.resources.getColor(R.color.borderColor))
        }

        return view
    }

    override fun getItem(position: Int): PhoneCodeJSON {
        return codes[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return codes.size
    }

}
