// Stand-in for the Checkout.com card SDK (CheckoutKit), which no registry here serves. It makes the
// card token locally instead of asking Checkout.com: "card_tok_" followed by the card's last four
// digits, first six digits, expiry and holder name, URL-safe Base64 encoded, which the stand-in API
// server reads back when a card is saved or charged.
package com.checkout

import android.util.Base64
import com.checkout.models.Card
import com.checkout.models.CardTokenResponse

class CheckoutKit private constructor(val publicKey: String) {
    enum class Environment { SANDBOX, LIVE }

    class Error(val message: String)

    class Response<T>(val model: T?, val error: Error = Error("")) {
        val hasError: Boolean get() = model == null
    }

    var environment = Environment.SANDBOX
        private set

    fun setEnvironment(environment: Environment) { this.environment = environment }

    fun createCardToken(card: Card): Response<CardTokenResponse> {
        val payload = listOf(card.number.takeLast(4), card.number.take(6), card.expMonth, card.expYear, card.name).joinToString("|")
        val encoded = Base64.encodeToString(payload.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        return Response(CardTokenResponse("card_tok_$encoded"))
    }

    companion object {
        @JvmStatic
        fun getInstance(publicKey: String?): CheckoutKit? = publicKey?.takeIf { it.isNotEmpty() }?.let { CheckoutKit(it) }
    }
}
