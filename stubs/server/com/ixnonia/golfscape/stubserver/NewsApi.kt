// Part of the stand-in API server (see StubServer.kt): the clubs' news, seeded from "news" (each
// item a NotificationObject with the property_id of the club it belongs to).
package com.ixnonia.golfscape.stubserver

import com.google.gson.JsonObject

/** Every news item, newest first. */
fun State.news(): List<JsonObject> =
    (seed.getAsJsonArray("news")?.map { it.asJsonObject } ?: emptyList()).sortedByDescending { it["created_on"].asString }

fun StubServer.newsRoutes() {
    // The news of the session member's club (property_id), or of all the member's clubs without one.
    route("getNews") { r ->
        val member = state.sessionMember(r.param("app_session_id"))
        val clubs = r.param("property_id").orEmpty().ifEmpty { null }?.let { listOf(it) }
            ?: member.getAsJsonArray("properties").map { it.asString }
        mapOf("error" to false, "message" to "", "notifications" to state.news().filter { it["property_id"].asString in clubs })
    }

    // One news item by its id, answered as the item itself.
    route("getNewsDetail") { r ->
        val id = r.param("news_id")
        state.news().firstOrNull { it["id"].asString == id } ?: throw ApiError("This news item no longer exists")
    }
}
