/*
 * Renders saved credit cards in a list view as small card views. Each view shows the holder name,
 * the last four digits, a brand logo and a separator tinted with the accent colour. The logo is
 * found by name from the card type through GlobalFunctions.getDrawableIdentifier. Each row is
 * freshly inflated, and the item id is the position.
 */
package com.ixnonia.golfscape.Adapter

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.Model.CreditCardModel
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler

import java.util.ArrayList

class CardsAdapter(private val context: Context, private val cards: ArrayList<CreditCardModel>) :
    BaseAdapter() {

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
            as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = inflater.inflate(R.layout.credit_card_view_small, parent, false)
        view.findViewById<TextView>(R.id.card_holder_name).text = cards[position].cardHolderName
        view.findViewById<TextView>(R.id.card_number).text = cards[position].last4

        // The lowercased card type is the resource name looked up, so type "VISA" looks up "visa".
        // A null type throws NullPointerException at the !! operator.
        view.findViewById<ImageView>(R.id.card_logo).setImageDrawable(
            context.resources.getDrawable(
                GlobalFunctions.getDrawableIdentifier(
                    context,
                    cards[position].type?.toLowerCase()!!
                )
            )
        )

        // MULTIPLY blends the separator image with the stored accent colour. Color.parseColor
        // throws IllegalArgumentException if that stored string is not a colour it can parse.
        view.findViewById<ImageView>(R.id.separatorImage).setColorFilter(
            Color.parseColor(UserDefaultsHandler.getAccentColor(context, true)),
            PorterDuff.Mode.MULTIPLY
        )

        return view
    }

    override fun getItem(position: Int): CreditCardModel {
        return cards[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return cards.size
    }
}
