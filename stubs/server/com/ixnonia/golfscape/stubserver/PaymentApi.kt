// Part of the stand-in API server (see StubServer.kt).
package com.ixnonia.golfscape.stubserver

fun StubServer.paymentRoutes() {
}
