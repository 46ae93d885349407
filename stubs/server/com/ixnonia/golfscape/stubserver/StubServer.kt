// Stand-in for the club's HTTP API, which can't be had here: a small working server (JDK HttpServer
// and Gson) with in-memory state seeded from seed.json. Each ApiURL member is one path. Business
// errors answer HTTP 200 with {"error": true, "message": ...}, as the app expects.
// Start: StubServer(port).start(), or main() with the port as its argument.
package com.ixnonia.golfscape.stubserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

/** One call as the handlers see it: query, form fields and the JSON of the form field "data". */
class Request(val path: String, val query: Map<String, String>, val form: Map<String, String>, val headers: Map<String, String>) {
    val data: JsonObject? = form["data"]?.let { runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull() }

    /** A value from "data", else a form field, else a query parameter. */
    fun param(name: String): String? =
        data?.get(name)?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
            ?: form[name] ?: query[name]
}

/** A business error: the handler's answer becomes {"error": true, "message": message}. */
class ApiError(message: String) : Exception(message)

class StubServer(private val port: Int = 0) {
    val gson: Gson = GsonBuilder().serializeNulls().create()
    var state = State(Seed.load())
        private set
    private val routes = HashMap<String, (Request) -> Any?>()
    private var server: HttpServer? = null

    init {
        accountRoutes()
        homeRoutes()
        catalogRoutes()
        bookingRoutes()
        visitorRoutes()
        paymentRoutes()
        historyRoutes()
        newsRoutes()
    }

    fun route(name: String, handler: (Request) -> Any?) { routes[name] = handler }

    val url: String get() = "http://localhost:${server!!.address.port}/"

    /** Forgets everything the calls changed: back to the seed. */
    fun reset() = synchronized(this) { state = State(Seed.load()) }

    fun start(): StubServer {
        val http = HttpServer.create(InetSocketAddress("localhost", port), 0)
        http.createContext("/") { exchange -> handle(exchange) }
        http.executor = Executors.newCachedThreadPool()
        http.start()
        server = http
        return this
    }

    fun stop() { server?.stop(0); server = null }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        val query = parse(exchange.requestURI.rawQuery)
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val form = if (exchange.requestMethod == "POST") parse(body) else emptyMap()
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
        val handler = routes[path]
        val (status, answer) = if (handler == null) 404 to mapOf("error" to true, "message" to "Unknown endpoint $path") else try {
            200 to synchronized(this) { handler(Request(path, query, form, headers)) }
        } catch (e: ApiError) {
            200 to mapOf("error" to true, "message" to e.message)
        }
        val bytes = gson.toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun parse(text: String?): Map<String, String> =
        text.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val (k, v) = (it.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
}

fun main(args: Array<String>) {
    val server = StubServer(args.firstOrNull()?.toInt() ?: 8080).start()
    println("Stand-in API server at ${server.url}")
}
