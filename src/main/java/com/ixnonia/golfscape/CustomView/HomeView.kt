/*
 * Hosts the home screen as a FrameLayout that inflates the home_view layout into itself. Every
 * constructor runs init, which opens and recycles the customInputField styled attributes, then
 * setup, which enables resource vector drawables and inflates. No child references are kept, so
 * callers look children up by id.
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatDelegate

import com.ixnonia.golfscape.R

class HomeView : FrameLayout {

    constructor(context: Context) : super(context) {
        init(null, 0)
        setup()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
        setup()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs, defStyleAttr)
        setup()
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        context.obtainStyledAttributes(
            attrs, R.styleable.customInputField, defStyle, 0
        ).recycle()

    }

    private fun setup(){
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        View.inflate(context, R.layout.home_view, this)
    }
}
