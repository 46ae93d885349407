/*
 * Applies the home-page content answer on the UI thread. On success it refreshes the colours, then
 * the page content, and hides the loading view once that update calls back. On failure it shows a
 * retry message.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CustomView.ErrorView
import com.ixnonia.golfscape.Model.ResponseModel.HomePageContentResponse
import com.ixnonia.golfscape.R

internal class HomeResumeRunnable(
    private val outer: HomeResumeCallback,
    private val result: Boolean,
    private val data: HomePageContentResponse?
) : Runnable {
    override fun run() {
        if (result) {
            outer.home.updateColors_()
            outer.home.updatePageContent(
                data?.content,
                true
            ) { outer.home.hideLoadingView() }
        } else {
            outer.home.findViewById<ErrorView>(R.id.error_view)
                .showErrorMessage("Connecting...\nPlease try again")
        }
    }
}
