/*
 * Callback reporting which notification object the user selected as news.
 */
package com.ixnonia.golfscape.Interface

import com.ixnonia.golfscape.Model.NotificationObject

interface NewsDelegate {

    fun newsSelected(news: NotificationObject)
}
