// Stand-in for the Checkout.com card SDK (not served here); see CheckoutKit.kt.
package com.checkout.models

class CardTokenResponse(val cardToken: String)
