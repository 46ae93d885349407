// Part of the stand-in API server (see StubServer.kt): visitor bookings.
package com.ixnonia.golfscape.stubserver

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
}
