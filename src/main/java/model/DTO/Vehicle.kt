package model.DTO

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A vehicle of the fleet, cached in Room and decoded from the remote "vehicles" table. The id is
 * numeric text, because callers turn it into an Int.
 */
@Entity
@Serializable
data class Vehicle(
    @PrimaryKey val id: String,
    // The fleet number painted on the vehicle.
    @SerialName("park_id") val parkId: String,
    // The vehicle model; never empty, since callers read its first letter.
    @SerialName("full_name") val fullName: String,
    val operator: String,
    @SerialName("tci_id") val tciId: String? = null,
    val network: String? = null
)
