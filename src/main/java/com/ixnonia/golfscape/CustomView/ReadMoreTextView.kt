package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView that cuts text longer than TRIM_LENGTH characters and ends it with "... Read more" in
 * the clickable colour. The whole text is kept, so a new colour redraws it.
 */
class ReadMoreTextView : AppCompatTextView {

    private var fullText: CharSequence? = null
    private var colorClickableText = 0
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun setText(text: CharSequence?, type: BufferType?) {
        fullText = text
        if (text == null || text.length <= TRIM_LENGTH) {
            super.setText(text, type)
            return
        }
        val readMore = "Read more"
        val shown = SpannableStringBuilder(text, 0, TRIM_LENGTH).append("... ").append(readMore)
        shown.setSpan(ForegroundColorSpan(colorClickableText), shown.length - readMore.length, shown.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        super.setText(shown, type)
    }

    fun setColorClickableText(color: Int) {
        colorClickableText = color
        text = fullText
    }

    private companion object {
        const val TRIM_LENGTH = 140
    }
}
