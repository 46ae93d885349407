// Part of the stand-in API server (see StubServer.kt): saved cards, a member's account at a club
// (sales and payments, so balances and monthly statements), paying it, and subscription invoices.
package com.ixnonia.golfscape.stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** The payment area's changing state: member_id -> property id -> account entries (SalesRecord objects). */
class PaymentState(seed: JsonObject) {
    val transactions = HashMap<String, MutableList<JsonObject>>().apply {
        seed.getAsJsonObject("transactions")?.entrySet()?.forEach { (memberId, clubs) ->
            clubs.asJsonObject.entrySet().forEach { (club, list) -> put("$memberId/$club", list.asJsonArray.map { it.asJsonObject.deepCopy() }.toMutableList()) }
        }
    }

    fun account(memberId: String, club: String): MutableList<JsonObject> = transactions.getOrPut("$memberId/$club") { ArrayList() }
}

private val StubServer.payments: PaymentState get() = state.part("payments") { PaymentState(state.seed) }

private val day = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
private fun month(entry: JsonObject) = entry["completeTime"].asString.take(7)

/** What an entry adds to the balance: a sale adds, anything else (a payment) takes off. */
private fun signed(entry: JsonObject) = entry["total"].asDouble * if (entry["SaleType"].asString == "Sale") 1 else -1

/** The member (by member_id, which the app sends as golfer_id) and the club's property, or an error. */
private fun StubServer.memberAtClub(r: Request): Pair<JsonObject, JsonObject> {
    val member = state.members.firstOrNull { it["member_id"].asString == r.param("golfer_id") } ?: throw ApiError("Unknown member")
    val club = state.property(r.param("property_id")) ?: throw ApiError("Unknown club")
    if (member.getAsJsonArray("properties")?.any { it.asString == club["propery_id"].asString } != true)
        throw ApiError("You have no account at ${club["name"].asString}")
    return member to club
}

private fun StubServer.balance(memberId: String, club: String) = payments.account(memberId, club).sumOf { signed(it) }

private fun StubServer.savedCards(email: String) = state.cards.getOrPut(email) { ArrayList() }

private fun StubServer.cardsAnswer(email: String, message: String) =
    mapOf("error" to false, "message" to message, "saved_cards" to savedCards(email))

/** The account's statement for one month ("yyyy-MM"), or with month null its list of months and balance. */
private fun StubServer.statement(r: Request, month: String?): Map<String, Any?> {
    val (member, club) = memberAtClub(r)
    val entries = payments.account(member["member_id"].asString, club["propery_id"].asString)
    val currency = club["currency"].asString
    val balance = entries.sumOf { signed(it) }
    if (month == null) {
        val months = (entries.map { month(it) } + SimpleDateFormat("yyyy-MM").format(Date())).toSortedSet().reversed()
        return mapOf("error" to false, "message" to "", "currency" to currency, "total_balance" to balance,
            "total_balance_due" to maxOf(balance, 0.0), "selection" to months.map { "$it-01" })
    }
    val sales = entries.filter { month(it) == month }.sortedBy { it["completeTime"].asString }
        .map { it.deepCopy().apply { addProperty("currency", currency); addProperty("totalDue", it["total"].asDouble) } }
    val opening = entries.filter { month(it) < month }.sumOf { signed(it) }
    val purchases = sales.filter { it["SaleType"].asString == "Sale" }.sumOf { it["total"].asDouble }
    val paid = sales.filter { it["SaleType"].asString != "Sale" }.sumOf { it["total"].asDouble }
    val closing = opening + purchases - paid
    val due = Calendar.getInstance().apply { time = SimpleDateFormat("yyyy-MM").parse(month); add(Calendar.MONTH, 1); set(Calendar.DAY_OF_MONTH, 25) }
    return mapOf("error" to false, "message" to "", "currency" to currency, "date_due" to day.format(due.time),
        "amount_due" to maxOf(closing, 0.0), "opening_balance" to opening, "purchases" to purchases, "payments" to paid,
        "closing_balance" to closing, "total_balance" to balance, "total_balance_due" to maxOf(balance, 0.0),
        "pages" to 1, "total" to sales.size, "selection" to null, "sales" to sales)
}

/** OutstandingPayment rows: the balance owed (when there is one) and a deposit of the member's choice. */
private fun StubServer.outstanding(memberId: String, club: JsonObject): List<Map<String, Any>> {
    val currency = club["currency"].asString
    val owed = balance(memberId, club["propery_id"].asString)
    val rows = ArrayList<Map<String, Any>>()
    if (owed > 0) rows.add(mapOf("type" to "balance", "message" to "Outstanding balance", "currency" to currency, "amount" to owed))
    rows.add(mapOf("type" to "deposit", "message" to "Deposit into Account", "currency" to currency, "amount" to 0.0))
    return rows
}

private fun StubServer.paymentAnswer(memberId: String, club: JsonObject, message: String, paid: List<JsonObject>) = mapOf(
    "error" to false,
    "message" to message,
    "terms" to "Payments are processed by Checkout.com. By paying you accept the <a href=\"https://teetime-portal.example/terms\">terms of use</a>.",
    "payment_message" to "{customeramount} will be charged to your card and paid into your account at {golfcourse}.",
    "payments" to paid,
    "outstanding_payments" to outstanding(memberId, club)
)

fun StubServer.paymentRoutes() {
    // A card the Checkout.com stand-in tokenised, saved for the session's member (newest first).
    route("saveCreditCard") { r ->
        val member = state.sessionMember(r.param("app_session_id"))
        val card = cardFromToken(r.param("nonce"))
        val cards = savedCards(member["email"].asString)
        if (cards.any { it["last4"].asString == card["last4"].asString && it["expiration"].asString == card["expiration"].asString && it["type"].asString == card["type"].asString })
            throw ApiError("This card is already saved")
        cards.add(0, card)
        cardsAnswer(member["email"].asString, "Your card has been saved")
    }

    route("getCreditCards") { r -> cardsAnswer(state.sessionMember(r.param("app_session_id"))["email"].asString, "") }

    route("deleteCreditCard") { r ->
        val email = state.sessionMember(r.param("app_session_id"))["email"].asString
        if (!savedCards(email).removeIf { it["id"].asString == r.param("card_id") }) throw ApiError("Card not found")
        cardsAnswer(email, "Your card has been deleted")
    }

    route("getOutstanding") { r ->
        val (member, club) = memberAtClub(r)
        paymentAnswer(member["member_id"].asString, club, "", emptyList())
    }

    // Charges a saved card for the chosen rows; each becomes a payment entry in this month's statement.
    route("makePayment") { r ->
        val (member, club) = memberAtClub(r)
        val memberId = member["member_id"].asString
        val clubId = club["propery_id"].asString
        val card = savedCards(member["email"].asString).firstOrNull { it["id"].asString == r.param("card_id") } ?: throw ApiError("Please choose a saved card")
        val paid = runCatching { JsonParser.parseString(r.param("payments")).asJsonArray.map { it.asJsonObject } }.getOrNull()
        if (paid.isNullOrEmpty()) throw ApiError("Nothing to pay")
        var owed = balance(memberId, clubId)
        for (payment in paid) {
            val amount = payment["amount"]?.asDouble ?: 0.0
            if (amount <= 0) throw ApiError("Invalid amount")
            if (payment["type"]?.asString != "deposit") {
                if (amount > owed + 0.001) throw ApiError("The amount is more than your outstanding balance")
                owed -= amount
            }
        }
        val total = paid.sumOf { it["amount"].asDouble }
        state.charge(card, total)
        val account = payments.account(memberId, clubId)
        paid.forEach { payment ->
            payment.addProperty("currency", club["currency"].asString)
            account.add(JsonObject().apply {
                addProperty("saleID", "P${1000 + account.size}")
                addProperty("completeTime", day.format(Date()))
                addProperty("SaleType", "Payment")
                addProperty("total", payment["amount"].asDouble)
            })
        }
        paymentAnswer(memberId, club, "Your payment of ${club["currency"].asString} ${"%,.2f".format(total)} to ${club["name"].asString} was received, card ending ${card["last4"].asString}.", paid)
    }

    // With month and year, that month's statement; without, the months there are and the balance.
    route("getTransactions") { r ->
        val month = r.param("month")?.takeIf { it.isNotEmpty() }
        val key = month?.let { "${r.param("year")}-${it.padStart(2, '0')}" }
        if (key != null && !key.matches(Regex("\\d{4}-(0[1-9]|1[0-2])"))) throw ApiError("Invalid month")
        statement(r, key)
    }

    route("accountDetail") { r -> statement(r, null) }

    // Invoices of the member's subscriptions at the club: the amount is the sum of its lines.
    route("getSubscriptions") { r ->
        val (member, club) = memberAtClub(r)
        val currency = club["currency"].asString
        val invoices = state.seed.getAsJsonObject("subscriptions")?.getAsJsonObject(member["member_id"].asString)
            ?.getAsJsonArray(club["propery_id"].asString)?.map { it.asJsonObject } ?: emptyList()
        val answer = invoices.map { invoice ->
            val items = invoice.getAsJsonArray("items").map { it.asJsonObject.deepCopy().apply { addProperty("currency", currency) } }
            val amount = items.sumOf { it["amount"].asDouble }
            mapOf("invoiceDate" to invoice["invoiceDate"].asString, "invoiceNumber" to invoice["invoiceNumber"].asString,
                "amount" to amount, "balance" to amount - invoice["paid"].asDouble, "currency" to currency, "items" to items)
        }
        mapOf("error" to false, "message" to "", "currency" to currency, "balance_due" to answer.sumOf { it["balance"] as Double }, "invoices" to answer)
    }
}
