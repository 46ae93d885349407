/*
 * Fills one news row from a NotificationObject: the title, the creation time formatted by
 * TimeShow.main, and the message in a ReadMoreTextView whose clickable text uses the stored accent
 * color. The row and the description both forward taps to NewsDelegate.newsSelected with the bound
 * item. Items with format "simple" hide the image, and all others show it and load news.image
 * through Picasso after fixLink.
 */
package com.ixnonia.golfscape.Adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.ixnonia.golfscape.CustomView.ReadMoreTextView
import com.ixnonia.golfscape.Interface.NewsDelegate
import com.ixnonia.golfscape.Model.NotificationObject
import com.ixnonia.golfscape.Model.TimeShow
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler
import com.ixnonia.golfscape.fixLink

class NewsViewHolder(private val view: View, header: Boolean) : RecyclerView.ViewHolder(view) {

    fun bindCourse(news: NotificationObject, index: Int, delegate: NewsDelegate) {

        view.findViewById<TextView>(R.id.heading).text = news.title
        view.findViewById<TextView>(R.id.date).text = TimeShow.main(news.created_on)
        view.findViewById<ReadMoreTextView>(R.id.description_).text = news.message

        view.setOnClickListener {
            delegate.newsSelected(news)
        }

        view.findViewById<ReadMoreTextView>(R.id.description_).setColorClickableText(Color.parseColor(UserDefaultsHandler.getAccentColor(view.context)))
        // The description gets its own listener so that taps on the text also report the news
        // item.
        view.findViewById<ReadMoreTextView>(R.id.description_).setOnClickListener {
            delegate.newsSelected(news)
        }

        // Visibility is set in both branches because a recycled holder may still carry the state
        // of an earlier item.
        if (news.format == "simple") {
            view.findViewById<ImageView>(R.id.news_image).visibility = View.GONE
        } else {
            view.findViewById<ImageView>(R.id.news_image).visibility = View.VISIBLE
            Picasso.get().load(news.image.fixLink()).into(view.findViewById(R.id.news_image) as ImageView?)

        }

    }
}
