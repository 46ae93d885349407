/*
 * Declares a ClickableSpan subclass, private to this file, for tappable text.
 */
package com.ixnonia.golfscape.Activities

import android.text.style.ClickableSpan
import android.view.View

private class LinkClickableSpan : ClickableSpan() {
    override fun onClick(view: View) {
    }
}
