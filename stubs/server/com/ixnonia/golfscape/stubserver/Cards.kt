// Part of the stand-in API server (see StubServer.kt): cards as the Checkout.com stand-in
// (stubs/lib/com/checkout) tokenises them, and charging them.
package com.ixnonia.golfscape.stubserver

import com.google.gson.JsonObject
import java.util.Base64
import java.util.UUID

/** The card inside a token "card_tok_<Base64 of last4|first six|month|year|holder>", as a CreditCardModel. */
fun cardFromToken(token: String?): JsonObject {
    val parts = runCatching { String(Base64.getUrlDecoder().decode(token.orEmpty().removePrefix("card_tok_"))).split('|') }.getOrNull()
    if (token?.startsWith("card_tok_") != true || parts == null || parts.size != 5) throw ApiError("Invalid card token")
    val (last4, bin, month, year, holder) = parts
    return JsonObject().apply {
        addProperty("id", UUID.randomUUID().toString())
        addProperty("last4", last4)
        addProperty("type", brand(bin))
        addProperty("card_holder_name", holder)
        addProperty("issuer_name", brand(bin))
        addProperty("expiryMonth", month)
        addProperty("expiryYear", year)
        addProperty("cvc", "")
        addProperty("number", "**** **** **** $last4")
        addProperty("expiration", "$month/$year")
    }
}

/** The brand by the card's first digits, named as the app's card images are. */
fun brand(bin: String): String = when {
    bin.startsWith("4") -> "Visa"
    Regex("^5[1-5]").containsMatchIn(bin) -> "Mastercard"
    Regex("^3[47]").containsMatchIn(bin) -> "AMEX"
    bin.startsWith("36") -> "Diners"
    Regex("^35(2[89]|[3-8][0-9])").containsMatchIn(bin) -> "JCB"
    Regex("^(6011|65)").containsMatchIn(bin) -> "Discover"
    else -> "Visa"
}

/** Charges a card: the card processor declines the cards whose last four digits "declined_cards" lists. */
fun State.charge(card: JsonObject, amount: Double) {
    if (seed.getAsJsonArray("declined_cards")?.any { it.asString == card["last4"]?.asString } == true)
        throw ApiError("Your card was declined")
    if (amount < 0) throw ApiError("Invalid amount")
}
