/*
 * Shows the signed-in user's saved payment cards in a swipeable list, and lets them delete a card
 * or open the add-card screen. The `cards` list feeds the adapter. getcards fills it from the
 * server, deleteCard removes from it, and onActivityResult replaces it with the list the add-card
 * screen returns. Each of these paths ends in updateList, which rebuilds the adapter and hides the
 * loading view. Separately, onTrimMemory records when the UI was hidden, and onStart uses that
 * flag to re-check supported versions and show or hide the force-update view.
 */
package com.ixnonia.golfscape.Activities

import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.baoyz.swipemenulistview.SwipeMenu
import com.baoyz.swipemenulistview.SwipeMenuCreator
import com.baoyz.swipemenulistview.SwipeMenuItem
import com.baoyz.swipemenulistview.SwipeMenuListView
import com.ixnonia.golfscape.Adapter.CardsAdapter
import com.ixnonia.golfscape.CourseInfo
import com.ixnonia.golfscape.CustomView.CustomNavBar
import com.ixnonia.golfscape.CustomView.ErrorView
import com.ixnonia.golfscape.CustomView.ForceUpdate
import com.ixnonia.golfscape.CustomView.LoadingView
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Model.CreditCardModel
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler
import com.ixnonia.golfscape.getaccentcolor

class ManageCardsActivity : AppCompatActivity() {

    /**
     * getcards and onActivityResult replace this reference wholesale, and deleteCard removes from
     * it in place. After any change, updateList must run so the adapter sees the current list.
     */
    var cards: ArrayList<CreditCardModel> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_cards)

        setupNavBar()
        applyStyling()
        getcards()
        // On pull-to-refresh, the loading view's progress bar is hidden before the view is shown
        // and the cards are reloaded. getcards clears isRefreshing whether the request succeeds or
        // fails.
        findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            findViewById<LoadingView>(R.id.loading_view).findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            findViewById<LoadingView>(R.id.loading_view).showLoadingView {  }
            getcards()
        }
        LogHelper.LogScreen(this,null, this, "Payment Method View")

        // Every row gets exactly one menu item, the delete button, so index 0 in the click
        // listener below always means delete.
        val creator = object : SwipeMenuCreator {
            override fun create(menu: SwipeMenu) {
                val deleteItem = SwipeMenuItem(applicationContext)
                deleteItem.setBackground(ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)))
                deleteItem.setWidth(200)
                deleteItem.setIcon(R.drawable.ic_delete_icon)
                menu.addMenuItem(deleteItem)
            }
        }
        findViewById<SwipeMenuListView>(R.id.card_list_view).setMenuCreator(creator)

        findViewById<SwipeMenuListView>(R.id.card_list_view).setOnMenuItemClickListener { position, _, index ->
            if (index == 0){
                Log.wtf("dasda","dasda")
                deleteCard(position)
            }
            false
        }
    }

    fun deleteCard(position: Int) {
        // The position is resolved against the current list when the call starts, and that card
        // is removed once the call succeeds.
        val card = cards[position]
        // The captured card is removed by equality once the call succeeds. If a refresh replaced
        // the list in the meantime, only an equal entry is removed, or nothing is, and the list is
        // redrawn either way.
        APIgolfscape_.deleteCard(this, UserDefaultsHandler.getSessionId(this),card.id, "en") { result, response, errorMessage ->
            runOnUiThread{
                // Success needs both a true result and an explicit error == false. A null response
                // falls to the else branch and shows the transport errorMessage.
                if (result && response?.error == false) {
                    cards.remove(card)
                    updateList()
                } else {
                    findViewById<ErrorView>(R.id.error_view).showErrorMessage(response?.message ?: errorMessage)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        LogHelper.LogScreen(this,this, null, "Settings: Credit Cards","Me")
    }

    override fun onStart() {
        super.onStart()

        // After returning from the background, check whether this app/platform version is still supported
        if (UserDefaultsHandler.getAppstateBackground(this)){
            // This sends the platform API level as a string along with a fixed app version string.
            // The background flag is cleared only when the server answers without error, so a
            // failed check repeats on the next onStart.
            APIgolfscape_.getSupportedAppVersion(this, Build.VERSION.SDK_INT.toString(), "2.0.7") { result, response, _ ->
                if (result && response != null) {
                    if (response.error == false) {
                        UserDefaultsHandler.saveAppstateBackground(this,false)
                        // A null flag counts as supported, and only an explicit false for either
                        // version shows the force-update view.
                        if (response.platform_version_supported != false && response.app_version_supported != false) {
                            UserDefaultsHandler.saveForceUpdate(this,false)
                            findViewById<ForceUpdate>(R.id.force_update).hideForceUpdateView {  }
                        }
                        else {
                            UserDefaultsHandler.saveForceUpdate(this,true)
                            runOnUiThread{
                                findViewById<ForceUpdate>(R.id.force_update).showForceUpdateView(response){  }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)

        // The UI went to the background; remember it so onStart re-checks the version
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            UserDefaultsHandler.saveAppstateBackground(this,true)
        }
    }

    fun setupNavBar() {
        // On API 19 and 20 the status bar is made translucent, and the layout is drawn beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        // From API 23 onward, translucency is removed and the status bar takes the solid
        // background color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = this.resources.getColor(R.color.backgroundColor)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // Only API 21 takes the accent color. API 22 matches none of these branches and keeps the
        // theme's status bar color.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.parseColor(UserDefaultsHandler.getAccentColor(this, true))
        }

        findViewById<CustomNavBar>(R.id.nav_bar).title = "Credit Cards"
        findViewById<CustomNavBar>(R.id.nav_bar).findViewById<ImageButton>(R.id.left_button).setImageDrawable(resources.getDrawable(R.drawable.back_arrow_rounded_golfscape_green))
        findViewById<CustomNavBar>(R.id.nav_bar).findViewById<ImageButton>(R.id.left_button).setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
        }
    }

    fun applyStyling() {
        findViewById<Button>(R.id.add_credit_card_btn).setTextColor(getaccentcolor(this, true))
        findViewById<Button>(R.id.add_credit_card_btn).setOnClickListener {

            val intent = Intent(this, AddCreditCardActivity::class.java)
            // The key comes from checkout_public_key in the app settings, falls back to a lookup
            // in CourseInfo.checkoutPaymentGatwayKey, and finally falls back to an empty string.
            intent.putExtra("paymentGatwayKey" , UserDefaultsHandler.getAppSettings(this)?.checkout_public_key?:CourseInfo.checkoutPaymentGatwayKey[""]?:"")
            intent.putExtra("property", CourseInfo.getLoggedInHomeCourse(this))
            startActivityForResult(intent, 301)
            overridePendingTransition(R.anim.slide_up_transition, R.anim.no_change)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any returned intent that carries a "cards" list replaces the whole list, whatever the
        // requestCode or resultCode. Null data or a missing extra returns early and leaves the
        // list unchanged.
        cards = data?.getSerializableExtra("cards") as? ArrayList<CreditCardModel>? ?: return
        updateList()
    }

    fun updateList() {
        // A new adapter is built over the current `cards` reference, which is what makes a
        // replaced or modified list visible.
        findViewById<SwipeMenuListView>(R.id.card_list_view).adapter = CardsAdapter(this, cards)
        findViewById<LoadingView>(R.id.loading_view).hideLoadingView {  }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        // This plays the same slide-out animation as the nav bar's back button.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }

    /**
     * Flags are ORed in to turn them on and masked with the inverse to turn them off. For example,
     * flags 0b0101 with bits 0b0100 turned off gives 0b0001. The attributes object is then
     * assigned back to the window.
     */
    fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
        val win = activity.window
        val winParams = win.attributes

        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }

    fun getcards() {
        findViewById<LoadingView>(R.id.loading_view).showLoadingView {  }


        // When no home course is signed in, the property id sent is an empty string.
        APIgolfscape_.getCards(this, UserDefaultsHandler.getSessionId(this), CourseInfo.getLoggedInHomeCourse(this)?.properyId?:"","en" ) { result, getCardsResponse, errorMessage ->
            runOnUiThread{
                if (result) {
                    findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                    // A true result with a null response fails this check, so the else branch
                    // hides loading and shows errorMessage.
                    if (getCardsResponse?.error == false) {
                        cards = getCardsResponse.cards
                        updateList()
                    }
                    else {
                        findViewById<LoadingView>(R.id.loading_view).hideLoadingView {  }
                        findViewById<ErrorView>(R.id.error_view).showErrorMessage(getCardsResponse?.message?: errorMessage)
                    }
                }
                else {
                    findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                    findViewById<LoadingView>(R.id.loading_view).hideLoadingView {  }
                    findViewById<ErrorView>(R.id.error_view).showErrorMessage(errorMessage)
                }
            }

        }
    }



}
