// Part of the stand-in API server (see StubServer.kt): visitor bookings. A visitor books through the
// session that initBooking opened for a course: visitorRecompute prices the players and their
// rentals at the course's visitor rates (every player of a visitor booking pays the rate card's guest
// rate), visitorReserveTeeTime holds the seats in a cart as the member booking does (BookingApi.kt,
// whose tee sheets, prices and carts it shares), and visitorMakeBooking takes a guest's contact
// details, charges the card (a member's saved card or a new card's token) and stores the booking in
// state.bookings. Paying at the course goes through createBooking, for a signed-in visitor's cart.
package com.ixnonia.golfscape.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.LocalDateTime
import java.util.UUID

/** A visitor booking session that initBooking opened for one course and currency. */
class VisitorSession(val id: String, val propertyId: String, val currency: String, val memberEmail: String?)

/** The open visitor booking sessions, by id. */
val State.visitorSessions: HashMap<String, VisitorSession> get() = part("visitor") { HashMap<String, VisitorSession>() }

fun StubServer.visitorRoutes() {
    // Opens a visitor booking session for a course in one of the served currencies; a signed-in
    // member's session (app_session_id) is kept with it, an empty one books as a guest.
    route("initBooking") { r ->
        val property = state.property(r.param("property_id")) ?: throw ApiError("Unknown course")
        val currency = r.param("currency").orEmpty()
        if (state.seed.getAsJsonArray("currencies").none { it.asJsonObject["code"].asString == currency })
            throw ApiError("Unsupported currency $currency")
        val session = VisitorSession(UUID.randomUUID().toString(), property["propery_id"].asString, currency,
            state.sessions[r.param("app_session_id").orEmpty()])
        state.visitorSessions[session.id] = session
        mapOf("error" to false, "message" to "", "sessionId" to session.id)
    }

    // GetBookingBreakdownResponse for the visitor's players (form fields, players as a JSON string).
    // A booking's modification is priced while the app opens its visitor session, so only a new booking needs one.
    route("visitorRecompute") { r ->
        val booking = r.param("booking_number")?.takeIf { it.isNotEmpty() }?.let { n -> state.bookings.firstOrNull { it["number"].asString == n } }
        if (booking == null) visitorSession(r)
        val order = visitorOrder(r)
        val course = course(order.propertyId)
        mapOf(
            "error" to false, "message" to "", "messages" to JsonArray(), "players" to order.players,
            "includes" to order.ratecard.getAsJsonArray("includes"), "included_intotal" to course.getAsJsonArray("included_intotal"),
            "cancellationPolicy" to course["cancellation_policy"].asString, "totalAmount" to order.total.toString(),
            "rentalItems" to rentalItems(course, order.propertyId, order.currency), "rentals" to JsonArray(),
            "changeDetected" to (booking == null || changed(booking, order))
        )
    }

    // ReserveTeeTimeResponse: the seats are held for 15 minutes in a cart of the visitor session.
    route("visitorReserveTeeTime") { r ->
        val session = visitorSession(r)
        val order = visitorOrder(r)
        if (order.players.size() == 0) throw ApiError("Please add at least one player")
        val bookingNumber = r.param("booking_number")?.takeIf { it.isNotEmpty() }
        bookingNumber?.let { n ->
            state.bookings.firstOrNull { it["number"].asString == n && it["status_code"].asString == "0" && it["member_email"].asString.equals(session.memberEmail, true) }
                ?: throw ApiError("Booking $n can't be changed")
        }
        carts.values.removeIf { it["session"].asString == session.id && !it["paid"].asBoolean }
        checkSeats(order.propertyId, order.slot, order.players.size(), session.id, bookingNumber)
        val cart = JsonObject().apply {
            addProperty("sid", UUID.randomUUID().toString()); addProperty("session", session.id)
            addProperty("email", session.memberEmail.orEmpty()); addProperty("property_id", order.propertyId)
            addProperty("teetime_id", order.slot.id); addProperty("ratecard_id", order.ratecard["id"].asInt)
            addProperty("currency", order.currency); add("players", order.players); addProperty("total", order.total)
            addProperty("booking_number", bookingNumber); addProperty("created", System.currentTimeMillis()); addProperty("paid", false)
        }
        carts[cart["sid"].asString] = cart
        reserveAnswer(cart)
    }

    // MakeBookingResponse: a guest's contact details (a signed-in visitor books under his own), then
    // the card pays the cart (session_id).
    route("visitorMakeBooking") { r ->
        val cart = liveCart(r.param("session_id"))
        val session = state.visitorSessions[cart["session"].asString]
        if (session == null || cart["booking_number"]?.isJsonNull == false) throw ApiError("This reservation is not yours")
        val fname = r.param("customer_fname").orEmpty().trim()
        val lname = r.param("customer_lname").orEmpty().trim()
        val email = r.param("email").orEmpty().trim()
        val phone = r.param("phone").orEmpty().replace(" ", "")
        val member = session.memberEmail?.let { state.member(it) }
        if (member == null) {
            if (fname.isEmpty() || lname.isEmpty()) throw ApiError("Please give your first and last name")
            if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) throw ApiError("Please give a valid email address")
            if (!Regex("\\+\\d{7,15}").matches(phone)) throw ApiError("Please give a valid phone number")
        }
        val propertyId = cart["property_id"].asString
        if (course(propertyId)["only_pay_at_course"].asBoolean) throw ApiError("This course takes payment at the course only")
        checkSeats(propertyId, slot(propertyId, cart["teetime_id"].asInt), cart["players"].asJsonArray.size(), session.id, null)
        val cardId = r.param("card_id").orEmpty()
        val nonce = r.param("nonce").orEmpty()
        val card = if (cardId.isNotEmpty()) state.cards[session.memberEmail.orEmpty()]?.firstOrNull { it["id"].asString == cardId } ?: throw ApiError("Unknown card")
            else if (nonce.isNotEmpty()) cardFromToken(nonce) else throw ApiError("Please add a card")
        val total = cart["total"].asInt
        state.charge(card, total.toDouble())
        val payment = JsonObject().apply { addProperty("method", "card"); add("card", card); addProperty("amount", total) }
        val booker = member ?: JsonObject().apply { addProperty("fname", fname); addProperty("lname", lname); addProperty("email", email) }
        val number = generateSequence(1001 + state.bookings.size) { it + 1 }.map { "GS$it" }.first { n -> state.bookings.none { it["number"].asString == n } }
        val record = bookingRecord(number, state.bookings.size + 1, LocalDateTime.now(), cart, booker, payment)
        record["booking"].asJsonObject.apply { addProperty("customer_type", "V"); if (member == null) addProperty("customer_phone", phone) }
        state.bookings.add(record)
        cart.addProperty("paid", true)
        bookingAnswer(record, booker)
    }
}

/** The visitor session of a call (session_id), opened for the course it books. */
private fun StubServer.visitorSession(r: Request): VisitorSession {
    val session = state.visitorSessions[r.param("session_id").orEmpty()] ?: throw ApiError("Your booking session has expired, please start again")
    if (session.propertyId != r.param("property_id")) throw ApiError("Your booking session is for another course")
    return session
}

/** The member booking's prices (priceOrder) for the players sent as a JSON string, all of them visitors. */
private fun StubServer.visitorOrder(r: Request): BookingOrder {
    val players = runCatching { JsonParser.parseString(r.param("players")).asJsonArray }.getOrNull() ?: throw ApiError("Please add at least one player")
    players.forEach { it.asJsonObject.remove("member_id") }
    val data = JsonObject().apply {
        listOf("property_id", "teetime_id", "ratecard_id", "currency").forEach { addProperty(it, r.param(it)) }
        add("players", players)
    }
    return priceOrder(Request(r.path, r.query, mapOf("data" to data.toString()), r.headers), JsonObject())
}
