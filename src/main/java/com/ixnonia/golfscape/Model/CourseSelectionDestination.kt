package com.ixnonia.golfscape.Model

/**
 * Where a picked course leads: to booking a round, or to the course's profile.
 */
enum class CourseSelectionDestination {
    Book, About
}
