package model.DTO

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A stop, decoded from the remote "stations" table.
 */
@Serializable
data class Station(
    @SerialName("station_id") val stationId: String,
    val name: String,
    val network: String,
    val latitude: Double,
    val longitude: Double
)
