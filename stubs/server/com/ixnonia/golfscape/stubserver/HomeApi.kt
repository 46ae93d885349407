// Part of the stand-in API server (see StubServer.kt): the club home screen (settings per club from
// "clubs", sections built from the club, the member's bookings and the club's news), the member's
// profile, the currencies and the explore lists of destinations.
package com.ixnonia.golfscape.stubserver

import com.google.gson.JsonObject
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

fun StubServer.homeRoutes() {
    // The home screen of one of the session member's clubs.
    route("getHomePageContent") { r ->
        val member = state.sessionMember(r.param("app_session_id"))
        val propertyId = r.param("property_id")
        if (member.getAsJsonArray("properties")?.any { it.asString == propertyId } != true) throw ApiError("You are not a member of this club")
        val property = state.property(propertyId)!!
        val club = state.club(propertyId)
        val email = member["email"].asString
        val content = ArrayList<Map<String, Any?>>()
        content += section(0, "Book a Round", listOf(property))
        state.memberBookings(email).filter { it["property_id"]?.asString == propertyId && it.isUpcoming() }.sortedBy { it["dateandtime"].asString }
            .takeIf { it.isNotEmpty() }?.let { content += section(1, "Your Next Round", it.map { b -> bookingCell(b) }) }
        state.clubNews(propertyId).takeIf { it.isNotEmpty() }?.let { content += section(2, "Club News", it) }
        content += section(4, "About the Club", listOf(property))
        content += section(3, "Contact the Club", listOf(mapOf("phone" to club["phone"]?.asString, "email" to club["email"]?.asString)))
        club.getAsJsonObject("memberships")?.getAsJsonObject(email)?.let { content += section(5, "Membership", listOf(it)) }
        mapOf(
            "error" to false,
            "message" to "",
            "member" to memberJson(member),
            "app_settings" to mapOf(
                "properties" to state.memberProperties(member),
                "course_logo" to club["course_logo"]?.asString,
                "accentColor" to Integer.parseInt(club["accent_color"]?.asString?.removePrefix("#") ?: "80C745", 16),
                "splash_image" to property["firstImage"]?.asString,
                "supported_currencies" to state.seed.getAsJsonArray("currencies"),
                "property_currency_code" to property["currency"].asString,
                "checkout_currency" to property["currency"].asString,
                "checkout_public_key" to club["checkout_public_key"]?.asString.orEmpty(),
                "pay_at_course" to "1",
                "country_code_iso2" to state.destinations().firstOrNull { it["name"].asString == property["destination"].asString }?.get("country_code")?.asString,
                "property_email" to club["email"]?.asString,
                "property_phone_number" to club["phone"]?.asString,
                "bundle_id" to "com.ixnonia.golfscape",
                "book_other_members" to (club["book_other_members"]?.asBoolean ?: true),
                "invite_enabled" to (club["invite_enabled"]?.asBoolean ?: true)
            ),
            "content" to content
        )
    }

    // The member's name and upcoming bookings, soonest first (the Me tab shows the first four).
    route("getUserProfile") { r ->
        val member = state.sessionMember(r.param("app_session_id"))
        val bookings = state.memberBookings(member["email"].asString).filter { it.isUpcoming() }.sortedBy { it["dateandtime"].asString }
        mapOf("error" to false, "message" to "", "full_name" to "${member["fname"].asString} ${member["lname"].asString}",
            "bookings" to bookings.map { bookingCell(it) })
    }

    // A top-level array of Currency objects.
    route("currencies") { state.seed.getAsJsonArray("currencies") }

    // The explore tab: the featured destinations, then the countries.
    route("getFeaturedDestination") {
        val all = state.destinations()
        mapOf("error" to false, "message" to "", "sections" to listOf(
            mapOf("heading" to "Featured Destinations", "show_all_button" to true, "content" to all.filter { it["featured"]?.asBoolean == true }.map { state.destinationCell(it) }),
            mapOf("heading" to "Countries", "show_all_button" to true, "content" to all.filter { it.isCountry() }.map { state.destinationCell(it) })
        ))
    }

    route("getAllDestinations") {
        mapOf("error" to false, "message" to "", "content" to state.destinations().map { state.destinationCell(it) })
    }

    route("getAllcountries") {
        mapOf("error" to false, "message" to "", "content" to state.destinations().filter { it.isCountry() }.map { state.destinationCell(it) })
    }
}

/** One HomePageContent entry: its items go in "home_page_content", which the app parses by type. */
private fun section(type: Int, heading: String, items: List<Any>) =
    mapOf("type" to type.toString(), "heading" to heading, "description" to "", "home_page_content" to items)

/** The settings of a club ("clubs" in the seed). */
fun State.club(propertyId: String?): JsonObject = seed.getAsJsonObject("clubs")?.getAsJsonObject(propertyId) ?: JsonObject()

/** The club's news items (seed key "news", owned by the news calls), newest first. */
private fun State.clubNews(propertyId: String?): List<JsonObject> =
    (seed.getAsJsonArray("news")?.map { it.asJsonObject } ?: emptyList())
        .filter { it["property_id"]?.asString == propertyId }.sortedByDescending { it["created_on"]?.asString }

private fun JsonObject.isCountry() = get("parent")?.takeUnless { it.isJsonNull } == null

/** A FeaturedDestinationsObject: a destination with the number of destinations inside it. */
private fun State.destinationCell(d: JsonObject) = mapOf(
    "id" to d["id"].asString,
    "name" to d["name"].asString,
    "country_code" to d["country_code"].asString,
    "child_destinations" to destinations().count { it["parent"]?.takeUnless { p -> p.isJsonNull }?.asString == d["id"].asString },
    "sub_destination" to !d.isCountry()
)

/** The bookings a member made or plays in (state.bookings holds Bookings cells with the booking inside). */
fun State.memberBookings(email: String): List<JsonObject> = bookings.filter { b ->
    b["member_email"]?.asString.equals(email, true) ||
        b.getAsJsonObject("booking")?.getAsJsonArray("people")?.any { it.asJsonObject["email"]?.takeUnless { e -> e.isJsonNull }?.asString.equals(email, true) } == true
}

fun JsonObject.isUpcoming() =
    get("status_code")?.asString == "0" && get("dateandtime")?.asString.orEmpty() >= LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

/** The Bookings cell of a stored booking, as the app reads it. */
fun bookingCell(b: JsonObject): JsonObject = JsonObject().apply {
    listOf("id", "description", "dateandtime", "players", "teetime", "booked_by", "booking_date", "number", "course",
        "company", "status", "status_code", "amount", "currency", "course_image").forEach { add(it, b[it]) }
}
