/*
 * A text span that can be clicked but does nothing when clicked.
 */
package com.ixnonia.golfscape.Activities

import android.text.style.ClickableSpan
import android.view.View

class LinkClickableSpan : ClickableSpan() {

        override fun onClick(view: View) {
        }
}
