package model.DTO

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The city, stop and "via" to show for a path (input is the path's name) of a line. Cached in Room
 * and decoded from the remote "path_destinations" table.
 */
@Entity
@Serializable
data class PathDestination(
    @PrimaryKey val id: Int,
    val input: String,
    @SerialName("line_id") val lineId: Int,
    val city: String,
    val destination: String,
    val by: String? = null,
    val network: String? = null
)
