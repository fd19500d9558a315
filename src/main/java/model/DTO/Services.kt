/*
 * Queries live services from Supabase by network, by line, by several lines or by vehicle. Each
 * query goes through fetchInBackground, so results arrive on the main thread and a failure leaves
 * callback uncalled. filterServicesByVehicle works on a list already fetched. It reads each
 * service's vehicle from Room on the calling thread, and sorts model names by natural String
 * order, so uppercase comes before lowercase. Services whose vehicle is not cached share the
 * placeholder's group.
 */
package model.DTO

import com.renviria.ouestmonbus.MainApplication
import io.github.jan.supabase.postgrest.from
import io.github.jan.supabase.postgrest.query.Order

/**
 * The vehicles in service, read live from the remote "services" table.
 */
object Services {
    private val supabase
        get() = MainApplication.gtfsSupabase

    fun getAllServices(network: String, callback: (ArrayList<Service>) -> Unit) {
        fetchInBackground({
            // Copied into an ArrayList because that is the type callback takes.
            ArrayList(
                supabase.from("services").select {
                    filter { eq("network", network) }
                    order("vehicle_id", Order.ASCENDING)
                }.decodeList<Service>()
            )
        }, callback)
    }

    /**
     * The services grouped by vehicle model, the groups sorted by model name.
     */
    fun filterServicesByVehicle(services: List<Service>): List<List<Service>> =
        services.groupBy { it.vehicle.fullName }.toSortedMap().values.toList()

    fun getServicesByLine(network: String, lineId: Int, callback: (List<Service>) -> Unit) {
        fetchInBackground({
            supabase.from("services").select {
                filter {
                    eq("network", network)
                    eq("line_id", lineId)
                }
                order("vehicle_id", Order.ASCENDING)
            }.decodeList<Service>()
        }, callback)
    }

    /**
     * The services of any of the lines in lineIds.
     */
    fun getServicesFilteredBy(network: String, lineIds: List<Int>, callback: (List<Service>) -> Unit) {
        fetchInBackground({
            // No request is sent for an empty list; callback gets an empty list.
            if (lineIds.isEmpty()) {
                emptyList()
            } else {
                supabase.from("services").select {
                    filter {
                        eq("network", network)
                        isIn("line_id", lineIds)
                    }
                    order("vehicle_id", Order.ASCENDING)
                }.decodeList<Service>()
            }
        }, callback)
    }

    /**
     * Looks in the tbm network only, the one whose screens call it. callback gets null when the
     * vehicle is not in service.
     */
    fun getServiceByVehicleId(vehicleId: Int, callback: (Service?) -> Unit) {
        fetchInBackground({
            // No order is asked for, so if several rows match, the server decides which one
            // firstOrNull keeps.
            supabase.from("services").select {
                filter {
                    eq("network", "tbm")
                    eq("vehicle_id", vehicleId)
                }
            }.decodeList<Service>().firstOrNull()
        }, callback)
    }
}
