// Stand-in for a Supabase project's PostgREST server (/rest/v1/<table>), for tests and the start command.
// It answers the read requests the app's supabase-kt client sends from the JSON seed files in
// stubs/supabase/data/<table>.json (one JSON array per table), doing the filtering, ordering and limit for real.
// It also serves a tiny placeholder SVG for any /storage/... path (line images).
package standin.supabase

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.put
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap

object SupabaseStandIn {
    private var server: HttpServer? = null
    private var dataDir = File("stubs/supabase/data")
    private val tables = ConcurrentHashMap<String, JsonArray>()
    private const val SERVER_KEY = "standin.supabase.server"

    /** Tables whose requests are answered with a 500 error (for tests of failed fetches). */
    val failTables: MutableSet<String> = ConcurrentHashMap.newKeySet()

    @Synchronized
    fun start(port: Int = 54321, dataDir: File = File("stubs/supabase/data")): HttpServer {
        server?.let { return it }
        this.dataDir = dataDir
        reset()
        // Robolectric loads this object again in each sandbox: a server started from another
        // class loader holds the port, so it is stopped first.
        (System.getProperties()[SERVER_KEY] as? HttpServer)?.stop(0)
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                send(exchange, 500, error("XX000", e.toString()))
            } finally {
                exchange.close()
            }
        }
        s.start()
        server = s
        System.getProperties()[SERVER_KEY] = s
        return s
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
        System.getProperties().remove(SERVER_KEY)
    }

    /** Replaces a table's rows (in memory only) until the next [reset]. */
    fun setTable(name: String, rows: JsonArray) {
        tables[name] = rows
    }

    /** Reloads every table from the seed files and clears [failTables]. */
    fun reset() {
        tables.clear()
        failTables.clear()
        dataDir.listFiles { f -> f.name.endsWith(".json") }?.forEach { f ->
            tables[f.name.removeSuffix(".json")] = Json.parseToJsonElement(f.readText()).jsonArray
        }
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath.trim('/')
        // Every storage path gets the same placeholder image, whereas Supabase Storage serves the
        // stored object itself.
        if (path.startsWith("storage/")) {
            val svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"48\" height=\"48\" viewBox=\"0 0 48 48\">" +
                "<rect width=\"48\" height=\"48\" rx=\"10\" fill=\"#607D8B\"/></svg>"
            send(exchange, 200, svg, "image/svg+xml")
            return
        }
        if (!path.startsWith("rest/v1/")) {
            send(exchange, 404, error("PGRST000", "Not found: /$path"))
            return
        }
        val table = URLDecoder.decode(path.removePrefix("rest/v1/"), "UTF-8")
        val rows = tables[table]
        if (rows == null) {
            send(exchange, 404, error("PGRST205", "Could not find the table 'public.$table' in the schema cache"))
            return
        }
        if (table in failTables) {
            send(exchange, 500, error("XX000", "Stand-in failure for table $table"))
            return
        }
        val method = exchange.requestMethod
        // PostgREST also accepts writes such as POST, PATCH and DELETE; here they are refused with
        // 405.
        if (method != "GET" && method != "HEAD") {
            send(exchange, 405, error("PGRST000", "The stand-in only answers reads"))
            return
        }

        var select = "*"
        var order: String? = null
        var limit: Int? = null
        var offset = 0
        val conditions = mutableListOf<(JsonObject) -> Boolean>()
        for (part in (exchange.requestURI.rawQuery ?: "").split('&')) {
            if (part.isEmpty()) continue
            val key = URLDecoder.decode(part.substringBefore('='), "UTF-8")
            val value = URLDecoder.decode(part.substringAfter('=', ""), "UTF-8")
            when (key) {
                "select" -> select = value
                "order" -> order = value
                "limit" -> limit = value.toInt()
                "offset" -> offset = value.toInt()
                "and", "or", "not.and", "not.or" -> conditions += logical(key, value.removePrefix("(").removeSuffix(")"))
                else -> conditions += columnFilter(key, value)
            }
        }

        var result = rows.map { it as JsonObject }.filter { row -> conditions.all { it(row) } }
        order?.let { result = result.sortedWith(orderComparator(it)) }
        val total = result.size
        result = result.drop(offset)
        limit?.let { result = result.take(it) }
        val selected = result.map { project(it, select) }

        val prefer = exchange.requestHeaders.getFirst("Prefer") ?: ""
        val count = if (prefer.contains("count=")) total.toString() else "*"
        val range = if (selected.isEmpty()) "*" else "$offset-${offset + selected.size - 1}"
        exchange.responseHeaders.add("Content-Range", "$range/$count")

        val accept = exchange.requestHeaders.getFirst("Accept") ?: ""
        val body = if (accept.contains("application/vnd.pgrst.object+json")) {
            if (selected.size != 1) {
                send(exchange, 406, error("PGRST116", "JSON object requested, multiple (or no) rows returned"))
                return
            }
            selected[0].toString()
        } else {
            JsonArray(selected).toString()
        }
        send(exchange, 200, body, head = method == "HEAD")
    }

    private fun project(row: JsonObject, select: String): JsonObject {
        if (select.trim() == "*") return row
        // A column missing from the row comes back as null here, whereas PostgREST rejects an
        // unknown column with an error. Embedded resources, renames and casts in select are not
        // parsed either.
        return JsonObject(splitTop(select).associate { raw ->
            val column = raw.trim().removeSurrounding("\"")
            column to (row[column] ?: JsonNull)
        })
    }

    // ---- filters ----

    /** `and=(a.eq.1,or(b.is.null,c.gt.2))` and friends; [inner] is the text inside the outer parentheses. */
    private fun logical(name: String, inner: String): (JsonObject) -> Boolean {
        val negate = name.startsWith("not.")
        val isOr = name.removePrefix("not.") == "or"
        val parts = splitTop(inner).map { item ->
            val logicalName = listOf("not.and", "not.or", "and", "or").firstOrNull { item.startsWith("$it(") }
            if (logicalName != null) {
                logical(logicalName, item.removePrefix(logicalName).removePrefix("(").removeSuffix(")"))
            } else {
                columnFilter(item.substringBefore('.'), item.substringAfter('.'))
            }
        }
        return { row ->
            val r = if (isOr) parts.any { it(row) } else parts.all { it(row) }
            r != negate
        }
    }

    /** A column filter such as `eq.tbm`, `not.in.(1,2)`, `is.null`, `ilike.*gare*`. */
    private fun columnFilter(column: String, expression: String): (JsonObject) -> Boolean {
        val negate = expression.startsWith("not.")
        val expr = expression.removePrefix("not.")
        val op = expr.substringBefore('.')
        val arg = expr.substringAfter('.', "")
        // PostgREST supports more operators, such as fts, cs and match. Here they throw, and the
        // handler set up in start turns that into a 500. Also, is.true and is.false here compare
        // the value's text, so the string "true" matches as well, whereas PostgreSQL's IS TRUE
        // applies to booleans.
        val test: (JsonElement) -> Boolean = when (op) {
            "eq" -> { v -> compare(v, arg)?.let { it == 0 } ?: false }
            "neq" -> { v -> compare(v, arg)?.let { it != 0 } ?: false }
            "gt" -> { v -> compare(v, arg)?.let { it > 0 } ?: false }
            "gte" -> { v -> compare(v, arg)?.let { it >= 0 } ?: false }
            "lt" -> { v -> compare(v, arg)?.let { it < 0 } ?: false }
            "lte" -> { v -> compare(v, arg)?.let { it <= 0 } ?: false }
            "like", "ilike" -> {
                val regex = likeRegex(arg, op == "ilike")
                val t: (JsonElement) -> Boolean = { v -> text(v)?.let { regex.matches(it) } ?: false }
                t
            }
            "in" -> {
                val items = splitTop(arg.removePrefix("(").removeSuffix(")")).map { unquote(it) }
                val t: (JsonElement) -> Boolean = { v -> items.any { compare(v, it) == 0 } }
                t
            }
            "is" -> when (arg.lowercase()) {
                "null" -> { v -> v is JsonNull }
                "true" -> { v -> text(v) == "true" }
                "false" -> { v -> text(v) == "false" }
                else -> throw IllegalArgumentException("Unsupported is.$arg")
            }
            else -> throw IllegalArgumentException("Unsupported filter operator: $op")
        }
        // With not., a null cell passes for eq, lt, like, in and the other comparisons, because
        // the test gives false and negating it gives true. In PostgreSQL, a negated comparison
        // with null is itself null, so the row is dropped.
        return { row -> test(row[column] ?: JsonNull) != negate }
    }

    private fun likeRegex(pattern: String, ignoreCase: Boolean): Regex {
        val sb = StringBuilder()
        for (c in pattern) when (c) {
            '*', '%' -> sb.append(".*")
            '_' -> sb.append('.')
            else -> sb.append(Regex.escape(c.toString()))
        }
        return if (ignoreCase) Regex(sb.toString(), setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
        else Regex(sb.toString(), RegexOption.DOT_MATCHES_ALL)
    }

    private fun text(v: JsonElement): String? =
        if (v is JsonPrimitive && v !is JsonNull) v.content else v.takeIf { it !is JsonNull }?.toString()

    private fun number(v: JsonElement): Double? =
        if (v is JsonPrimitive && !v.isString && v !is JsonNull) v.content.toDoubleOrNull() else null

    /** Row value against a filter text: numerically when the row holds a number and the text is one, else as strings. Null never compares. */
    private fun compare(v: JsonElement, arg: String): Int? {
        val s = text(v) ?: return null
        val a = number(v)
        val b = arg.toDoubleOrNull()
        // PostgREST compares by the column's type. Here a value is compared numerically only when
        // the row holds a JSON number and the filter text parses as one; otherwise both are
        // compared as text. So a number stored as a string, such as "10", sorts below "9".
        return if (a != null && b != null) a.compareTo(b) else s.compareTo(arg)
    }

    private fun orderComparator(order: String): Comparator<JsonObject> {
        val keys = splitTop(order).map { it.split('.') }
        return Comparator { x, y ->
            for (k in keys) {
                val column = k[0]
                val desc = "desc" in k
                val nullsFirst = if ("nullsfirst" in k) true else if ("nullslast" in k) false else desc
                val a = x[column] ?: JsonNull
                val b = y[column] ?: JsonNull
                val c = when {
                    a is JsonNull && b is JsonNull -> 0
                    a is JsonNull -> if (nullsFirst) -1 else 1
                    b is JsonNull -> if (nullsFirst) 1 else -1
                    else -> {
                        val na = number(a)
                        val nb = number(b)
                        val raw = if (na != null && nb != null) na.compareTo(nb) else text(a)!!.compareTo(text(b)!!)
                        if (desc) -raw else raw
                    }
                }
                if (c != 0) return@Comparator c
            }
            0
        }
    }

    /** Splits on commas that are outside parentheses and double quotes. */
    private fun splitTop(s: String): List<String> {
        val out = mutableListOf<String>()
        val cur = StringBuilder()
        var depth = 0
        var quoted = false
        var i = 0
        while (i < s.length) {
            val c = s[i]
            when {
                c == '\\' && quoted && i + 1 < s.length -> { cur.append(c).append(s[i + 1]); i++ }
                c == '"' -> { quoted = !quoted; cur.append(c) }
                !quoted && c == '(' -> { depth++; cur.append(c) }
                !quoted && c == ')' -> { depth--; cur.append(c) }
                !quoted && depth == 0 && c == ',' -> { out += cur.toString(); cur.clear() }
                else -> cur.append(c)
            }
            i++
        }
        if (cur.isNotEmpty() || out.isNotEmpty()) out += cur.toString()
        return out
    }

    private fun unquote(s: String): String =
        if (s.length >= 2 && s.startsWith('"') && s.endsWith('"')) s.substring(1, s.length - 1).replace(Regex("\\\\(.)"), "$1") else s

    // ---- responses ----

    private fun error(code: String, message: String): String = buildJsonObject {
        put("code", code)
        put("message", message)
        put("details", JsonNull)
        put("hint", JsonNull)
    }.toString()

    private fun send(exchange: HttpExchange, status: Int, body: String, type: String = "application/json; charset=utf-8", head: Boolean = false) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.set("Content-Type", type)
        if (head) {
            exchange.sendResponseHeaders(status, -1)
        } else {
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        }
    }
}

/** Starts the stand-in and blocks. Arguments: [port] [data directory]. */
fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 54321
    val dir = File(args.getOrNull(1) ?: "stubs/supabase/data")
    SupabaseStandIn.start(port, dir)
    println("Supabase stand-in listening on http://127.0.0.1:$port (data: ${dir.path})")
    Thread.currentThread().join()
}
