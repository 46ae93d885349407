/*
 * Shows a loading overlay with a progress bar and a message label inflated from loading_view. The
 * message comes from the loadingMessage attribute or the loading string resource, and
 * loadingMessageText can replace it later. hideLoadingView and showLoadingView toggle the overlay,
 * then run the caller's callback.
 */
package com.ixnonia.golfscape.CustomView

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate

import com.ixnonia.golfscape.R

class LoadingView : LinearLayout {

    private var loadingMessageString: String?
    var loadingMessageText: String?
        get() = loadingMessageString
        set(value) {
            // Null is stored as an empty string. The label is looked up on every set, so this
            // works only after setup has inflated the layout.
            loadingMessageString = value ?: ""
            val loadingMessageLabel = findViewById<TextView>(R.id.loading_message_label)
            loadingMessageLabel.text = loadingMessageString
        }

    constructor(context: Context) : super(context) {
        loadingMessageString = ""
        init(null, 0)
        setup()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        loadingMessageString = ""
        init(attrs, 0)
        setup()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        loadingMessageString = ""
        init(attrs, defStyleAttr)
        setup()
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        val attributes = context.obtainStyledAttributes(
            attrs, R.styleable.loadingView, defStyle, 0
        )

        // The constructors assign "" first so the property is initialised. This replaces it with
        // the attribute value or, when that is unset, the shared loading text.
        loadingMessageString = attributes.getString(R.styleable.loadingView_loadingMessage) ?: context.resources.getString(
            R.string.loading)
        attributes.recycle()
    }

    private fun setup(){
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        View.inflate(context, R.layout.loading_view, this)
        findViewById<TextView>(R.id.loading_message_label).text = loadingMessageString

        // Swallow clicks so views underneath the overlay can't be touched
        this.isClickable = true
        this.setOnClickListener {
        }
    }

    public fun hideLoadingView(callback: () -> Unit) {

        // Fades alpha to 0 over 1 ms. Only when the animation ends is the view set GONE, the
        // progress bar made visible again for the next show, and the callback run, so the callback
        // fires after the fade, not at once.
        this.animate().alpha(0.0f).setDuration(1).setListener(object : AnimatorListenerAdapter(){
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
            }
            override fun onAnimationEnd(animation: Animator) {
                visibility = View.GONE
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                callback()
            }
        })
    }

    public fun showLoadingView(callback: () -> Unit) {

        // hideLoadingView leaves alpha at 0, so it is restored here. The callback runs
        // synchronously.
        alpha = 1.0f
        visibility = View.VISIBLE
        callback()
    }
}
