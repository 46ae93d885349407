// Part of the stand-in API server (see StubServer.kt): destinations and their courses, course
// profiles (visitor and member), reviews, weather and the upcoming days of a course.
// Seed keys, each keyed by property id: course_details, course_images, course_reviews,
// course_weather. Prices are the visitor (guest) rates of the course's rate cards ("tee_sheets" of
// the booking calls), in the currency asked for when "exchange_rates" knows it.
package com.ixnonia.golfscape.stubserver

import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Locale

fun StubServer.catalogRoutes() {
    // A destination with its own courses, and one section per child destination.
    route("getDestination") { r ->
        val destination = state.destinations().firstOrNull { it["id"].asString == r.param("destination_id") }
            ?: throw ApiError("Unknown destination")
        val id = destination["id"].asString
        val supported = state.seed.getAsJsonObject("exchange_rates").has(r.param("currency").orEmpty())
        val currency = if (supported) r.param("currency")!! else state.propertiesUnder(id).firstOrNull()?.get("currency")?.asString ?: "USD"
        mapOf(
            "error" to false,
            "message" to "",
            "name" to destination["name"].asString,
            "destination" to destination["name"].asString,
            "description_" to destination["description"]?.asString.orEmpty(),
            "item_category" to "Destination",
            "rating" to destination["rating"]?.asString.orEmpty(),
            "rating_count" to "${destination["rating_count"]?.asString ?: "0"} reviews",
            // valid_currency false makes the app switch to default_currency.
            "valid_currency" to supported,
            "default_currency" to currency,
            "courses" to destination.getAsJsonArray("properties").mapNotNull { state.property(it.asString) }.map { state.coursePreview(it, currency) },
            "content" to state.childDestinations(id).map { child ->
                val childId = child["id"].asString
                mapOf(
                    "id" to childId,
                    "heading" to child["name"].asString,
                    "child_destinations" to state.childDestinations(childId).size,
                    "sub_destination" to true,
                    "rating" to child["rating"]?.asString.orEmpty(),
                    "ratingCount" to child["rating_count"]?.asString.orEmpty(),
                    "show_all_button" to true,
                    "show_all_button_text" to "Explore",
                    "show_all_id" to childId,
                    "content" to state.propertiesUnder(childId).map { state.coursePreview(it, currency) }
                )
            }
        )
    }

    // The visitor's course profile: always the full detail.
    route("getcourseDetail") { r ->
        state.courseDetail(state.property(r.param("property_id")) ?: throw ApiError("Unknown course"))
    }

    // The member's view of one of their clubs; only newer than the app's last_update is sent whole.
    route("getOneCourse") { r ->
        val member = state.sessionMember(r.param("app_session_id"))
        val property = state.property(r.param("property_id")) ?: throw ApiError("Unknown course")
        if (member.getAsJsonArray("properties")?.any { it.asString == property["propery_id"].asString } != true)
            throw ApiError("You are not a member of ${property["name"].asString}")
        val detail = state.courseDetail(property)
        if (r.param("last_update").orEmpty() >= detail["last_update"] as String)
            return@route mapOf("error" to false, "message" to "", "updated" to false, "last_update" to detail["last_update"])
        detail
    }

    // Today's weather at the course and the next six days, named from today's date.
    route("updateWeather") { r ->
        val id = r.param("property_id").orEmpty()
        val weather = state.catalog("course_weather", id)?.asJsonObject ?: throw ApiError("No weather for this course")
        fun c(o: JsonObject, key: String) = o[key].asInt
        fun f(celsius: Int) = Math.round(celsius * 9 / 5.0 + 32).toString()
        val today = LocalDate.now()
        mapOf(
            "error" to false,
            "message" to "",
            "todayC" to c(weather, "todayC").toString(), "todayF" to f(c(weather, "todayC")),
            "maxTempC" to c(weather, "maxTempC").toString(), "maxTempF" to f(c(weather, "maxTempC")),
            "minTempC" to c(weather, "minTempC").toString(), "minTempF" to f(c(weather, "minTempC")),
            "forecast" to weather["forecast"].asString,
            "icon" to weather["icon"].asString,
            "sunrise" to weather["sunrise"].asString,
            "sunset" to weather["sunset"].asString,
            "windSpeedKPH" to c(weather, "windSpeedKPH").toString(),
            "windSpeedMPH" to Math.round(c(weather, "windSpeedKPH") / 1.609).toString(),
            "windDirection" to weather["windDirection"].asString,
            "pressureIN" to weather["pressureIN"].asString,
            "forcasted_weather" to weather.getAsJsonArray("days").mapIndexed { i, e ->
                val day = e.asJsonObject
                mapOf(
                    "day" to today.plusDays(i + 1L).format(DateTimeFormatter.ofPattern("EEE", Locale.ENGLISH)),
                    "maxTempC" to c(day, "maxTempC").toString(), "maxTempF" to f(c(day, "maxTempC")),
                    "minTempC" to c(day, "minTempC").toString(), "minTempF" to f(c(day, "minTempC")),
                    "icon" to day["icon"].asString
                )
            }
        )
    }

    // The next seven days from current_date with the range of the visitor rates; "currency" tells
    // whether they are in the currency asked for (else in the course's own).
    route("upcommingTeeTime") { r ->
        val property = state.property(r.param("property_id")) ?: throw ApiError("Unknown course")
        val from = try { LocalDate.parse(r.param("current_date").orEmpty()) } catch (e: DateTimeParseException) { throw ApiError("Invalid date") }
        val supported = state.seed.getAsJsonObject("exchange_rates").has(r.param("currency").orEmpty())
        val rates = state.visitorRates(property, if (supported) r.param("currency")!! else property["currency"].asString)
        if (rates.isEmpty()) throw ApiError("No tee times at this course")
        (0L until 7L).map { from.plusDays(it) }.map { date ->
            mapOf(
                "date" to date.toString(),
                "day" to date.format(DateTimeFormatter.ofPattern("EEE", Locale.ENGLISH)),
                "display_date" to date.format(DateTimeFormatter.ofPattern("d MMM", Locale.ENGLISH)),
                "currency" to supported,
                "price_range" to priceRange(rates)
            )
        }
    }

    // A page of a course's reviews, optionally only one star count, by rating or newest first.
    route("getReview") { r ->
        state.property(r.param("property_id")) ?: throw ApiError("Unknown course")
        val page = r.param("page")?.toIntOrNull() ?: 1
        val limit = r.param("limit")?.toIntOrNull() ?: 10
        var reviews = state.reviews(r.param("property_id")!!)
        r.param("filterBy")?.toIntOrNull()?.let { stars -> reviews = reviews.filter { it["rating"].asInt == stars } }
        reviews = when (r.param("sortBy")) {
            "rating" -> reviews.sortedByDescending { it["rating"].asInt }
            "date" -> reviews.sortedByDescending { it["date"].asString }
            else -> reviews
        }
        mapOf("error" to false, "message" to "", "total" to reviews.size, "reviews" to reviews.drop((page - 1).coerceAtLeast(0) * limit).take(limit))
    }
}

/** A catalog value of a course (seed key -> property id -> value). */
fun State.catalog(key: String, propertyId: String) = seed.getAsJsonObject(key)?.get(propertyId)

fun State.reviews(propertyId: String): List<JsonObject> =
    catalog("course_reviews", propertyId)?.asJsonArray?.map { it.asJsonObject }.orEmpty()

/** The guest rate of each of the course's rate cards, in a currency ("exchange_rates": units per US dollar). */
fun State.visitorRates(property: JsonObject, currency: String): List<Int> {
    val perDollar = seed.getAsJsonObject("exchange_rates")
    val cards = seed.getAsJsonObject("tee_sheets")?.getAsJsonObject(property["propery_id"].asString)?.getAsJsonArray("ratecards")
    return cards?.map { Math.round(it.asJsonObject["guest"].asInt / perDollar[property["currency"].asString].asDouble * perDollar[currency].asDouble).toInt() }.orEmpty()
}

fun State.childDestinations(id: String) = destinations().filter { it["parent"]?.takeUnless { p -> p.isJsonNull }?.asString == id }

/** The courses of a destination and of all destinations below it. */
fun State.propertiesUnder(id: String): List<JsonObject> {
    val own = destinations().first { it["id"].asString == id }.getAsJsonArray("properties").mapNotNull { property(it.asString) }
    return own + childDestinations(id).flatMap { propertiesUnder(it["id"].asString) }
}

/** The average review in stars (1 to 5) with one decimal, "0" with no reviews. */
fun State.stars(propertyId: String): String =
    reviews(propertyId).map { it["rating"].asDouble }.takeIf { it.isNotEmpty() }?.let { String.format(Locale.ROOT, "%.1f", it.average()) } ?: "0"

fun priceRange(prices: List<Int>): String {
    val (low, high) = prices.minOrNull() to prices.maxOrNull()
    return if (low == high) "$low" else "$low - $high"
}

/** A course as a CoursePreviewObject, priced in a currency. */
fun State.coursePreview(property: JsonObject, currency: String): Map<String, Any?> {
    val id = property["propery_id"].asString
    return mapOf(
        "id" to id,
        "name" to property["name"].asString,
        "image" to catalog("course_images", id)?.asJsonArray?.firstOrNull()?.asString.orEmpty(),
        "rating" to stars(id),
        "price_range" to visitorRates(property, currency).takeIf { it.isNotEmpty() }?.let { priceRange(it) }.orEmpty()
    )
}

/** A CourseDetailResponse: the course's details, images, amenities, rating and reviews. */
fun State.courseDetail(property: JsonObject): Map<String, Any?> {
    val id = property["propery_id"].asString
    val detail = catalog("course_details", id)?.asJsonObject ?: throw ApiError("No details for this course")
    val reviews = reviews(id)
    val average = reviews.map { it["rating"].asDouble * 2 }.takeIf { it.isNotEmpty() }?.average()
    return mapOf(
        "error" to false,
        "message" to "",
        "updated" to true,
        "last_update" to detail["last_update"].asString,
        "property_id" to id,
        "name" to property["name"].asString,
        "destination" to property["destination"].asString,
        "item_category" to property["item_category"].asString,
        "address1" to detail["address1"].asString,
        "city" to detail["city"].asString,
        "state" to detail["state"].asString,
        "country" to detail["country"].asString,
        "country_iso" to detail["country_iso"].asString,
        "latitude" to detail["latitude"]?.asDouble,
        "longitude" to detail["longitude"]?.asDouble,
        "course_description" to detail["course_description"].asString,
        "courses" to detail["courses"],
        "amenities" to detail["amenities"],
        "images" to catalog("course_images", id)?.asJsonArray?.toList().orEmpty().mapIndexed { i, url ->
            mapOf("id" to "$id-${i + 1}", "club_id" to id, "image_name" to url.asString.substringAfterLast('/'),
                "image_url" to url.asString, "sequence" to "${i + 1}", "status" to "1")
        },
        "average_rating" to (average?.let { String.format(Locale.ROOT, "%.1f", it) } ?: "0"),
        "rating_count" to reviews.size.toString(),
        "per_player_price" to (visitorRates(property, property["currency"].asString).minOrNull()?.let { "${property["currency"].asString} $it" } ?: ""),
        "ratings" to mapOf("header" to "Reviews", "course" to property["name"].asString, "reviews" to reviews)
    )
}
