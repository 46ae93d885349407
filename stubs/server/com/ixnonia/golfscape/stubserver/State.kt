// Part of the stand-in API server (see StubServer.kt): everything the calls read and change.
package com.ixnonia.golfscape.stubserver

import com.google.gson.JsonObject
import java.util.UUID

class State(val seed: JsonObject) {
    val members: List<JsonObject> = seed.getAsJsonArray("members").map { it.asJsonObject }
    /** session id -> member email */
    val sessions = HashMap<String, String>()
    /** push token -> email it was registered with ("" for no member) */
    val pushTokens = HashMap<String, String>()

    fun member(email: String?): JsonObject? = members.firstOrNull { it["email"].asString.equals(email, ignoreCase = true) }

    fun newSession(email: String): String = UUID.randomUUID().toString().also { sessions[it] = email }
}
