package model.DTO

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A route variant of a line in one direction, decoded from the remote "paths" table. It is
 * java.io.Serializable because it is kept in rememberSaveable state.
 */
@Serializable
data class Path(
    val id: Int,
    val name: String,
    // "ALLER" or "RETOUR"
    val direction: String,
    @SerialName("destination_name") val destinationName: String,
    // The stops served, in order.
    @SerialName("station_ids") val stationIds: List<String> = emptyList(),
    // Polylines of [longitude, latitude] points; empty unless they were asked for.
    val coordinates: List<List<List<Double>>> = emptyList()
) : java.io.Serializable
