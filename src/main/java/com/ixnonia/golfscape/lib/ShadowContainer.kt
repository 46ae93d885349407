package com.ixnonia.golfscape.lib

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A container for a raised control: its children on a background of its own.
 */
class ShadowContainer : FrameLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
