package com.ixnonia.golfscape.CustomView

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate

import com.ixnonia.golfscape.Model.ResponseModel.SupportedVersionResponse
import com.ixnonia.golfscape.R

/**
 * Full-screen notice that this app or platform version is no longer supported, with the heading
 * and text of the server's answer. It swallows clicks, so the screen below can't be used.
 */
class ForceUpdate : LinearLayout {

    constructor(context: Context) : super(context) {
        setup()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setup()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setup()
    }

    private fun setup() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        View.inflate(context, R.layout.force_update, this)
        isClickable = true
    }

    /**
     * Callers may be on a request's thread: the view changes only in the animation's listener,
     * which runs on the main thread, as LoadingView.hideLoadingView does.
     */
    fun showForceUpdateView(supported_version_response: SupportedVersionResponse? = null, completion: () -> Unit = {}) {
        animate().alpha(1.0f).setDuration(1).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                findViewById<TextView>(R.id.force_update_heading).text = supported_version_response?.heading ?: "Update required"
                findViewById<TextView>(R.id.force_update_content).text = supported_version_response?.content
                    ?: supported_version_response?.message ?: "Please update the app to continue."
                visibility = View.VISIBLE
            }
            override fun onAnimationEnd(animation: Animator) {
                completion()
            }
        })
    }

    fun hideForceUpdateView(completion: () -> Unit = {}) {
        animate().alpha(0.0f).setDuration(1).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                visibility = View.GONE
                completion()
            }
        })
    }
}
