package model.DTO

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A line of the chosen network, cached in Room and decoded from the remote "lines" table. It is
 * java.io.Serializable because lists of lines are kept in rememberSaveable state.
 */
@Entity
@Serializable
data class Line(
    @PrimaryKey val id: Int,
    val name: String,
    // "#RRGGBB", as android.graphics.Color.parseColor expects.
    @SerialName("color_hex") val colorHex: String,
    // An SVG picture of the line's logo.
    @SerialName("image_url") val imageUrl: String,
    // Set on the child lines of a nest line.
    @SerialName("parent_id") val parentId: Int? = null,
    // A nest line has no services of its own: its services are those of its child lines.
    @SerialName("is_nest") val isNest: Boolean,
    // Lines are grouped by this number, smallest first.
    val section: Int,
    @SerialName("is_active") val isActive: Boolean,
    val network: String? = null
) : java.io.Serializable
