// Stand-in for the Checkout.com card SDK (not served here); see CheckoutKit.kt.
package com.checkout.exceptions

class CardException(message: String) : CheckoutException(message)
