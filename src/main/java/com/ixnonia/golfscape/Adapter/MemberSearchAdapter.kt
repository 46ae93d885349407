/*
 * Supplies list rows that show each member's full name. When a search string is given, the first
 * case-insensitive match of it inside the name is set in bold by makeSectionOfTextBold. Otherwise
 * the name is followed by the member ID in parentheses, and settextWithDifferentWeight styles the
 * two parts. getItem, getCount and getItemId read straight from the players list, and the row
 * position serves as the item ID.
 */
package com.ixnonia.golfscape.Adapter

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.ixnonia.golfscape.Model.Member
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.settextWithDifferentWeight
import java.util.ArrayList
import java.util.Locale

class MemberSearchAdapter(private val context: Context,
                          private val players: ArrayList<Member>,
                          private val searchString : String?): BaseAdapter() {
    /**
     * Obtained once from the context and reused for every row that getView builds.
     */
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Each call inflates a fresh member_search_cell row, using parent only for layout
        // parameters because attachToRoot is false.
        val view = inflater.inflate(R.layout.member_search_cell, parent, false)
        val playerDetailsTextview: TextView = view.findViewById(R.id.search_name)
        // The last name is appended with a space only when it is not null, so fname "Ann" with a
        // null lname gives "Ann" and with lname "Lee" gives "Ann Lee".
        val playerNameString = "${players[position].fname}${if (players[position].lname != null) " ${players[position].lname}" else "" }"
        // Any non-null searchString takes this branch, even an empty one, in which case
        // makeSectionOfTextBold returns the name unstyled.
        if (searchString != null) {
            playerDetailsTextview.text = makeSectionOfTextBold(playerNameString, searchString)
        } else {
            val playerNameFontSize : Int = R.dimen._13sp
            val playerIdFontSize : Int = R.dimen._10sp
            val playerNameFontFamily : Typeface = playerDetailsTextview.typeface
            val playerIdFontFamily : Typeface = playerDetailsTextview.typeface
            val playerDescription = players[position].membersID
            // A null or empty member ID gives an empty suffix, so only the name shows, while ID
            // "123" gives " (123)".
            val playerIdString = if (playerDescription.isNullOrEmpty())  ""
            else " (${players[position].membersID})"
            settextWithDifferentWeight(playerDetailsTextview, playerNameString, playerNameFontSize, playerNameFontFamily,
                    playerIdString, playerIdFontSize, playerIdFontFamily)

        }
        return view
    }

    override fun getItem(position: Int): Member = players[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getCount(): Int  = players.size

    /**
     * Only the first match is bolded. The text comes back unchanged when textToBold is empty,
     * holds only characters up to a space, or does not occur in it.
     */
    fun makeSectionOfTextBold(text: String, textToBold: String): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        if (textToBold.isNotEmpty() && textToBold.trim { it <= ' ' } != "") {
            //for counting start/end indexes
            val testText: String = text.lowercase(Locale.US)
            val textToBoldLowCase: String = textToBold.lowercase(Locale.US)
            // Both strings are lowercased under US locale rules so that indexOf matches without
            // regard to case, for example text "Ann Lee" and search "LE" give index 4.
            val startingIndex: Int = testText.indexOf(textToBoldLowCase)
            // For the same example the end is 4 + 2 = 6, so "Le" is bolded in the original text.
            val endingIndex: Int = startingIndex + textToBoldLowCase.length
            // indexOf returns -1 when there is no match, and the text is then appended without a
            // span.
            if (startingIndex >= 0 && endingIndex >= 0)
                builder.append(text).setSpan(StyleSpan(Typeface.BOLD),startingIndex,endingIndex,0)
            else
                builder.append(text)
        } else builder.append(text)

        return builder
    }
}
