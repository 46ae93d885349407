/*
 * Four payment view states; a variable of this type holds exactly one.
 */
package com.ixnonia.golfscape.Model

enum class ActivePaymentView {
        payemntSelection,
        payAtCourse,
        cardPayment,
        noPayment
    }
