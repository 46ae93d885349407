/*
 * Callback a rental cell uses to report an added rental and its selection.
 */
package com.ixnonia.golfscape.Interface

import com.ixnonia.golfscape.Model.SelectedRentalItems

interface AddRentalCellDelegate {

    fun addedRental(count: Int, index: Int, rental_id: Int, selectedItems: SelectedRentalItems)
}
