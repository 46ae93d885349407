/*
 * Binds a fixed list of NotificationObject items to a RecyclerView. Each row is a NewsViewHolder
 * built from news_list_view_cell, and bindCourse receives the item, its position and the shared
 * NewsDelegate.
 */
package com.ixnonia.golfscape.Adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixnonia.golfscape.Interface.NewsDelegate
import com.ixnonia.golfscape.Model.NotificationObject
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.inflate

class NewsAdapter(private val news: List<NotificationObject>,
                  private val delegate: NewsDelegate) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return NewsViewHolder(parent.inflate(R.layout.news_list_view_cell, false), false)
    }

    override fun getItemCount(): Int {
        return news.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only NewsViewHolder holders are bound, and holders of any other type are left as they
        // are.
        when (holder) {
            is NewsViewHolder -> holder.bindCourse(news[position], position, delegate)
        }
    }
}
