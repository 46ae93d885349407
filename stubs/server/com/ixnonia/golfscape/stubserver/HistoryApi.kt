// Part of the stand-in API server (see StubServer.kt): bookings afterwards. The history lists the
// bookings a member made or plays in (state.bookings, as the booking calls store them), upcoming and
// past; a booking is cancelled by the member who made it (a visitor booking by the card that paid
// it), which frees its places on the tee sheet (the sheet counts active bookings only) and refunds a
// card when it is early enough for the course's policy; a member invited to a booking can leave it;
// a confirmation is sent again to the email the booking was made with.
package com.ixnonia.golfscape.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** The history area's own state: the confirmations sent again, as (booking number, email). */
class HistoryPart {
    val confirmations = ArrayList<Pair<String, String>>()
}

/** How many bookings of each list the preview shows. */
private const val PREVIEW = 3
private val serverTime = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

fun StubServer.historyRoutes() {
    // history_type "preview": the first upcoming and past bookings; "Upcoming" or "Past": the whole
    // list. query_type "member" leaves out the bookings made as a visitor, "visitor" keeps them all.
    // The app shows a whole list in reverse, so it is sent farthest from today first.
    route("getBookingHistory") { r ->
        val member = state.sessionMember(r.param("app_session_id"))
        val all = state.memberBookings(member["email"].asString)
            .filter { r.param("query_type") == "visitor" || it.getAsJsonObject("booking")?.get("customer_type")?.asString != "V" }
        val upcoming = all.filter { it.isUpcoming() }.sortedBy { it["dateandtime"].asString }
        val past = all.filterNot { it.isUpcoming() }.sortedByDescending { it["dateandtime"].asString }
        when (val type = r.param("history_type")) {
            "preview" -> mapOf("error" to false, "message" to "", "preview" to mapOf(
                "upcoming" to upcoming.take(PREVIEW).map { bookingCell(it) }, "past" to past.take(PREVIEW).map { bookingCell(it) },
                "more_upcoming" to (upcoming.size > PREVIEW), "more_past" to (past.size > PREVIEW)))
            "Upcoming", "Past" -> mapOf("error" to false, "message" to "",
                "bookings" to (if (type == "Upcoming") upcoming else past).reversed().map { bookingCell(it) })
            else -> throw ApiError("Unknown booking history $type")
        }
    }

    route("modifyCancel") { r ->
        val booking = historyBooking(r.param("booking_number"))
        val detail = booking["booking"].asJsonObject
        val card = booking["payment"].asJsonObject["card"]?.asJsonObject
        val viewer = if (detail["customer_type"].asString == "V") {
            val digits = r.param("card_number").orEmpty().filter { it.isDigit() }
            if (card == null || digits.length < 12 || !digits.endsWith(card["last4"].asString)) throw ApiError("This is not the card that paid booking ${booking["number"].asString}")
            state.member(booking["member_email"].asString) ?: JsonObject().apply { addProperty("email", booking["member_email"].asString) }
        } else state.sessionMember(r.param("app_session_id")).also {
            if (!it["email"].asString.equals(booking["member_email"].asString, true))
                throw ApiError("Only ${detail["booked_by_fullname"].asString}, who made booking ${booking["number"].asString}, can cancel it")
        }
        checkChangeable(booking)
        val reasons = booking["cancel_details"].asJsonObject["reason"].asJsonArray
        val reason = r.param("reason")?.toIntOrNull()?.takeIf { it in 0 until reasons.size() } ?: throw ApiError("Please select a cancellation reason")
        if (reason == reasons.size() - 1 && r.param("details").isNullOrBlank()) throw ApiError("Please provide details for your cancellation reason")
        // Free up to the policy's hours before the tee time: a card is refunded what it paid.
        val hours = Regex("(\\d+) hours").find(detail["appliedPolicy"].asString)?.groupValues?.get(1)?.toLong() ?: 0
        val early = Duration.between(LocalDateTime.now(), LocalDateTime.parse(booking["dateandtime"].asString, serverTime)).toHours() >= hours
        val amount = booking["payment"].asJsonObject["amount"].asInt
        val refund = if (early && card != null) amount else 0
        val currency = state.seed.getAsJsonArray("currencies").map { it.asJsonObject }.firstOrNull { it["code"].asString == booking["currency"].asString }
            ?.get("symbol")?.asString ?: booking["currency"].asString
        booking.addProperty("status", "Cancelled")
        booking.addProperty("status_code", "2")
        detail.addProperty("status", "Cancelled")
        detail.addProperty("statusCode", "2")
        detail.addProperty("can_be_modified", false)
        detail.addProperty("status_heading", "This booking was cancelled")
        detail.add("status_list", JsonArray().apply {
            add(when {
                refund > 0 -> "$currency $refund refunded to ${card!!["type"].asString} ending ${card["last4"].asString}"
                early -> "Nothing is charged for this cancellation"
                else -> "Cancelled less than $hours hours before the tee time: ${detail["cancellationPolicy"].asString.replace(Regex("<[^>]*>"), "")}"
            })
            add("A cancellation was sent to ${detail["customer_email"].asString}")
        })
        booking["payment"].asJsonObject.addProperty("refunded", refund)
        booking.add("cancellation", JsonObject().apply {
            addProperty("reason", reasons[reason].asString)
            addProperty("details", r.param("details").orEmpty())
            addProperty("cancelled_on", LocalDateTime.now().format(serverTime))
            addProperty("refund", refund)
        })
        bookingAnswer(booking, viewer).apply { addProperty("message", "Booking ${booking["number"].asString} was cancelled") }
    }

    // A player of a booking that another member made leaves it; the other players keep their places.
    route("modifycancelPlayer") { r ->
        val member = state.sessionMember(r.param("app_session_id"))
        val booking = historyBooking(r.param("booking_number"))
        val number = booking["number"].asString
        if (booking["member_email"].asString.equals(member["email"].asString, true)) throw ApiError("You made booking $number: cancel it instead")
        val detail = booking["booking"].asJsonObject
        val people = detail["people"].asJsonArray
        val me = people.map { it.asJsonObject }.firstOrNull {
            it["email"]?.asString.equals(member["email"].asString, true) || it["member_id"]?.asString == member["member_id"].asString
        } ?: throw ApiError("You are not a player of booking $number")
        checkChangeable(booking)
        people.remove(me)
        val players = people.size().toString()
        booking.addProperty("players", players)
        detail.addProperty("players", players)
        booking.addProperty("description", "$players ${if (players == "1") "player" else "players"}, ${booking["description"].asString.substringAfter(", ")}")
        booking["company"].asJsonArray.remove(com.google.gson.JsonPrimitive(me["fullName"].asString))
        // The players who stay are priced as the booking was.
        val total = playersTotal(people)
        val currency = booking["currency"].asString
        booking.addProperty("amount", total.toString())
        booking["payment"].asJsonObject.addProperty("amount", total)
        detail.addProperty("total_customer_currency", total.toDouble())
        detail.addProperty("total_course_currency", exchange(total, currency, state.property(detail["property_id"].asString)!!["currency"].asString).toDouble())
        detail["status_list"].asJsonArray[0] = com.google.gson.JsonPrimitive(paymentStatus(booking["payment"].asJsonObject, total, currency))
        booking.add("left", (booking["left"]?.asJsonArray ?: JsonArray()).apply {
            add(JsonObject().apply { addProperty("name", me["fullName"].asString); addProperty("left_on", LocalDateTime.now().format(serverTime)) })
        })
        bookingAnswer(booking, member).apply {
            addProperty("message", "You left booking $number")
            addProperty("remove_player", false)
            getAsJsonObject("booking").addProperty("status_heading", "You left this booking")
        }
    }

    route("resendConfirmation") { r ->
        val booking = historyBooking(r.param("booking_number"))
        val email = booking["booking"].asJsonObject["customer_email"].asString
        state.part("history") { HistoryPart() }.confirmations.add(booking["number"].asString to email)
        mapOf("error" to false, "message" to "The confirmation of booking ${booking["number"].asString} was sent to $email.", "emails" to listOf(email))
    }
}

private fun StubServer.historyBooking(number: String?): JsonObject =
    state.bookings.firstOrNull { it["number"].asString == number } ?: throw ApiError("Booking ${number.orEmpty()} was not found")

/** Only an active booking whose tee time is still ahead can be cancelled or left. */
private fun checkChangeable(booking: JsonObject) {
    val number = booking["number"].asString
    if (booking["status_code"].asString == "2") throw ApiError("Booking $number is already cancelled")
    if (booking["status_code"].asString != "0" || !booking.isUpcoming()) throw ApiError("Booking $number is in the past and can't be changed")
}
