/*
 * Shows the Home activity's force-update view with the stored version response when run.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CustomView.ForceUpdate
import com.ixnonia.golfscape.Model.ResponseModel.SupportedVersionResponse
import com.ixnonia.golfscape.R

/**
 * Run from: onCreate()
 */
class HomeOnCreate4Runnable1(
    private val home: Home,
    private val data: SupportedVersionResponse
) : Runnable {

    /**
     * Runs with Home as receiver, so findViewById searches Home's layout.
     */
    override fun run() {home.run {
        // The trailing lambda is empty, so this adds no follow-up action.
        findViewById<ForceUpdate>(R.id.force_update).showForceUpdateView(data) { }
    }}
}
