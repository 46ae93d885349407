/*
 * Stores a member search result on the PlayerDetail: it marks the result downloaded, keeps the
 * members and their display strings, then shows recommendations for the search string that started
 * the request.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.Model.ResponseModel.MemberSearchResponse

internal class AutoCompleteResultRunnable(private val outer: AutoCompleteCallback, private val searchResponse: MemberSearchResponse) : Runnable {
    override fun run() {
        outer.detail.autoCompleteDownloaded = true
        outer.detail.autoCompleteResponse = searchResponse.members
        outer.detail.autoCompleteStrings = searchResponse.getStringArray().toMutableList()
        if (outer.detail.autoCompleteResponse != null) {
            outer.detail.populateRecommendation(searchResponse.members!!, outer.searchString)
        }
    }

}
