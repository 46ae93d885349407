/*
 * Hands each home-page content answer, success or failure, to HomeResumeRunnable on the UI thread,
 * which picks what to show.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.Model.ResponseModel.HomePageContentResponse

internal class HomeResumeCallback(val home: Home) :
    Function3<Boolean, HomePageContentResponse?, String, Unit> {
    override fun invoke(
        result: Boolean,
        response: HomePageContentResponse?,
        msg: String
    ) {
        home.runOnUiThread(HomeResumeRunnable(this, result, response))
    }
}
