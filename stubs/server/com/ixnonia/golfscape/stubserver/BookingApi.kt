// Part of the stand-in API server (see StubServer.kt): member booking. A course's tee sheet for a
// date is built from its "tee_sheets" entry in seed.json (starts, tee types, rate cards, rentals)
// and loses the seats that active bookings and other sessions' carts hold. A breakdown prices the
// players and their rentals from the course's rate card (club members pay the member rate, everyone
// else the guest rate), converted with "exchange_rates". A reserve holds the seats in a cart (sid)
// for 15 minutes; createBooking pays the cart (a saved or new card, at the course, complimentary)
// and stores the booking in state.bookings; modifypreview/modifyCommit move a booking to a new cart.
package com.ixnonia.golfscape.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.UUID

/** The booking area's own state: the carts (by sid) that hold seats until they are paid. */
class BookingPart {
    val carts = LinkedHashMap<String, JsonObject>()
}

private const val SEATS = 4
private const val CART_MINUTES = 15L
private val serverTime = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
private val zoneTime = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ssZ")
private val hourMinute = DateTimeFormatter.ofPattern("HH:mm")

/** One tee time of a course on a date, before its seats are counted. */
internal class BookingTeeSlot(val id: Int, val at: LocalDateTime, val teeType: String, val tee: Int, val blocked: Boolean, val ratecards: List<JsonObject>)

internal val StubServer.carts get() = state.part("booking") { BookingPart() }.carts

fun StubServer.bookingRoutes() {
    route("membersGetTeetime") { r ->
        val member = state.sessionMember(r.param("app_session_id"))
        teeSheetAnswer(r.param("property_id"), r.param("date"), r.param("currency"), r.param("app_session_id"), null, member)
    }

    route("getVisitorTeeTime") { r ->
        teeSheetAnswer(r.param("property_id"), r.param("date"), r.param("currency"), null, r.param("booking_id")?.takeIf { it.isNotEmpty() }, null)
    }

    route("getBookingBreakdown") { r ->
        val member = state.sessionMember(r.param("app_session_id"))
        val order = priceOrder(r, member)
        val booking = r.param("booking_number")?.takeIf { it.isNotEmpty() }?.let { ownBooking(it, member) }
        val course = course(order.propertyId)
        val currency = order.currency
        val players = order.players
        obj(
            "error" to false, "message" to "",
            "players" to players, "includes" to order.ratecard.getAsJsonArray("includes"),
            "included_intotal" to course.getAsJsonArray("included_intotal"),
            "cancellationPolicy" to course["cancellation_policy"].asString,
            "totalAmount" to order.total.toString(),
            "rentalItems" to rentalItems(course, order.propertyId, currency),
            "rentals" to JsonArray(), "messages" to JsonArray(),
            "recently_played_members" to recentlyPlayed(member, true),
            "recently_played_guests" to recentlyPlayed(member, false),
            "loggedInPlayer" to player(order, memberJson(member).toJson(), member),
            "guestPlayer" to player(order, obj("fname" to "", "lname" to "", "member_id" to ""), member),
            "changeDetected" to (booking == null || changed(booking, order))
        )
    }

    route("membersReserveTeetime") { r ->
        val member = state.sessionMember(r.param("app_session_id"))
        val session = r.param("app_session_id")!!
        val order = priceOrder(r, member)
        val bookingNumber = r.param("booking_number")?.takeIf { it.isNotEmpty() }
        bookingNumber?.let { ownBooking(it, member) }
        if (order.players.size() == 0) throw ApiError("Please add at least one player")
        val memberIds = order.players.map { it.asJsonObject["member_id"].asString }.filter { it.isNotEmpty() }
        if (memberIds.size != memberIds.toSet().size) throw ApiError("A member can only play once in a booking")
        // A new cart replaces the session's earlier unpaid ones, so they stop holding seats.
        carts.values.removeIf { it["session"].asString == session && !it["paid"].asBoolean }
        checkSeats(order.propertyId, order.slot, order.players.size(), session, bookingNumber)
        val cart = obj(
            "sid" to UUID.randomUUID().toString(), "session" to session, "email" to member["email"].asString,
            "property_id" to order.propertyId, "teetime_id" to order.slot.id, "ratecard_id" to order.ratecard["id"].asInt,
            "currency" to order.currency, "players" to order.players, "total" to order.total,
            "booking_number" to bookingNumber, "created" to System.currentTimeMillis(), "paid" to false
        )
        carts[cart["sid"].asString] = cart
        reserveAnswer(cart)
    }

    route("modifypreview") { r ->
        val cart = liveCart(r.param("session_id"))
        val number = r.param("booking_number")
        val booking = state.bookings.firstOrNull { it["number"].asString == number && number == cart["booking_number"]?.takeUnless { it.isJsonNull }?.asString }
            ?: throw ApiError("This change does not belong to booking $number")
        val before = booking["booking"].asJsonObject["total_customer_currency"].asDouble.toInt()
        val after = cart["total"].asInt
        val currency = cart["currency"].asString
        val paidBy = booking["payment"].asJsonObject
        reserveAnswer(cart).apply {
            addProperty("paymentRequired", after > before)
            addProperty("payAtOnlineOnly", paidBy["method"].asString == "card")
            addProperty("payAtCourseOnly", paidBy["method"].asString != "card")
            add("preview", obj("booking_amount_tender" to tender(before, currency), "session_amount_tender" to tender(after, currency),
                "difference_amount_tender" to tender(after - before, currency)))
            addProperty("difference_message", when {
                after > before -> if (paidBy["method"].asString == "card") "<p>The new selection costs ${money(after - before, currency)} more, charged to the card that paid this booking.</p>"
                    else "<p>The new selection costs ${money(after - before, currency)} more, to be paid at the course.</p>"
                after < before -> "<p>The new selection costs ${money(before - after, currency)} less; the difference is refunded.</p>"
                else -> "<p>The price of the booking does not change.</p>"
            })
        }
    }

    route("createBooking") { r ->
        val member = state.sessionMember(r.param("app_session_id"))
        val cart = liveCart(r.param("sid"))
        if (cart["email"].asString != member["email"].asString || cart["booking_number"]?.isJsonNull == false) throw ApiError("This reservation is not yours")
        val customer = runCatching { com.google.gson.JsonParser.parseString(r.param("customer")).asJsonObject }.getOrNull() ?: JsonObject()
        val nonce = customer["nonce"]?.asString.orEmpty()
        val cardId = customer["card_id"]?.asString.orEmpty()
        val course = course(cart["property_id"].asString)
        checkSeats(cart["property_id"].asString, slot(cart["property_id"].asString, cart["teetime_id"].asInt), cart["players"].asJsonArray.size(), cart["session"].asString, null)
        val total = cart["total"].asInt
        val payment = when {
            nonce == "complimentary" -> if (total > 0) throw ApiError("This booking needs a payment") else obj("method" to "complimentary")
            nonce == "payatcourse" -> if (course["pay_at_course"].asBoolean || course["only_pay_at_course"].asBoolean) obj("method" to "payatcourse")
                else throw ApiError("This course takes payment online only")
            else -> {
                if (course["only_pay_at_course"].asBoolean) throw ApiError("This course takes payment at the course only")
                val card = if (cardId.isNotEmpty()) state.cards[member["email"].asString]?.firstOrNull { it["id"].asString == cardId } ?: throw ApiError("Unknown card")
                    else if (nonce.isNotEmpty()) cardFromToken(nonce) else throw ApiError("Please add a card")
                state.charge(card, total.toDouble())
                obj("method" to "card", "card" to card)
            }
        }
        payment.addProperty("amount", total)
        val number = generateSequence(1001 + state.bookings.size) { it + 1 }.map { "GS$it" }.first { n -> state.bookings.none { it["number"].asString == n } }
        val record = bookingRecord(number, state.bookings.size + 1, LocalDateTime.now(), cart, member, payment)
        state.bookings.add(record)
        cart.addProperty("paid", true)
        bookingAnswer(record, member)
    }

    route("modifyCommit") { r ->
        val cart = liveCart(r.param("session_id"))
        val member = state.member(cart["email"].asString)!!
        if (!cart["email"].asString.equals(r.param("authenticated_email"), ignoreCase = true)) throw ApiError("This reservation is not yours")
        val booking = ownBooking(r.param("booking_number").orEmpty(), member)
        if (cart["booking_number"]?.takeUnless { it.isJsonNull }?.asString != booking["number"].asString) throw ApiError("This change belongs to another booking")
        checkSeats(cart["property_id"].asString, slot(cart["property_id"].asString, cart["teetime_id"].asInt), cart["players"].asJsonArray.size(), cart["session"].asString, booking["number"].asString)
        val payment = booking["payment"].asJsonObject.deepCopy()
        val difference = cart["total"].asInt - payment["amount"].asInt
        if (difference > 0 && payment["method"].asString == "card") state.charge(payment["card"].asJsonObject, difference.toDouble())
        if (difference > 0 && payment["method"].asString == "complimentary") payment.addProperty("method", "payatcourse")
        payment.addProperty("amount", cart["total"].asInt)
        val record = bookingRecord(booking["number"].asString, booking["id"].asInt, LocalDateTime.parse(booking["booking_date"].asString, serverTime), cart, member, payment)
        state.bookings[state.bookings.indexOf(booking)] = record
        cart.addProperty("paid", true)
        bookingAnswer(record, member).apply { addProperty("message", "Your booking was changed") }
    }

    route("membersAutocomplete") { r ->
        val member = state.sessionMember(r.param("app_session_id"))
        val text = r.param("search_string").orEmpty().trim().lowercase()
        val found = if (text.length < 2) emptyList() else clubDirectory(r.param("property_id").orEmpty())
            .filter { it["member_id"].asString != member["member_id"].asString }
            .filter { m -> "${m["fname"].asString} ${m["lname"].asString}".lowercase().split(' ').any { it.startsWith(text) } || "${m["fname"].asString} ${m["lname"].asString}".lowercase().startsWith(text) }
        obj("error" to false, "messages" to JsonArray(), "members" to JsonArray().apply { found.forEach { add(directoryPlayer(it)) } })
    }

    route("bookingDetailGet") { r ->
        val email = r.param("authenticated_email").orEmpty()
        val booking = state.bookings.firstOrNull { it["number"].asString == r.param("booking_number") }
            ?.takeIf { b -> b["member_email"].asString.equals(email, true) || b["booking"].asJsonObject["people"].asJsonArray.any { it.asJsonObject["email"]?.takeUnless { e -> e.isJsonNull }?.asString.equals(email, true) } }
            ?: throw ApiError("Booking not found")
        bookingAnswer(booking, state.member(email) ?: throw ApiError("Booking not found"))
    }
}

// ---- Tee sheets ---------------------------------------------------------------------------------

internal fun StubServer.course(propertyId: String?): JsonObject =
    state.seed.getAsJsonObject("tee_sheets")?.getAsJsonObject(propertyId.orEmpty()) ?: throw ApiError("This course takes no online bookings")

/** Every tee time of a course on a date. Ids are the day (epoch day * 1000) plus its place in the sheet. */
private fun StubServer.slots(propertyId: String, date: LocalDate): List<BookingTeeSlot> {
    val course = course(propertyId)
    val blocked = course.getAsJsonArray("blocked").map { it.asString }
    val ratecards = course.getAsJsonArray("ratecards").map { it.asJsonObject }
    val list = ArrayList<BookingTeeSlot>()
    course.getAsJsonArray("starts").map { it.asJsonObject }.forEach { start ->
        var time = LocalTime.parse(start["from"].asString)
        while (!time.isAfter(LocalTime.parse(start["to"].asString))) {
            val at = time
            val offered = ratecards.filter { !at.isBefore(LocalTime.parse(it["from"].asString)) && !at.isAfter(LocalTime.parse(it["to"].asString)) }
            start.getAsJsonArray("tees").forEach { tee ->
                list.add(BookingTeeSlot(date.toEpochDay().toInt() * 1000 + list.size, date.atTime(at), start["tee_type"].asString, tee.asInt, at.format(hourMinute) in blocked, offered))
            }
            time = time.plusMinutes(start["every"].asLong)
        }
    }
    return list
}

internal fun StubServer.slot(propertyId: String, teeTimeId: Int): BookingTeeSlot =
    slots(propertyId, LocalDate.ofEpochDay((teeTimeId / 1000).toLong())).firstOrNull { it.id == teeTimeId } ?: throw ApiError("Unknown tee time")

/** The active bookings playing a tee time (status code "0"), as stored in state.bookings. */
private fun StubServer.bookingsAt(propertyId: String, teeTimeId: Int): List<JsonObject> = state.bookings.filter {
    it["property_id"].asString == propertyId && it["status_code"].asString == "0" && it["booking"].asJsonObject["teetime_id"].asString == teeTimeId.toString()
}

/** Seats of a tee time held by other sessions' unpaid carts that are less than 15 minutes old. */
private fun StubServer.heldSeats(propertyId: String, teeTimeId: Int, session: String?): Int = carts.values.filter {
    !it["paid"].asBoolean && it["session"].asString != session && it["property_id"].asString == propertyId && it["teetime_id"].asInt == teeTimeId &&
        System.currentTimeMillis() - it["created"].asLong < CART_MINUTES * 60_000
}.sumOf { it["players"].asJsonArray.size() }

private fun StubServer.freeSeats(propertyId: String, slot: BookingTeeSlot, session: String?, exceptBooking: String?): Int =
    if (slot.blocked) 0 else SEATS - heldSeats(propertyId, slot.id, session) -
        bookingsAt(propertyId, slot.id).filter { it["number"].asString != exceptBooking }.sumOf { it["booking"].asJsonObject["people"].asJsonArray.size() }

internal fun StubServer.checkSeats(propertyId: String, slot: BookingTeeSlot, players: Int, session: String?, exceptBooking: String?) {
    if (slot.at.isBefore(LocalDateTime.now())) throw ApiError("This tee time has already started")
    val free = freeSeats(propertyId, slot, session, exceptBooking)
    if (players > free) throw ApiError(if (free <= 0) "This tee time is no longer available" else "Only $free ${if (free == 1) "place is" else "places are"} left at this tee time")
}

private fun StubServer.teeSheetAnswer(propertyId: String?, dateText: String?, currencyText: String?, session: String?, exceptBooking: String?, member: JsonObject?): Map<String, Any?> {
    val course = course(propertyId)
    val date = runCatching { LocalDate.parse(dateText) }.getOrNull() ?: throw ApiError("Invalid date")
    if (date.isBefore(LocalDate.now())) throw ApiError("Tee times can't be booked in the past")
    val currency = currency(currencyText)
    val now = LocalDateTime.now()
    val teetimes = JsonArray()
    slots(propertyId!!, date).filter { it.at.isAfter(now) }.forEach { slot ->
        if (member != null) teetimes.add(teeTimeJson(propertyId, slot, currency, session, exceptBooking, null))
        else if (!slot.blocked) slot.ratecards.forEach { teetimes.add(teeTimeJson(propertyId, slot, currency, session, exceptBooking, it)) }
    }
    return mapOf(
        "error" to false, "message" to "",
        "game_type" to course.getAsJsonArray("ratecards").map { it.asJsonObject["holes"].asString },
        "teeTimeAvailable" to (teetimes.size() > 0), "rentalsEnabled" to true,
        "threetee_course" to (course["threetee_course"]?.asBoolean ?: false),
        "recommendation" to mapOf("previous" to "", "future" to ""),
        "cancellationPolicy" to course["cancellation_policy"].asString, "appliedPolicy" to course["applied_policy"].asString,
        "rentalItems" to rentalItems(course, propertyId, currency),
        "teetimes" to teetimes,
        "pay_at_course" to course["pay_at_course"].asBoolean, "only_pay_at_course" to course["only_pay_at_course"].asBoolean,
        "book_other_members" to true
    )
}

/** A TeeTimeModel: its four seats in "booked" (1 booked, 2 free, 3 blocked, 4 held by a cart). A visitor's model is one rate card of the tee time. */
private fun StubServer.teeTimeJson(propertyId: String, slot: BookingTeeSlot, currency: String, session: String?, exceptBooking: String?, visitorRate: JsonObject?): JsonObject {
    val seats = JsonArray()
    if (slot.blocked) repeat(SEATS) { seats.add(obj("fname" to "", "lname" to "", "slot_type" to 3, "slot_label" to "Blocked")) }
    else {
        bookingsAt(propertyId, slot.id).filter { it["number"].asString != exceptBooking }
            .flatMap { it["booking"].asJsonObject["people"].asJsonArray }.forEach { p ->
                val person = p.asJsonObject
                seats.add(obj("fname" to person["fname"].asString, "lname" to person["lname"].asString, "member_id" to person["member_id"].asString,
                    "type" to person["type"].asString, "slot_type" to 1, "slot_label" to "Booked"))
            }
        repeat(heldSeats(propertyId, slot.id, session)) { seats.add(obj("fname" to "", "lname" to "", "slot_type" to 4, "slot_label" to "Held")) }
        repeat(SEATS - seats.size()) { seats.add(obj("fname" to "", "lname" to "", "slot_type" to 2, "slot_label" to "Available")) }
    }
    val free = freeSeats(propertyId, slot, session, exceptBooking)
    fun rc(holes: String) = slot.ratecards.firstOrNull { it["holes"].asString == holes }?.get("id")?.asInt ?: 0
    val first = visitorRate ?: slot.ratecards.firstOrNull()
    return obj(
        "id" to slot.id, "property_id" to propertyId.toInt(), "tee_type" to slot.teeType, "allowedgroupsizes" to SEATS,
        "dateandtime_display" to slot.at.format(hourMinute), "dateandtime" to slot.at.format(serverTime),
        "guest_greensfee" to (first?.let { convert(it["guest"].asInt, propertyId, currency) } ?: 0),
        "member_greensfee" to (first?.let { convert(it["member"].asInt, propertyId, currency) } ?: 0),
        "member_guest_greensfee" to (first?.let { convert(it["guest"].asInt, propertyId, currency) } ?: 0),
        "tee_start" to slot.tee, "tee_start_display" to ordinal(slot.tee) + " Tee",
        "allowed_players" to (1..free.coerceAtLeast(0)).toList(),
        "game_type" to obj("eighteen" to rc("18"), "nine" to rc("9"), "twilight" to rc("T")),
        "booked" to seats, "blocked" to slot.blocked,
        "greensfee" to (first?.let { convert(if (visitorRate != null) it["guest"].asInt else it["member"].asInt, propertyId, currency) } ?: 0),
        "ratecard_id" to (first?.get("id")?.asInt ?: 0),
        "game_holes" to (visitorRate?.get("holes")?.asString ?: first?.get("holes")?.asString)
    )
}

// ---- Prices ---------------------------------------------------------------------------------------

/** A priced booking: the tee time, the rate card, and the players with their rentals. */
internal class BookingOrder(val propertyId: String, val slot: BookingTeeSlot, val ratecard: JsonObject, val currency: String, val players: JsonArray, val total: Int)

/** Prices the players and rentals sent by recompute and reserve (data: property_id, teetime_id, ratecard_id, players, currency). */
internal fun StubServer.priceOrder(r: Request, member: JsonObject): BookingOrder {
    val propertyId = r.param("property_id").orEmpty()
    course(propertyId)
    val slot = slot(propertyId, r.param("teetime_id")?.toIntOrNull() ?: throw ApiError("Unknown tee time"))
    if (slot.blocked) throw ApiError("This tee time is blocked")
    val ratecard = slot.ratecards.firstOrNull { it["id"].asString == r.param("ratecard_id") } ?: throw ApiError("This rate is not offered at this tee time")
    val currency = currency(r.param("currency"))
    val partial = BookingOrder(propertyId, slot, ratecard, currency, JsonArray(), 0)
    val players = JsonArray()
    r.data?.getAsJsonArray("players")?.forEach { players.add(player(partial, it.asJsonObject, member)) }
    return BookingOrder(propertyId, slot, ratecard, currency, players, playersTotal(players))
}

/** What priced players pay: each one's rate and rentals; invited players pay their own when they accept. */
internal fun playersTotal(players: JsonArray) = players.map { it.asJsonObject }.filter { !it["invitedPlayer"].asBoolean }
    .sumOf { p -> p["price"].asInt + p["rentals"].asJsonArray.sumOf { it.asJsonObject["price"].asInt } }

/** One player as the app's Member: club members (by member id) pay the member rate, guests the guest rate. */
private fun StubServer.player(order: BookingOrder, sent: JsonObject, me: JsonObject): JsonObject {
    val memberId = sent["member_id"]?.takeUnless { it.isJsonNull }?.asString.orEmpty()
    val known = if (memberId.isEmpty()) null else clubDirectory(order.propertyId).firstOrNull { it["member_id"].asString == memberId }
        ?: throw ApiError("${text(sent, "fname")} ${text(sent, "lname")} is not a member of this club".trim())
    val fname = known?.get("fname")?.asString ?: text(sent, "fname")
    val lname = known?.get("lname")?.asString ?: text(sent, "lname")
    val course = course(order.propertyId)
    val catalogue = course.getAsJsonArray("rentals").map { it.asJsonObject }
    val rentals = JsonArray()
    sent.getAsJsonArray("rentals")?.forEach { item ->
        val chosen = item.asJsonObject
        val id = chosen["id"]?.takeUnless { it.isJsonNull }?.asString ?: chosen["rentalmaster_id"]?.asString
        val rental = catalogue.firstOrNull { it["rentalmaster_id"].asString == id } ?: throw ApiError("Unknown rental item")
        val qty = chosen["qty"]?.asString?.toIntOrNull() ?: 0
        if (qty > rental["max_qty"].asInt) throw ApiError("At most ${rental["max_qty"].asString} x ${rental["name"].asString} per player")
        if (qty > 0) rentals.add(obj("id" to id, "rentalmaster_id" to id, "name" to rental["name"].asString, "qty" to qty.toString(),
            "price" to (qty * convert(rental["price"].asInt, order.propertyId, order.currency)).toString()))
    }
    val rate = if (known != null) order.ratecard["member"].asInt else order.ratecard["guest"].asInt
    return obj(
        "fname" to fname, "lname" to lname, "fullName" to "$fname $lname".trim(),
        "type" to if (known == null) "Guest" else if (memberId == me["member_id"].asString) "Me" else "Member",
        "price" to convert(rate, order.propertyId, order.currency).toString(), "member_id" to memberId,
        "email" to (known?.get("email")?.asString ?: ""), "validMembership" to (known != null),
        "member_at_club" to (known != null), "member_app_bookings" to (known != null && state.member(known["email"].asString) != null),
        "invitedPlayer" to (sent["invitedPlayer"]?.takeUnless { it.isJsonNull }?.asBoolean ?: false),
        "includes" to order.ratecard.getAsJsonArray("includes"), "rentalItems" to rentalItems(course, order.propertyId, order.currency),
        "rentals" to rentals, "saved_cards" to JsonArray()
    )
}

private fun text(o: JsonObject, key: String) = o[key]?.takeUnless { it.isJsonNull }?.asString.orEmpty().trim()

internal fun StubServer.rentalItems(course: JsonObject, propertyId: String, currency: String) = JsonArray().apply {
    course.getAsJsonArray("rentals").forEach { r ->
        val item = r.asJsonObject.deepCopy()
        item.addProperty("price", convert(item["price"].asInt, propertyId, currency).toString())
        add(item)
    }
}

/** The club's members: the app's members of this property and the club's own directory. */
private fun StubServer.clubDirectory(propertyId: String): List<JsonObject> =
    state.members.filter { m -> m.getAsJsonArray("properties")?.any { it.asString == propertyId } == true } +
        (state.seed.getAsJsonObject("club_members")?.getAsJsonArray(propertyId)?.map { it.asJsonObject } ?: emptyList())

private fun directoryPlayer(m: JsonObject) = obj(
    "fname" to m["fname"].asString, "lname" to m["lname"].asString, "fullName" to "${m["fname"].asString} ${m["lname"].asString}",
    "member_id" to m["member_id"].asString, "email" to m["email"].asString, "type" to "Member", "price" to "-1",
    "validMembership" to true, "member_at_club" to true, "member_app_bookings" to false, "invitedPlayer" to false,
    "rentals" to JsonArray(), "saved_cards" to JsonArray()
)

/** Players of the member's earlier bookings, newest first: other members, or guests. */
private fun StubServer.recentlyPlayed(member: JsonObject, members: Boolean): JsonArray {
    val seen = HashSet<String>()
    val list = JsonArray()
    state.bookings.filter { it["member_email"]?.asString == member["email"].asString }.reversed()
        .flatMap { it["booking"].asJsonObject["people"].asJsonArray.map { p -> p.asJsonObject } }
        .filter { (it["member_id"].asString.isNotEmpty()) == members && it["member_id"].asString != member["member_id"].asString }
        .forEach { p ->
            if (seen.add(if (members) p["member_id"].asString else "${p["fname"].asString} ${p["lname"].asString}".lowercase()))
                list.add(p.deepCopy().apply { add("rentals", JsonArray()); addProperty("price", "-1") })
        }
    return list
}

internal fun StubServer.changed(booking: JsonObject, order: BookingOrder): Boolean {
    val detail = booking["booking"].asJsonObject
    fun key(p: JsonObject) = "${p["member_id"].asString}|${p["fname"].asString}|${p["lname"].asString}|" +
        p["rentals"].asJsonArray.joinToString { "${it.asJsonObject["id"].asString}x${it.asJsonObject["qty"].asString}" }
    return detail["teetime_id"].asString != order.slot.id.toString() || detail["ratecard_id"].asString != order.ratecard["id"].asString ||
        detail["people"].asJsonArray.map { key(it.asJsonObject) }.sorted() != order.players.map { key(it.asJsonObject) }.sorted()
}

private fun StubServer.currency(code: String?): String {
    val rates = state.seed.getAsJsonObject("exchange_rates")
    return code?.takeIf { rates.has(it) } ?: throw ApiError("The currency ${code.orEmpty()} is not supported")
}

/** An amount in one currency in another, rounded to whole units ("exchange_rates": units per US dollar). */
internal fun StubServer.exchange(amount: Int, from: String, to: String): Int {
    val rates = state.seed.getAsJsonObject("exchange_rates")
    return Math.round(amount / rates[from].asDouble * rates[to].asDouble).toInt()
}

/** A price in the course's currency, in the asked currency. */
private fun StubServer.convert(amount: Int, propertyId: String, currency: String): Int =
    exchange(amount, state.property(propertyId)?.get("currency")?.asString ?: currency, currency)

private fun StubServer.symbol(currency: String) =
    state.seed.getAsJsonArray("currencies").map { it.asJsonObject }.firstOrNull { it["code"].asString == currency }
private fun StubServer.money(amount: Int, currency: String) = "${symbol(currency)?.get("symbol")?.asString ?: currency} $amount"
private fun StubServer.tender(value: Int, currency: String) = obj("currency" to currency, "currency_name" to (symbol(currency)?.get("name")?.asString ?: currency),
    "value" to value, "exchangerate" to "1", "symbol" to (symbol(currency)?.get("symbol")?.asString ?: currency), "decimal" to 0)

private fun ordinal(n: Int) = "$n" + if (n % 100 in 11..13) "th" else when (n % 10) { 1 -> "st"; 2 -> "nd"; 3 -> "rd"; else -> "th" }

// ---- Carts and bookings ---------------------------------------------------------------------------

internal fun StubServer.liveCart(sid: String?): JsonObject {
    val cart = carts[sid.orEmpty()] ?: throw ApiError("Your reservation was not found, please start again")
    if (cart["paid"].asBoolean) throw ApiError("This reservation was already booked")
    if (System.currentTimeMillis() - cart["created"].asLong >= CART_MINUTES * 60_000) throw ApiError("Your reservation has expired, please start again")
    return cart
}

/** A booking the member made, still active. */
private fun StubServer.ownBooking(number: String, member: JsonObject): JsonObject =
    state.bookings.firstOrNull { it["number"].asString == number && it["member_email"].asString.equals(member["email"].asString, true) }
        ?.takeIf { it["status_code"].asString == "0" } ?: throw ApiError("Booking $number can't be changed")

/** The ReserveTeeTimeResponse for a cart. */
internal fun StubServer.reserveAnswer(cart: JsonObject): JsonObject {
    val propertyId = cart["property_id"].asString
    val course = course(propertyId)
    val currency = cart["currency"].asString
    val total = cart["total"].asInt
    val players = cart["players"].asJsonArray.map { it.asJsonObject }
    val invited = players.filter { it["invitedPlayer"].asBoolean }
    val ratecard = slot(propertyId, cart["teetime_id"].asInt).ratecards.first { it["id"].asInt == cart["ratecard_id"].asInt }
    return obj(
        "error" to false, "message" to "", "messages" to JsonArray(), "sid" to cart["sid"].asString,
        "guarantee" to if (total > 0) "<p>Your card is charged ${money(total, currency)} when you confirm.</p>" else "<p>No payment is needed for this booking.</p>",
        "guarantee_payatcourse" to "<p>You pay ${money(total, currency)} at the course on the day.</p>",
        "cancellation_payatcourse" to course["cancellation_policy"].asString,
        "agreement" to course["agreement"].asString, "data" to "", "cards" to JsonArray(),
        "paymentRequired" to (total > 0), "totalAmount" to total.toString(),
        "players" to JsonArray().apply { players.filter { !it["invitedPlayer"].asBoolean }.forEach { add(it) } },
        "rentals" to JsonArray().apply { players.forEach { p -> p["rentals"].asJsonArray.forEach { add(it) } } },
        "saved_cards" to JsonArray().apply { state.cards[cart["email"].asString]?.forEach { add(it) } },
        "includes" to ratecard.getAsJsonArray("includes"), "included_intotal" to course.getAsJsonArray("included_intotal"),
        "cancellationPolicy" to course["cancellation_policy"].asString, "rentalItems" to rentalItems(course, propertyId, currency),
        "checkout_currency" to currency.lowercase(), "checkout_public_key" to "CHECKOUT_PUBLIC_KEY_$currency",
        "payAtOnlineOnly" to !(course["pay_at_course"].asBoolean || course["only_pay_at_course"].asBoolean),
        "payAtCourseOnly" to course["only_pay_at_course"].asBoolean,
        "to_proceed_message" to "", "course_image" to (state.property(propertyId)?.get("firstImage")?.asString ?: ""),
        "appliedPolicy" to course["applied_policy"].asString, "need_cancel_authorization" to false,
        "logged_in_user" to state.member(cart["email"].asString)?.let { memberJson(it).toJson() },
        "invited_players" to if (invited.isEmpty()) JsonArray() else JsonArray().apply {
            add(obj("players" to JsonArray().apply { invited.forEach { add(obj("name" to it["fullName"].asString, "rate" to it["price"].asInt)) } },
                "description" to "Each invited player pays their own rate when they accept the invitation."))
        },
        "policyMessage" to course["applied_policy"].asString
    )
}

/** A stored booking: the Bookings fields (lists), the MakeBookingResponse fields (detail) and, for the server, the booker and the payment. */
internal fun StubServer.bookingRecord(number: String, id: Int, madeAt: LocalDateTime, cart: JsonObject, member: JsonObject, payment: JsonObject): JsonObject {
    val propertyId = cart["property_id"].asString
    val property = state.property(propertyId)!!
    val course = course(propertyId)
    val slot = slot(propertyId, cart["teetime_id"].asInt)
    val ratecard = slot.ratecards.first { it["id"].asInt == cart["ratecard_id"].asInt }
    val currency = cart["currency"].asString
    val total = cart["total"].asInt
    val people = cart["players"].asJsonArray
    val holes = ratecard["holes"].asString
    val bookedBy = "${member["fname"].asString} ${member["lname"].asString}"
    val card = payment["card"]?.asJsonObject
    val status = listOf(paymentStatus(payment, total, currency), "A confirmation was sent to ${member["email"].asString}")
    val detail = obj(
        "course_name" to property["name"].asString, "course_image" to property["firstImage"].asString, "property_id" to propertyId,
        "destination" to property["destination"].asString, "item_category" to property["item_category"].asString,
        "teetime_id" to slot.id.toString(), "ratecard_id" to ratecard["id"].asString,
        "start_time" to slot.at.atZone(ZoneId.systemDefault()).format(zoneTime),
        "end_time" to slot.at.plusMinutes(if (holes == "9") 135 else 270).atZone(ZoneId.systemDefault()).format(zoneTime),
        "tee_start" to slot.tee, "tee_start_display" to ordinal(slot.tee) + " Tee",
        "tee_type" to slot.teeType,
        "booked_by_fullname" to bookedBy, "booked_by_email" to member["email"].asString, "booked_by_user_type" to "M", "customer_type" to "M",
        "can_be_modified" to true, "status_heading" to "Your booking is confirmed", "status_list" to status,
        "general_course_name" to property["generalName"].asString, "generalName" to property["generalName"].asString,
        "customer_fname" to member["fname"].asString, "customer_lname" to member["lname"].asString,
        "customer_email" to member["email"].asString, "customer_phone" to "",
        "date" to slot.at.format(serverTime), "time" to slot.at.format(hourMinute), "players" to people.size().toString(),
        "teetime_rate" to convert(ratecard["member"].asInt, propertyId, currency).toDouble(),
        "customer_currency" to currency, "customer_currency_name" to (symbol(currency)?.get("name")?.asString ?: currency),
        "total_customer_currency" to total.toDouble(),
        "total_course_currency" to exchange(total, currency, property["currency"].asString).toDouble(),
        "holes" to holes, "status" to "Active", "statusCode" to "0", "passbookUrl" to "",
        "rentals" to JsonArray().apply { people.forEach { p -> p.asJsonObject["rentals"].asJsonArray.forEach { add(it) } } },
        "people" to people, "amenities" to course.getAsJsonArray("amenities"),
        "included_intotal" to course.getAsJsonArray("included_intotal"),
        "cancellationPolicy" to course["cancellation_policy"].asString, "appliedPolicy" to course["applied_policy"].asString
    )
    return obj(
        "id" to id, "description" to "${people.size()} ${if (people.size() == 1) "player" else "players"}, ${if (holes == "T") "twilight" else "$holes holes"}",
        "dateandtime" to slot.at.format(serverTime), "players" to people.size().toString(), "teetime" to slot.at.format(hourMinute),
        "booked_by" to bookedBy, "booking_date" to madeAt.format(serverTime), "number" to number, "course" to property["name"].asString,
        "company" to people.map { it.asJsonObject["fullName"].asString }.filter { it != bookedBy },
        "status" to "Active", "status_code" to "0", "amount" to total.toString(), "currency" to currency,
        "course_image" to property["firstImage"].asString,
        "booking_id" to number, "property_id" to propertyId,
        "cancel_message" to "Do you want to cancel booking $number? ${course["applied_policy"].asString}.",
        "modify_message" to "You can change the date, time and players of this booking.",
        "remove_player_message" to "Do you want to leave booking $number? The other players keep their places.",
        "cancel_booking" to true, "modify_booking" to true, "remove_player" to false, "need_cancel_authorization" to false,
        "cancel_details" to obj("reason" to listOf("Change of plans", "Weather", "Booked by mistake", "Other"),
            "card_type" to (card?.get("type")?.asString ?: ""), "card_type_text" to (card?.get("type")?.asString ?: ""),
            "card_last4" to (card?.get("last4")?.asString ?: ""), "card_last4_text" to (card?.let { "ending ${it["last4"].asString}" } ?: "")),
        "booking" to detail,
        "member_email" to member["email"].asString, "payment" to payment
    )
}

/** The first line of a booking's status: how its total is paid. */
internal fun StubServer.paymentStatus(payment: JsonObject, total: Int, currency: String): String = when (payment["method"].asString) {
    "card" -> payment["card"].asJsonObject.let { "Paid ${money(total, currency)} with ${it["type"].asString} ending ${it["last4"].asString}" }
    "payatcourse" -> "${money(total, currency)} to be paid at the course"
    else -> "Complimentary booking, nothing to pay"
}

/** MakeBookingResponse for a stored booking as one member sees it: the booker may change or cancel it, another player may leave it. */
fun StubServer.bookingAnswer(record: JsonObject, viewer: JsonObject): JsonObject {
    val answer = JsonObject()
    record.entrySet().filter { it.key != "member_email" && it.key != "payment" }.forEach { answer.add(it.key, it.value.deepCopy()) }
    val booker = record["member_email"].asString.equals(viewer["email"].asString, true)
    val active = record["status_code"].asString == "0" && LocalDateTime.parse(record["dateandtime"].asString, serverTime).isAfter(LocalDateTime.now())
    answer.addProperty("error", false)
    answer.addProperty("message", "")
    answer.addProperty("cancel_booking", booker && active)
    answer.addProperty("modify_booking", booker && active)
    answer.addProperty("remove_player", !booker && active)
    return answer
}

// ---- JSON helpers ---------------------------------------------------------------------------------

private val gson = com.google.gson.Gson()

/** A JSON object from pairs; values are JSON elements, strings, numbers, booleans, lists or maps. */
private fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply {
    pairs.forEach { (k, v) -> add(k, v as? JsonElement ?: gson.toJsonTree(v)) }
}

private fun Map<String, Any?>.toJson(): JsonObject = gson.toJsonTree(this).asJsonObject
