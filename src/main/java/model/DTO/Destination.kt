package model.DTO

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The city and stop to show for a live vehicle's destination text (input) on a line. Cached in
 * Room and decoded from the remote "destinations" table.
 */
@Entity
@Serializable
data class Destination(
    @PrimaryKey val id: Int,
    val input: String,
    @SerialName("line_id") val lineId: Int,
    val city: String,
    val destination: String,
    val network: String? = null
)
