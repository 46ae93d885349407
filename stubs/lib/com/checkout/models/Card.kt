// Stand-in for the Checkout.com card SDK (not served here); see CheckoutKit.kt.
package com.checkout.models

import com.checkout.exceptions.CardException
import java.util.Calendar

/** A card as typed; the constructor refuses one that can't be used, as the SDK does. */
class Card(val number: String, val name: String, val expMonth: String, val expYear: String, val cvv: String) {
    init {
        if (!number.matches(Regex("\\d{12,19}")) || !luhn(number)) throw CardException("Invalid card number")
        val month = expMonth.toIntOrNull() ?: 0
        val year = expYear.toIntOrNull()?.let { if (it < 100) it + 2000 else it } ?: 0
        val now = Calendar.getInstance()
        val thisMonth = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1
        if (month !in 1..12 || year * 12 + month < thisMonth) throw CardException("Invalid expiry date")
        if (!cvv.matches(Regex("\\d{3,4}"))) throw CardException("Invalid CVV")
        if (name.isBlank()) throw CardException("Invalid card holder name")
    }

    private fun luhn(digits: String): Boolean =
        digits.reversed().mapIndexed { i, c -> (c - '0').let { d -> if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d } }.sum() % 10 == 0
}
