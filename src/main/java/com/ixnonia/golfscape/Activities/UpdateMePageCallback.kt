/*
 * Hands each user-profile answer, success or not, to UpdateMePageRunnable on the UI thread, which
 * decides what to show.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.Model.ResponseModel.GetUserProfileResponse

internal class UpdateMePageCallback(val home: Home) :
    Function3<Boolean, GetUserProfileResponse?, String, Unit> {
    override fun invoke(
        result: Boolean,
        response: GetUserProfileResponse?,
        msg: String
    ) {
        home.runOnUiThread(UpdateMePageRunnable(this, result, response))
    }
}
