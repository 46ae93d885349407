/*
 * Lists bookings for a RecyclerView, either from one preview split into upcoming and past sections
 * or as a single flat list under one title. getItemCount does more than count: it also fills
 * UpcomingStartIndex, pastStartIndex and the header map. onBindViewHolder reads those indices, so
 * binding relies on a count having been taken first. Every row uses the same holder, and the first
 * row of each section carries the section title plus a show-more label when the preview reports
 * more items.
 */
package com.ixnonia.golfscape.Adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixnonia.golfscape.Interface.BookingViewDelegate
import com.ixnonia.golfscape.Model.BookingPreviewObject
import com.ixnonia.golfscape.Model.Bookings
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.inflate

class BookingsAdapter(private val key: String, private val showSegregated: Boolean, private val preview: BookingPreviewObject?, private val bookings: List<Bookings>, private val context: Context, private val delegate: BookingViewDelegate) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var UpcomingStartIndex: Int? = null
    var pastStartIndex: Int? = null

    var header: HashMap<Int, String> = HashMap()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BookingsAdapterViewHolder(parent.inflate(R.layout.booking_view_cell_with_header) ,false)
    }

    // Also records where the upcoming and past sections start and their header titles.
    override fun getItemCount(): Int {
        if (showSegregated) {
            // With both sections present, upcoming fills positions from 0 and past follows on. For
            // example, 3 upcoming and 2 past give 5 rows, with past starting at 3. A null preview
            // counts as empty, so the final fallback returns 0 rows.
            if ((preview?.upcoming?.count() ?: 0 ) > 0 && (preview?.past?.count() ?: 0 ) >0) {
                UpcomingStartIndex = 0
                pastStartIndex = preview?.upcoming?.count()

                header[0] = "Upcoming"
                header[preview?.upcoming?.count() ?: 0] = "Past"
                return (preview?.upcoming?.count() ?: 0) + (preview?.past?.count() ?: 0)
            }
           else if ((preview?.upcoming?.count() ?: 0 ) > 0 ) {
                UpcomingStartIndex = 0
                pastStartIndex = null

                header[0] = "Upcoming"
                return preview?.upcoming?.count() ?: 0
            }
            UpcomingStartIndex = null
            pastStartIndex = 0
            header[0] = "Past"
            return preview?.past?.count() ?: 0
        }
        header[0] = key
        pastStartIndex = null
        UpcomingStartIndex = null
        // In flat mode the key decides the section: only the exact string "Past" marks row 0 as
        // past, and any other key marks it as upcoming.
        if (key == "Past") {
            pastStartIndex = 0
        } else {
            UpcomingStartIndex = 0
        }

        return bookings.count()
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BookingsAdapterViewHolder) {
            var booking: Bookings?  = null
            if (showSegregated) {
                if ((preview?.upcoming?.count() ?: 0 ) > 0 && (preview?.past?.count() ?: 0 ) >0) {
                    if (position < (preview?.upcoming?.count() ?: 0)) {
                        booking = preview?.upcoming?.get(position)
                    } else if (position - (preview?.upcoming?.count() ?: 0) < (preview?.past?.count() ?: 0)) {
                        booking = preview?.past?.get(position - (preview?.upcoming?.count() ?: 0))
                    }
                }
              else if ((preview?.upcoming?.count() ?: 0 ) > 0 ) {
                    booking = preview?.upcoming?.get(position)
                }
                else {
                    booking = preview?.past?.get(position)
                }

            } else {
                booking = bookings.get(position)

            }


            var text: String? = null
            var showMoreText: String? = null

            // Only the row at a section start gets a title, and the past check runs first. The
            // show-more label is dropped unless the preview exists and flags more items in that
            // section.
            if (pastStartIndex != null && position == pastStartIndex) {
                text = "Past"
                showMoreText = "Past"
                if (preview == null || !preview.more_past) {
                    showMoreText = null

                }

            }
            else if (UpcomingStartIndex != null && position == UpcomingStartIndex) {
                text = "Upcoming"
                showMoreText = "Upcoming"
                if (preview == null || !preview.more_upcoming) {
                    showMoreText = null

                }

            }

            holder.bindCourse(booking!!, position, text, delegate, showMoreText )
        }
    }

    companion object {
        const val with_header = 0
        const val regular = 1
    }
}
