/*
 * Shows the list of country dial codes and stores whichever one the user taps, then closes with
 * result code 101. onCreate builds the adapter from the area codes and the stored selection. The
 * item click, the back key and the nav bar's left button all close with the same slide animation.
 * onStart asks the server about version support only after onTrimMemory has marked the app as
 * backgrounded, then shows or hides the force-update view.
 */
package com.ixnonia.golfscape.Activities

import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity

import com.ixnonia.golfscape.Adapter.CounrtyCodeAdapter
import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.Model.PhoneCode
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler

import kotlinx.android.synthetic.main.activity_dial_code_selection.*

class DialCodeSelectionActivity : AppCompatActivity() {

    var adapter : CounrtyCodeAdapter? = null
    var selectedIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dial_code_selection)

        setupNavBar()
        applyStyling()

        var codes = GlobalFunctions.getAreaCodes(this)
        // A null code list becomes an empty list, so the list view still gets an adapter.
        adapter = CounrtyCodeAdapter(this, codes ?: ArrayList(), UserDefaultsHandler.getSelectedCountryCode(this))
        code_list_view.adapter = adapter

        code_list_view.setOnItemClickListener { parent, view, position, id ->
            codes?.get(position)?.iso2?.let {
                val phone_code = PhoneCode(codes?.get(position)?.country_name ?: "", codes?.get(position)?.country_code ?: "", codes?.get(position)?.iso2 ?: "", "")
                UserDefaultsHandler.saveSelectedCountryCode(this, phone_code)
                val resultIntent = Intent()
                // The result intent carries no extras; the caller reads the choice back from
                // UserDefaultsHandler.
                setResult(101, resultIntent)
                finish()
                overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right)
            }
        }

        // indexOfFirst gives -1 when no entry matches the stored iso2; the value is 0 only when
        // the code list is null.
        selectedIndex = codes?.indexOfFirst { it.iso2 == UserDefaultsHandler.getSelectedCountryCode(this).iso2 } ?: 0
        code_list_view.isVerticalScrollBarEnabled = false
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()

        // Only check for force update when app returns to the foreground
        if (UserDefaultsHandler.getAppstateBackground(this)){
            APIgolfscape_.getSupportedAppVersion(this, Build.VERSION.SDK_INT.toString(), "2.0.7"){success, data, error_msg ->
                if (success && data?.error == false){
                    UserDefaultsHandler.saveAppstateBackground(this, false)
                    // If either the platform or the app version is unsupported, the force update
                    // is saved and the blocking view is shown.
                    if (data.platform_version_supported == false || data.app_version_supported == false){
                        UserDefaultsHandler.saveForceUpdate(this, true)
                        runOnUiThread{
                            force_update.showForceUpdateView(data){}
                        }
                    } else {
                        UserDefaultsHandler.saveForceUpdate(this, false)
                        force_update.hideForceUpdateView {}
                    }
                }
            }
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)

        // TRIM_MEMORY_UI_HIDDEN arrives when the app's UI leaves the screen, and that arms the
        // version check in onStart.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            UserDefaultsHandler.saveAppstateBackground(this, true)
        }

    }

    fun applyStyling(){
    }

    fun setupNavBar(){
        // API 19 and 20 get a translucent status bar, with the layout drawn beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
            this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        // API 23 and up use a solid status bar in the background color; API 22 matches none of
        // these branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = this.resources.getColor(R.color.backgroundColor)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // API 21 alone colors the status bar with the stored accent color string.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP){
            window.statusBarColor = Color.parseColor(UserDefaultsHandler.getAccentColor(this))
        }

        nav_bar.title = "Country"
        nav_bar.findViewById<ImageButton>(R.id.left_button).setImageDrawable(this.resources.getDrawable(R.drawable.back_arrow_rounded_golfscape_green))
        nav_bar.findViewById<ImageButton>(R.id.left_button).setOnClickListener {
            this.finish()
            overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        this.finish()
        overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right)
    }

    // Sets or clears the given window flag bits on the activity's window
    fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
        val win = activity.window
        val winParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            // AND with the inverted mask clears only the given bits, for example flags 0b0110 with
            // bits 0b0100 gives 0b0010.
            winParams.flags = winParams.flags and bits.inv()
        }
        // Assigning the attributes back to the window is what applies the changed flags.
        win.attributes = winParams
    }
}
