// Part of the stand-in API server (see StubServer.kt): device and member account calls.
package com.ixnonia.golfscape.stubserver

import com.google.gson.JsonObject

fun StubServer.accountRoutes() {
    // A push token for the app; with an email, that member must exist.
    route("registerToken") { r ->
        val token = r.param("token").orEmpty()
        val email = r.param("email").orEmpty()
        if (token.isEmpty()) throw ApiError("No token")
        if (email.isNotEmpty() && state.member(email) == null) throw ApiError("Unknown member $email")
        state.pushTokens[token] = email
        mapOf("error" to false, "message" to "Token registered")
    }

    // Log in with username and password, or check a session (validateSession sends only its id).
    route("membersLogin") { r ->
        val sessionId = r.param("app_session_id")
        if (sessionId != null) return@route loginAnswer(state.sessionMember(sessionId), sessionId)
        val member = state.member(r.param("username")) ?: throw ApiError("No member with this email address")
        if (member["password"]?.asString != r.param("password")) throw ApiError("Wrong password")
        if (member["golfscape_membership"]?.asBoolean == true && member["valid_membership"]?.asBoolean == false)
            return@route mapOf("error" to true, "golfscape_membership_" to true, "message" to "Your membership is not active yet")
        loginAnswer(member, state.newSession(member["email"].asString))
    }
}

/** MembersLoginResponse for a member with a session. */
fun StubServer.loginAnswer(member: JsonObject, sessionId: String) = mapOf(
    "error" to false,
    "message" to "",
    "app_session_id" to sessionId,
    "email" to member["email"].asString,
    "valid_membership" to (member["valid_membership"]?.asBoolean ?: true),
    "golfscape_membership_" to (member["golfscape_membership"]?.asBoolean ?: false),
    "properties" to state.memberProperties(member),
    "property_id" to member.getAsJsonArray("properties"),
    "member" to memberJson(member)
)

/** The Member object the app reads (every key present: Gson skips the app's defaults). */
fun memberJson(member: JsonObject) = mapOf(
    "fname" to member["fname"].asString,
    "lname" to member["lname"].asString,
    "fullName" to "${member["fname"].asString} ${member["lname"].asString}",
    "email" to member["email"].asString,
    "member_id" to member["member_id"].asString,
    "type" to "Me",
    "price" to "-1",
    "validMembership" to (member["valid_membership"]?.asBoolean ?: true),
    "member_at_club" to true,
    "member_app_bookings" to true,
    "rentals" to emptyList<Any>(),
    "saved_cards" to emptyList<Any>()
)
