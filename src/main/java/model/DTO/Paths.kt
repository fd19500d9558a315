/*
 * Fetches a line's paths in one query, sorted by id, and splits them by direction before handing
 * both lists to callback on the main thread.
 */
package model.DTO

import com.renviria.ouestmonbus.MainApplication
import io.github.jan.supabase.postgrest.from
import io.github.jan.supabase.postgrest.query.Columns
import io.github.jan.supabase.postgrest.query.Order

/**
 * The route variants of the tbm lines, read from the remote "paths" table.
 */
object Paths {
    private val supabase
        get() = MainApplication.gtfsSupabase

    // Paths exist for this network only.
    private const val NETWORK = "tbm"

    /**
     * callback gets two lists: the line's "ALLER" paths, then all its other paths. Their
     * coordinates are fetched only when withCoordinates is true, and are empty otherwise.
     */
    fun getOrderedPathsByLine(lineId: Int, withCoordinates: Boolean = false, callback: (List<List<Path>>) -> Unit) {
        // The column list is built on the calling thread. Without the coordinates column, Path's
        // default empty list fills that field.
        val columns = if (withCoordinates) {
            Columns.list("id", "name", "direction", "destination_name", "station_ids", "coordinates")
        } else {
            Columns.list("id", "name", "direction", "destination_name", "station_ids")
        }
        fetchInBackground({
            val paths = supabase.from("paths").select(columns) {
                filter {
                    eq("network", NETWORK)
                    eq("line_id", lineId)
                }
                order("id", Order.ASCENDING)
            }.decodeList<Path>()
            // Only the exact text "ALLER" goes into the first list, and partition keeps id order
            // in both lists. For example, ids 1 ALLER, 2 RETOUR and 3 ALLER give [[1, 3], [2]].
            val (allerPaths, retourPaths) = paths.partition { it.direction == "ALLER" }
            listOf(allerPaths, retourPaths)
        }, callback)
    }
}
