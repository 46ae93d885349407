// Stand-in for the Checkout.com card SDK (not served here); see CheckoutKit.kt.
package com.checkout.exceptions

open class CheckoutException(message: String) : Exception(message)
