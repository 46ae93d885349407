/*
 * Callback that receives the date of the tapped month row.
 */
package com.ixnonia.golfscape.Adapter

import java.util.Date

interface StatementsMonthSelectionAdapterDelegate {
    fun montheSelected(date: Date)
}
