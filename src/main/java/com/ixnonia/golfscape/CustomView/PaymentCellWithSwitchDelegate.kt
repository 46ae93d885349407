/*
 * Callbacks that a PaymentCellWithSwitch fires when its check box is toggled, with separate pairs
 * for deposit rows and for all other rows.
 */
package com.ixnonia.golfscape.CustomView

import com.ixnonia.golfscape.Model.OutstandingPayment

interface PaymentCellWithSwitchDelegate {
    fun enabledDeposit(data: OutstandingPayment?)
    fun disabledDeposit(data: OutstandingPayment?)

    fun enabledCell(data: OutstandingPayment?)
    fun disabledCell(data: OutstandingPayment?)
}
