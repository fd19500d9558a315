/*
 * Defines the typed navigation route of a stop's departures for one line. Station and Line are not
 * types the navigation library handles natively. The typeMap pairs each of them with a JsonNavType
 * that writes the object as JSON text into the route and the Bundle, and parses it back.
 */
package view.next_schedules

import android.net.Uri
import android.os.Bundle
import androidx.navigation.NavType
import kotlin.reflect.KType
import kotlin.reflect.typeOf
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import model.DTO.Line
import model.DTO.Station

/**
 * The typed route of a favourite stop's detail (FavoriteStopDetailMain) for one of its lines; the
 * stop list also gives the direction it shows, a favourite stop gives none.
 */
@Serializable
data class NextSchedulesState(val station: Station, val line: Line, val direction: String? = null) {
    companion object {
        // The route carries the station and the line as JSON.
        val typeMap: Map<KType, NavType<*>> = mapOf(
            typeOf<Station>() to JsonNavType(Station.serializer()),
            typeOf<Line>() to JsonNavType(Line.serializer())
        )
    }
}

/**
 * isNullableAllowed = false means the route cannot carry a null station or line, while direction
 * stays a plain nullable string.
 */
private class JsonNavType<T : Any>(private val serializer: KSerializer<T>) : NavType<T>(isNullableAllowed = false) {
    /**
     * A key missing from the Bundle gives null. Otherwise the stored JSON string goes through
     * parseValue.
     */
    override fun get(bundle: Bundle, key: String): T? = bundle.getString(key)?.let { parseValue(it) }

    override fun parseValue(value: String): T = Json.decodeFromString(serializer, value)

    override fun put(bundle: Bundle, key: String, value: T) {
        bundle.putString(key, Json.encodeToString(serializer, value))
    }

    /**
     * The JSON is URI-encoded because it is placed inside the route string, where characters such
     * as "/" or "?" would otherwise break the route's parsing.
     */
    override fun serializeAsValue(value: T): String = Uri.encode(Json.encodeToString(serializer, value))
}
