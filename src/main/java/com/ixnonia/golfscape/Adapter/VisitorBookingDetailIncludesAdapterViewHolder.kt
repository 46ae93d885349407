/*
 * Fills the includes row with one inflated note cell per string, rendering each string as HTML.
 */
package com.ixnonia.golfscape.Adapter

import android.os.Build
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.inflate

class VisitorBookingDetailIncludesAdapterViewHolder(private var view: View) : RecyclerView.ViewHolder(view) {

    fun bindCourse( data : ArrayList<String>?){
        view.findViewById<LinearLayout>(R.id.includes_cont).run {
            // The container is cleared first so rebinding does not duplicate notes, and a null
            // list leaves it empty.
            removeAllViews()
            for(dt in data ?: arrayListOf<String>()){
                view.context.inflate(R.layout.rate_includes_note_cell, false).apply {
                    // From API 24 the flags overload of Html.fromHtml is used in legacy mode;
                    // older versions use the single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        findViewById<TextView>(R.id.description_).setText(Html.fromHtml(dt, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE)
                    } else {
                        findViewById<TextView>(R.id.description_).setText(Html.fromHtml(dt), TextView.BufferType.SPANNABLE)
                    }
                }.also {
                    // this refers to the LinearLayout from run, so notes are added in list order.
                    this.addView(it)
                }
            }
        }
    }
}
