// Part of the stand-in API server (see StubServer.kt): everything the calls read and change.
package com.ixnonia.golfscape.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.UUID

class State(val seed: JsonObject) {
    /** Each area of the API keeps its own state here, made on first use (see part()). */
    val parts = HashMap<String, Any>()

    val members: MutableList<JsonObject> = seed.getAsJsonArray("members").map { it.asJsonObject }.toMutableList()
    /** session id -> member email */
    val sessions = HashMap<String, String>()
    /** push token -> email it was registered with ("" for no member) */
    val pushTokens = HashMap<String, String>()
    /** every booking made, as the booking calls store them (seeded from "bookings" when present) */
    val bookings: MutableList<JsonObject> = seed.getAsJsonArray("bookings")?.map { it.asJsonObject }?.toMutableList() ?: ArrayList()
    /** member email -> saved cards, as CreditCardModel objects (seeded from "cards" when present) */
    val cards = HashMap<String, MutableList<JsonObject>>().apply {
        seed.getAsJsonObject("cards")?.entrySet()?.forEach { (email, list) -> put(email, list.asJsonArray.map { it.asJsonObject }.toMutableList()) }
    }

    fun member(email: String?): JsonObject? = members.firstOrNull { it["email"].asString.equals(email, ignoreCase = true) }

    fun newSession(email: String): String = UUID.randomUUID().toString().also { sessions[it] = email }

    /** The member of a session, or an error that the session is not known. */
    fun sessionMember(sessionId: String?): JsonObject =
        sessions[sessionId.orEmpty()]?.let { member(it) } ?: throw ApiError("Your session has expired, please log in again")

    fun destinations(): List<JsonObject> = seed.getAsJsonArray("destinations").map { it.asJsonObject }

    fun property(id: String?): JsonObject? = seed.getAsJsonArray("properties").map { it.asJsonObject }.firstOrNull { it["propery_id"].asString == id }

    /** The clubs a member belongs to, as GolfProperty objects. */
    fun memberProperties(member: JsonObject): JsonArray =
        JsonArray().apply { member.getAsJsonArray("properties")?.forEach { id -> property(id.asString)?.let { add(it) } } }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> part(name: String, create: () -> T): T = parts.getOrPut(name, create) as T
}
