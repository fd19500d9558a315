package model.DTO

import java.util.Date
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A vehicle in service at one moment, decoded from the remote "services" table. It is
 * java.io.Serializable because lists of services are kept in rememberSaveable state.
 */
@Serializable
data class Service(
    val id: Int,
    @SerialName("vehicle_id") val vehicleId: Int,
    @SerialName("line_id") val lineId: Int,
    @SerialName("path_id") val pathId: Int,
    // The destination as the feed writes it; Destinations turns it into a city and a stop.
    val destination: String,
    // km/h
    @SerialName("current_speed") val currentSpeed: Int,
    // Whether the vehicle runs on time, late or early (tbm only, empty elsewhere).
    val state: String,
    val latitude: Double,
    val longitude: Double,
    // The id of the stop the vehicle is at or heading to, empty when unknown.
    @SerialName("current_stop") val currentStop: String,
    // The delay or advance that goes with state, in seconds (tbm only, 0 elsewhere).
    @SerialName("state_time") val stateTime: Int,
    // When the feed recorded this position.
    @Serializable(with = DateSerializer::class) val timestamp: Date
) : java.io.Serializable {

    // Looked up in Room on each read; a vehicle missing from the cache gives the placeholder.
    val vehicle: Vehicle
        get() = Vehicles.getVehicle(vehicleId.toString())
}
