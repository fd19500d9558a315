/*
 * Fetches the headsign of each requested trip on one network from the `trips` table and delivers
 * the rows through a callback. The query runs inside `runBlocking`, so the caller waits until the
 * rows arrive or an error occurs.
 */
package model.DAO

import com.renviria.ouestmonbus.MainApplication
import io.github.jan.supabase.postgrest.from
import io.github.jan.supabase.postgrest.query.Columns
import kotlinx.coroutines.runBlocking

class TripDAO {

    companion object {
        private val supabase = MainApplication.gtfsSupabase

        fun getTripHeadsigns(ids: List<String>, network: String, callback: (List<Map<String, String?>>) -> Unit) {
            try {
                // `runBlocking` holds the calling thread until the query completes, so the
                // callback runs before this function returns.
                runBlocking {
                    val trips = supabase.from("trips").select(columns = Columns.list("trip_id", "trip_headsign")) {
                        filter {
                            // Both conditions must match, so an id that exists only on another
                            // network is left out.
                            and {
                                isIn("trip_id", ids)
                                eq("network", network)
                            }
                        }
                    }.decodeList<Map<String, String?>>()

                    callback(trips)
                }
            } catch (e: Exception) {
                println(e.localizedMessage)
                // On any exception the callback gets an empty list, which looks the same as a
                // query that found no trips.
                callback(listOf<Map<String, String?>>())
            }
        }
    }

}
