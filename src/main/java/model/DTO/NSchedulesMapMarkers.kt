/*
 * Turns vehicle ids into map markers with one query for the line's services, wrapping each decoded
 * row as a VEHICLE marker with no station. The result reaches callback on the main thread; if the
 * query fails, callback is never called.
 */
package model.DTO

import com.renviria.ouestmonbus.MainApplication
import io.github.jan.supabase.postgrest.from

object NSchedulesMapMarkers {
    private val supabase
        get() = MainApplication.gtfsSupabase

    // Next departures exist for this network only.
    private const val NETWORK = "tbm"

    /**
     * A VEHICLE marker for each vehicle of vehicleIds now in service on the line; vehicles not in
     * service get none.
     */
    fun retrieveVehicles(lineId: Int, vehicleIds: List<Int>, callback: (List<NSchedulesMapMarker>) -> Unit) {
        fetchInBackground({
            // No request is sent for an empty id list; callback gets an empty list.
            if (vehicleIds.isEmpty()) {
                emptyList()
            } else {
                supabase.from("services").select {
                    filter {
                        eq("network", NETWORK)
                        eq("line_id", lineId)
                        // Repeated ids are sent only once.
                        isIn("vehicle_id", vehicleIds.distinct())
                    }
                }.decodeList<Service>().map { service ->
                    NSchedulesMapMarker(type = NSchedulesMapMarkerType.VEHICLE, station = null, vehicle = service)
                }
            }
        }, callback)
    }
}
