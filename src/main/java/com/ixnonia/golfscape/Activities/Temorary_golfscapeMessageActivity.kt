/*
 * Shows a fixed message screen with one button labelled to go back to member log in. Tapping the
 * button only finishes this activity with a slide out to the right. onCreate first styles the
 * status bar through setupNavBar, which uses setWindowFlag to set or clear the translucent status
 * flag, and then sets up the button's colour, click handler and label.
 */
package com.ixnonia.golfscape.Activities

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler
import kotlinx.android.synthetic.main.activity_temorary_golfscape_message.*

class Temorary_golfscapeMessageActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_temorary_golfscape_message)
        setupNavBar()

        // The label is a TextView found by id inside back_btn, so the button's own colour is left
        // as it is.
        back_btn.findViewById<TextView>(R.id.button_label).setTextColor(this.resources.getColor(R.color.golfscape_green))
        back_btn.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
        }
        back_btn.findViewById<TextView>(R.id.button_label).text = "Back to Member Log In"

    }

    // On API 19–20 the status bar is made translucent with the layout drawn behind it. On 23 and
    // up the flag is cleared and the bar takes the background colour, which only applies while
    // that flag is off. Exactly 21 uses the stored accent colour, where parseColor throws on an
    // invalid string.
    fun setupNavBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
            val decor = window.decorView
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE + View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            window.statusBarColor = this.resources.getColor(R.color.backgroundColor)
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP)  window.statusBarColor = Color.parseColor(UserDefaultsHandler.getAccentColor(this))

    }

    // ORs the bits in when on is true and masks them out otherwise, leaving the other flags
    // untouched. For example, 0b0011 with bits 0b0001 and on=false gives 0b0010.
    fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
        val win: Window = activity.getWindow()
        val winParams: WindowManager.LayoutParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }


}
