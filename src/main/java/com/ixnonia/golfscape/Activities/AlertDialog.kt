/*
 * Activity that only sets its content to the activity_alert_dialog layout and holds three integer
 * codes for the success, error and loading alert types.
 */
package com.ixnonia.golfscape.Activities

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.ixnonia.golfscape.R

class AlertDialog : AppCompatActivity() {

    var ALERT_SUCCESS = 1
    var ALERT_ERROR = 2
    var ALERT_LOADING = 3


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alert_dialog)
    }
}
