/*
 * Looks up single stops, and merges the stop lists of several paths into one ordered list before
 * fetching those stops together. The merge runs on the calling thread; only the query runs in the
 * background.
 */
package model.DTO

import com.renviria.ouestmonbus.MainApplication
import io.github.jan.supabase.postgrest.from

/**
 * Stops, read from the remote "stations" table. When no stop has the id, the callbacks of the
 * single-stop lookups are not called.
 */
object Stations {
    private val supabase
        get() = MainApplication.gtfsSupabase

    // Paths and the stop screens exist for this network only.
    private const val NETWORK = "tbm"

    fun getStationById(stationId: String, network: String, callback: (Station) -> Unit) {
        fetchInBackground({
            supabase.from("stations").select {
                filter {
                    eq("network", network)
                    eq("station_id", stationId)
                }
            }.decodeList<Station>().firstOrNull()
        }, { station -> station?.let(callback) })
    }

    fun getStationByStationId(stationId: String, callback: (Station) -> Unit) {
        getStationById(stationId, NETWORK, callback)
    }

    /**
     * The stops the paths serve, each once, in travel order: those of the first path, with the
     * stops only a later path serves placed after the last stop it shares with the paths before.
     */
    fun getSortedStationsByPaths(paths: List<Path>, callback: (List<Station>) -> Unit) {
        val stationIds = mutableListOf<String>()
        // For example, paths [a, b, c] then [a, x, c, d] first give [a, b, c]. Then x goes right
        // after a and d goes after c, giving [a, x, b, c, d]. A new stop at the start of a path
        // goes to the front.
        paths.forEach { path ->
            var previousIndex = -1
            path.stationIds.forEach { stationId ->
                val index = stationIds.indexOf(stationId)
                previousIndex = if (index >= 0) {
                    index
                } else {
                    // previousIndex is the position of this path's last stop so far, or -1 before
                    // any.
                    stationIds.add(previousIndex + 1, stationId)
                    previousIndex + 1
                }
            }
        }
        fetchInBackground({
            if (stationIds.isEmpty()) {
                emptyList()
            } else {
                // Stations come back in server order and are re-sorted by their place in
                // stationIds; ids with no row are left out.
                supabase.from("stations").select {
                    filter {
                        eq("network", NETWORK)
                        isIn("station_id", stationIds)
                    }
                }.decodeList<Station>().sortedBy { stationIds.indexOf(it.stationId) }
            }
        }, callback)
    }
}
