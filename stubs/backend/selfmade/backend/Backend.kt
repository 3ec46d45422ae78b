// Stand-in for the app's Strapi-style REST backend, which can't be had here: it serves the JSON
// data file beside it on this machine. Lists filter by the query parameters the app sends
// (dotted keys follow relations), sort by `_sort`, `PUT /unlock-codes/{id}` updates and returns
// the record, and `GET /layout/data` answers the user id of a known PHPSESSID cookie.
// Run alone: mvn -q test-compile exec:java  (prints its URL); tests start it in-process.
package selfmade.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDateTime
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * Serves the JSON data file from a local HTTP server. Every request goes through one synchronized
 * handler: GET lists are filtered and sorted from the in-memory map, a PUT merges fields into a
 * record, and the layout path looks up a session, while any exception becomes a 500 reply. Changes
 * live only in memory and are never written back to the file.
 */
class Backend(dataFile: File = File("stubs/backend/data.json"), port: Int = 0) {
    private val data: MutableMap<String, JsonElement> = Json.parseToJsonElement(dataFile.readText()).jsonObject.toMutableMap()
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                reply(exchange, 500, error("${e.javaClass.simpleName}: ${e.message}"))
            }
        }
    }

    fun start(): Backend = apply { server.start() }

    fun stop() = server.stop(0)

    /** One collection as the app reads it, relations populated. */
    @Synchronized
    fun records(collection: String): List<JsonObject> =
        data.getValue(collection).jsonArray.map { populate(it.jsonObject) }

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/').split('/')
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.contains('=') }
            .map { it.substringBefore('=').decoded() to it.substringAfter('=').decoded() }
        when {
            path == listOf("layout", "data") -> {
                val session = exchange.requestHeaders["Cookie"].orEmpty().flatMap { it.split(";") }
                    .map { it.trim() }.firstOrNull { it.startsWith("PHPSESSID=") }?.substringAfter('=')?.decoded()
                val userId = session?.let { data["sessions"]?.jsonObject?.get(it) }
                reply(exchange, 200, buildJsonObject { userId?.let { put("user-id", it) } })
            }
            path.size == 2 && exchange.requestMethod == "PUT" -> update(exchange, path[0], path[1])
            path.size == 1 && exchange.requestMethod == "GET" && data[path[0]] is JsonArray ->
                reply(exchange, 200, JsonArray(list(path[0], query)))
            else -> reply(exchange, 404, error("Not found: ${exchange.requestMethod} ${exchange.requestURI}"))
        }
    }

    private fun list(collection: String, query: List<Pair<String, String>>): List<JsonObject> {
        // Every query key starting with an underscore, such as Strapi's _limit or _start, is
        // ignored here, so such lists come back whole. Other keys match only by equality, so a
        // Strapi operator suffix like price_gte matches no record.
        val filtered = records(collection).filter { record ->
            query.filter { !it.first.startsWith("_") }.all { (key, value) -> record.valuesAt(key).contains(value) }
        }
        val sort = query.lastOrNull { it.first == "_sort" }?.second ?: return filtered
        val field = sort.substringBefore(':')
        val sorted = filtered.sortedWith { a, b -> compare(a[field], b[field]) }
        return if (sort.endsWith(":DESC", ignoreCase = true)) sorted.reversed() else sorted
    }

    private fun update(exchange: HttpExchange, collection: String, id: String) {
        val records = data[collection]?.jsonArray?.map { it.jsonObject }
        val index = records?.indexOfFirst { it["id"]?.jsonPrimitive?.content == id } ?: -1
        if (records == null || index < 0) {
            reply(exchange, 404, error("Not found: $collection/$id"))
            return
        }
        val changes = Json.parseToJsonElement(exchange.requestBody.readBytes().decodeToString()).jsonObject
        val updated = JsonObject(records[index] + changes)
        data[collection] = JsonArray(records.toMutableList().also { it[index] = updated })
        reply(exchange, 200, populate(updated))
    }

    /** Strapi answers relations as whole objects: an edition id becomes the edition. */
    private fun populate(record: JsonObject): JsonObject {
        val editions = data.getValue("magazine-editions").jsonArray
        val edition = { id: JsonElement -> if (id is JsonPrimitive) editions.first { it.jsonObject["id"] == id } else id }
        return JsonObject(record.mapValues { (key, value) ->
            when (key) {
                "magazine_edition" -> edition(value)
                "magazine_editions" -> JsonArray(value.jsonArray.map(edition))
                else -> value
            }
        })
    }

    private fun JsonElement?.valuesAt(key: String): List<String> = when {
        this == null -> emptyList()
        this is JsonArray -> flatMap { it.valuesAt(key) }
        key.isEmpty() -> listOf((this as? JsonPrimitive)?.content ?: toString())
        this is JsonObject -> this[key.substringBefore('.')].valuesAt(key.substringAfter('.', ""))
        else -> emptyList()
    }

    private fun compare(a: JsonElement?, b: JsonElement?): Int {
        val x = (a as? JsonPrimitive)
        val y = (b as? JsonPrimitive)
        val numbers = x?.doubleOrNull != null && y?.doubleOrNull != null
        return if (numbers) x!!.doubleOrNull!!.compareTo(y!!.doubleOrNull!!) else (x?.content ?: "").compareTo(y?.content ?: "")
    }

    private fun error(message: String) = buildJsonObject {
        put("status", "NOT_FOUND")
        put("timestamp", LocalDateTime.now().withNano(0).toString())
        put("message", message)
    }

    private fun reply(exchange: HttpExchange, status: Int, body: JsonElement) {
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun String.decoded() = URLDecoder.decode(this, Charsets.UTF_8)
}

fun main(args: Array<String>) {
    val backend = Backend(File(args.getOrElse(0) { "stubs/backend/data.json" }), args.getOrNull(1)?.toInt() ?: 8080).start()
    println("backend stand-in: ${backend.url}")
}
