/*
 * Builds a stop's departures in two reads: first the next_schedules rows for the stop, then the
 * headsigns of their trips through TripDAO. The two are joined by trip id into NextSchedule
 * values. Both reads run inside one fetchInBackground, so callback gets the joined list on the
 * main thread. The two-argument overload reports failures, and the one-argument overload ignores
 * them.
 */
package model.DTO

import com.renviria.ouestmonbus.MainApplication
import io.github.jan.supabase.postgrest.from
import io.github.jan.supabase.postgrest.query.Columns
import io.github.jan.supabase.postgrest.query.Order
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import model.DAO.TripDAO

/**
 * The coming departures at a stop, read from the remote "next_schedules" table, with each
 * departure's destination taken from its trip's headsign.
 */
object NextSchedules {
    private val supabase
        get() = MainApplication.gtfsSupabase

    // Next departures exist for this network only.
    private const val NETWORK = "tbm"

    /**
     * The departures soonest first. On failure callback gets (null, the error message).
     */
    fun getNextSchedulesByStationId(stationId: String, callback: (List<NextSchedule>?, String?) -> Unit) {
        fetchInBackground({
            // The selected columns must cover NextScheduleRow's required fields, or decoding fails
            // and the callback gets the error.
            val rows = supabase.from("next_schedules").select(
                Columns.list("line_id", "vehicle_id", "trip_id", "time_left", "is_online")
            ) {
                filter {
                    eq("network", NETWORK)
                    eq("station_id", stationId)
                }
                // Smallest time_left comes first, and the mapping below keeps this order.
                order("time_left", Order.ASCENDING)
            }.decodeList<NextScheduleRow>()
            // Keyed by trip id. A trip missing from the lookup leaves its departure's destination
            // empty, and when two trips share an id the later one wins.
            var headsigns = mapOf<String, String>()
            // With no rows, no headsign lookup is made and the result is an empty list.
            if (rows.isNotEmpty()) {
                // Blocks this IO thread until the trips are read; a failed read gives no headsigns,
                // so those destinations are empty.
                TripDAO.getTripHeadsigns(rows.map { it.tripId }.distinct(), NETWORK) { trips ->
                    headsigns = trips.associate { (it["trip_id"] ?: "") to (it["trip_headsign"] ?: "") }
                }
            }
            // timeLeft is turned into text, so 3 becomes "3".
            rows.map { row ->
                NextSchedule(
                    lineId = row.lineId,
                    vehicleId = row.vehicleId,
                    timeLeft = row.timeLeft.toString(),
                    destination = headsigns[row.tripId] ?: "",
                    isOnline = row.isOnline
                )
            }
        }, { result -> callback(result, null) }, { error -> callback(null, error) })
    }

    /**
     * The same departures; on failure callback is not called.
     */
    fun getNextSchedulesByStationId(stationId: String, callback: (List<NextSchedule>) -> Unit) {
        getNextSchedulesByStationId(stationId) { result, _ ->
            if (result != null) callback(result)
        }
    }

    @Serializable
    private class NextScheduleRow(
        @SerialName("line_id") val lineId: Int,
        @SerialName("vehicle_id") val vehicleId: Int? = null,
        @SerialName("trip_id") val tripId: String,
        // Whole minutes
        @SerialName("time_left") val timeLeft: Int,
        @SerialName("is_online") val isOnline: Boolean
    )
}
