package com.ixnonia.golfscape

/**
 * Fixed texts for form fields that fail validation.
 */
object Messages {
    val emailNotValid = "Please enter a valid email address."
    val passwordRequired = "Please enter your password."
    val firstnameRequired = "Please enter your first name."
    val lastnameRequired = "Please enter your last name."
}
