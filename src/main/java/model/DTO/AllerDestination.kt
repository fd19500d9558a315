package model.DTO

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * Up to three (city, destination) pairs shown for the "ALLER" direction of the line whose id is
 * input. Cached in Room and decoded from the remote "aller_destinations" table.
 */
@Entity
@Serializable
data class AllerDestination(
    @PrimaryKey val id: Int,
    val input: Int,
    val city1: String? = null,
    val destination1: String? = null,
    val city2: String? = null,
    val destination2: String? = null,
    val city3: String? = null,
    val destination3: String? = null,
    val network: String? = null
)
