/*
 * Entry screen that sets no layout and forwards at once. It goes to Home if either the stored
 * member-logged-in flag or the continue-without-login flag is set, and to AdvancedLoginActivity
 * otherwise, closing itself in both cases.
 */
package com.ixnonia.golfscape.Activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.ixnonia.golfscape.UserDefaultsHandler

class launcher : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity: Context = this
        if (UserDefaultsHandler.getMemberLoggedIn(activity) || UserDefaultsHandler.getUsersContinueWithoutLogin(activity)){
            val intent = Intent(this, Home::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // finish only marks this activity to close, so the startActivity call that follows
            // still launches the next screen from it.
            finish()
            startActivity(intent)
        } else {
            val intent = Intent(this, AdvancedLoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            finish()
            startActivity(intent)

        }

    }
}
