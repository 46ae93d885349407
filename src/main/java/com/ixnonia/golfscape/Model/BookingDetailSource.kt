/*
 * Lists two booking-detail sources, confirmation and manage, as plain constants with no data.
 */
package com.ixnonia.golfscape.Model

enum class BookingDetailSource {
    confirmation,
    manage;
};
