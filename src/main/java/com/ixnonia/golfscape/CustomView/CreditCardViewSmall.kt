/*
 * A small flat card for a credit card, tinted with the accent colour, that reports taps to a
 * CreditCardInterface. setup inflates the layout, clears the card's own background and shadow,
 * installs the listener and tints card_background. visitorMode can be called afterwards to retint
 * that image.
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDelegate
import androidx.cardview.widget.CardView
import com.ixnonia.golfscape.Interface.CreditCardInterface
import com.ixnonia.golfscape.Model.CreditCardModel
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.getaccentcolor

class CreditCardViewSmall : CardView {

    var delegate: CreditCardInterface? = null
    var cardModel: CreditCardModel? = null
    constructor(context: Context) : super(context) {
        init(null, 0)
        setup()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
        setup()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs, defStyleAttr)
        setup()
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        context.obtainStyledAttributes(
            attrs, R.styleable.customInputField, defStyle, 0
        ).recycle()
    }

    private fun setup() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        View.inflate(context, R.layout.credit_card_view_small, this)

        setCardBackgroundColor(context.resources.getColor(R.color.transparent))
        cardElevation = 0f

        setOnClickListener {
            // Inside the lambda, this is the CreditCardViewSmall, so the delegate receives the
            // card model (possibly null) together with the tapped view.
            delegate?.cardSelected(cardModel, this)
        }

        // MULTIPLY scales each colour channel of the image by the matching accent channel over
        // 255. White parts take on the accent and dark parts stay dark. For example, a channel of
        // 128 under an accent channel of 200 becomes about 100.
        findViewById<ImageView>(R.id.card_background).setColorFilter(getaccentcolor(), PorterDuff.Mode.MULTIPLY)
    }

    /**
     * An ImageView holds one colour filter, so this replaces the tint from setup with the
     * getaccentcolor(true) colour. Nothing here restores the first tint.
     */
    fun visitorMode() {
        findViewById<ImageView>(R.id.card_background).setColorFilter(getaccentcolor(true), PorterDuff.Mode.MULTIPLY)
    }

}
