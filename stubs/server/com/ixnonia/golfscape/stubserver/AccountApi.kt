// Part of the stand-in API server (see StubServer.kt): device and member account calls.
package com.ixnonia.golfscape.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Base64
import java.util.UUID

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
        sessionAnswer(member)
    }

    // Facebook: the token names the account ("fb_tok_" + Base64 of "email|full name", as the
    // Facebook stand-in makes it). A new account becomes a member with no club.
    route("facebookLogin") { r -> sessionAnswer(socialMember(r.param("token"), "fb_tok_")) }

    // Google: the id token is "gid_tok_" + Base64 of "email|full name|server client id".
    route("googleLogin") { r -> sessionAnswer(socialMember(r.param("token"), "gid_tok_")) }

    // Apple: the app sends the Apple user id, and on the first login the email and name.
    route("appleLogin") { r ->
        val id = r.param("id").orEmpty().ifEmpty { throw ApiError("Apple login failed") }
        val appleIds = state.part("account.apple") { HashMap<String, String>() }
        val email = appleIds[id] ?: r.param("email").orEmpty().ifEmpty { throw ApiError("Apple login failed") }
        val member = state.member(email) ?: newMember(email, r.param("first_name").orEmpty(), r.param("lastname").orEmpty(), null)
        appleIds[id] = member["email"].asString
        sessionAnswer(member)
    }

    route("register") { r ->
        val email = r.param("email").orEmpty().trim()
        val first = r.param("firstname").orEmpty().trim()
        val last = r.param("lastname").orEmpty().trim()
        val password = r.param("password").orEmpty()
        if (!Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$").matches(email)) throw ApiError("Please enter a valid email address")
        if (first.isEmpty() || last.isEmpty()) throw ApiError("Please enter your first and last name")
        if (password.length < 6) throw ApiError("The password must have at least 6 characters")
        if (state.member(email) != null) throw ApiError("An account with this email address already exists")
        sessionAnswer(newMember(email, first, last, password))
    }

    // Keeps a reset token per member, as a mail with a reset link would carry it. The answer is the
    // same for an unknown email, so that it tells nobody which emails have an account.
    route("forgotPassword") { r ->
        val email = r.param("email").orEmpty().trim()
        state.member(email)?.let { state.part("account.resets") { HashMap<String, String>() }[it["email"].asString] = UUID.randomUUID().toString() }
        mapOf("error" to false, "message" to "If $email has an account, we have sent it instructions to reset the password")
    }

    // The platform (API level) and app version against the lowest ones "supported_versions" allows.
    route("getsupportedVersion") { r ->
        val rules = state.seed.getAsJsonObject("supported_versions")
        val platformOk = (r.param("platform_version")?.toIntOrNull() ?: 0) >= rules["min_platform_version"].asInt
        val appOk = compareVersions(r.param("app_version").orEmpty(), rules["min_app_version"].asString) >= 0
        mapOf(
            "error" to false,
            "message" to "",
            "platform_version_supported" to platformOk,
            "app_version_supported" to appOk,
            "heading" to if (platformOk && appOk) "" else "Update required",
            "content" to when {
                !platformOk -> "This version of Android is no longer supported."
                !appOk -> "This version of the app is no longer supported. Please update it to continue."
                else -> ""
            },
            "button_text" to "Update",
            "alternative_message" to ""
        )
    }
}

/** A login answer with a new session, unless the member's golfscape membership is not active yet. */
fun StubServer.sessionAnswer(member: JsonObject): Any {
    if (member["golfscape_membership"]?.asBoolean == true && member["valid_membership"]?.asBoolean == false)
        return mapOf("error" to true, "golfscape_membership_" to true, "message" to "Your membership is not active yet")
    return loginAnswer(member, state.newSession(member["email"].asString))
}

/** The member a sign-in token names ("<prefix>" + Base64 of "email|full name|..."), made on first use. */
private fun StubServer.socialMember(token: String?, prefix: String): JsonObject {
    val parts = runCatching { String(Base64.getUrlDecoder().decode(token.orEmpty().removePrefix(prefix))).split('|') }.getOrNull()
    if (token?.startsWith(prefix) != true || parts == null || !parts[0].contains('@')) throw ApiError("The sign-in could not be verified")
    val names = parts.getOrElse(1) { "" }.trim().split(' ', limit = 2)
    return state.member(parts[0]) ?: newMember(parts[0], names[0], names.getOrElse(1) { "" }, null)
}

/** A new member with no club; without a password they log in through Facebook, Google or Apple only. */
private fun StubServer.newMember(email: String, first: String, last: String, password: String?): JsonObject =
    JsonObject().apply {
        addProperty("email", email)
        password?.let { addProperty("password", it) }
        addProperty("fname", first)
        addProperty("lname", last)
        addProperty("member_id", "M" + (1001 + state.members.size))
        add("properties", JsonArray())
        state.members.add(this)
    }

/** Compares dotted version numbers part by part ("2.0.10" > "2.0.7"). */
fun compareVersions(a: String, b: String): Int {
    val x = a.split('.').map { it.toIntOrNull() ?: 0 }
    val y = b.split('.').map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(x.size, y.size)) {
        val c = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
        if (c != 0) return c
    }
    return 0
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
