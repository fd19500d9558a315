package model.DTO

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The city and stop to show for a departure's headsign (input) on a line. Cached in Room and
 * decoded from the remote "next_schedules_destinations" table.
 */
@Entity
@Serializable
data class NextSchedulesDestination(
    @PrimaryKey val id: Int,
    val input: String,
    @SerialName("line_id") val lineId: Int,
    val city: String,
    val destination: String,
    val network: String? = null
)
