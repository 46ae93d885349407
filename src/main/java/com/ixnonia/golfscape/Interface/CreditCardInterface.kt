/*
 * Reports a selected card, which may be null, together with the small card view that raised the
 * call.
 */
package com.ixnonia.golfscape.Interface

import com.ixnonia.golfscape.CustomView.CreditCardViewSmall
import com.ixnonia.golfscape.Model.CreditCardModel

interface CreditCardInterface {

    fun cardSelected(card: CreditCardModel?, cardView: CreditCardViewSmall)
}
