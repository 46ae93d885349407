// Part of the stand-in API server (see StubServer.kt): device and member account calls.
package com.ixnonia.golfscape.stubserver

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
}
