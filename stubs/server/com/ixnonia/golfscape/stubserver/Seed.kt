// Part of the stand-in API server (see StubServer.kt): reads seed.json, its one data file.
package com.ixnonia.golfscape.stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser

object Seed {
    fun load(): JsonObject =
        Seed::class.java.getResourceAsStream("seed.json")!!.reader().use { JsonParser.parseReader(it).asJsonObject }
}
