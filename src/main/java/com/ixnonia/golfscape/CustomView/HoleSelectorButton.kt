/*
 * Draws an optional text string centred inside the view's padded area, then an optional drawable
 * stretched over that same area on top of the text. Each constructor funnels into init, which
 * reads the four styled attributes, builds the shared TextPaint and measures the text once. Each
 * public setter writes its backing field and re-runs invalidateTextPaintAndMeasurements, so
 * textWidth and textHeight stay in step with the string, colour and size that onDraw uses.
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View

import com.ixnonia.golfscape.R

class HoleSelectorButton : View {

    /**
     * init writes these backing fields directly, so the setters' re-measure step is skipped until
     * the TextPaint exists.
     */
    private var _exampleString: String? = null // TODO: use a default from R.string...
    private var _exampleColor: Int = Color.RED // TODO: use a default from R.color...
    private var _exampleDimension: Float = 0f // TODO: use a default from R.dimen...

    var exampleDrawable: Drawable? = null

    private var textPaint: TextPaint? = null
    private var textWidth: Float = 0f
    private var textHeight: Float = 0f

    var exampleString: String?
        get() = _exampleString
        set(value) {
            _exampleString = value
            invalidateTextPaintAndMeasurements()
        }
    var exampleColor: Int
        get() = _exampleColor
        set(value) {
            _exampleColor = value
            invalidateTextPaintAndMeasurements()
        }
    var exampleDimension: Float
        get() = _exampleDimension
        set(value) {
            _exampleDimension = value
            invalidateTextPaintAndMeasurements()
        }

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        val attributes = context.obtainStyledAttributes(
            attrs, R.styleable.HoleSelectorButton, defStyle, 0
        )

        _exampleString = attributes.getString(
            R.styleable.HoleSelectorButton_exampleString)
        // The getter's current value is the fallback, so a missing attribute keeps Color.RED, and
        // a missing dimension keeps 0f. getDimension returns pixels already scaled by the display
        // metrics.
        _exampleColor = attributes.getColor(
            R.styleable.HoleSelectorButton_exampleColor,
            exampleColor)
        // Use getDimensionPixelSize or getDimensionPixelOffset when dealing with
        // values that should fall on pixel boundaries.
        _exampleDimension = attributes.getDimension(
            R.styleable.HoleSelectorButton_exampleDimension,
            exampleDimension)

        if (attributes.hasValue(R.styleable.HoleSelectorButton_exampleDrawable)) {
            exampleDrawable = attributes.getDrawable(
                R.styleable.HoleSelectorButton_exampleDrawable)
            // With the view as callback, the drawable can request redraws and animation frames
            // through this view.
            exampleDrawable?.callback = this
        }

        attributes.recycle()

        // Set up a default TextPaint object
        textPaint = TextPaint().apply {
            flags = Paint.ANTI_ALIAS_FLAG
            textAlign = Paint.Align.LEFT
        }

        invalidateTextPaintAndMeasurements()
    }

    /**
     * Does nothing while textPaint is null. Once it exists, this applies size and colour, then
     * measures the string, with null measured as an empty string of width 0. textHeight takes the
     * font's bottom extent below the baseline.
     */
    private fun invalidateTextPaintAndMeasurements() {
        textPaint?.let {
            it.textSize = exampleDimension
            it.color = exampleColor
            textWidth = it.measureText(exampleString ?: "")
            textHeight = it.fontMetrics.bottom
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val paddingLeft = paddingLeft.toFloat()
        val paddingTop = paddingTop.toFloat()
        val paddingRight = paddingRight.toFloat()
        val paddingBottom = paddingBottom.toFloat()

        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom

        // Centres the text. With width 200, 10px padding on each side and textWidth 60,
        // contentWidth is 180 and x is 10 + (180 - 60) / 2 = 70. The baseline y is pushed down by
        // half of textHeight. textPaint is assigned in init, before the view can draw.
        exampleString?.let {
            // Draw the text.
            canvas.drawText(
                it,
                paddingLeft + (contentWidth - textWidth) / 2,
                paddingTop + (contentHeight + textHeight) / 2,
                textPaint!!
            )
        }

        // Draw the example drawable on top of the text.
        exampleDrawable?.let {
            // Bounds are recomputed on every draw, so a resize or padding change re-fits the
            // drawable. Float edges are truncated to Int.
            it.setBounds(
                paddingLeft.toInt(),
                paddingTop.toInt(),
                (paddingLeft + contentWidth).toInt(),
                (paddingTop + contentHeight).toInt()
            )
            it.draw(canvas)
        }
    }
}
