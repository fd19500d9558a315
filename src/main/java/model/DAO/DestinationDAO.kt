/*
 * Room access to Destination. It inserts in bulk, skipping ids already stored, deletes every row,
 * and looks a row up by input together with lineId.
 */
package model.DAO

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import model.DTO.Destination

/**
 * Implemented by DestinationDAO_Impl.
 */
@Dao
interface DestinationDAO {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertDestinations(destinations: List<Destination>)

    @Query("DELETE FROM Destination")
    fun deleteContent()

    /**
     * The row for this destination text on this line, or null when there is none.
     */
    @Query("SELECT * FROM Destination WHERE input = (:input) AND lineId = (:lineId)")
    fun getDestination(input: String, lineId: Int): Destination?
}
