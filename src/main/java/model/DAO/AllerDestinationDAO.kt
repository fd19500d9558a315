/*
 * Room access to AllerDestination. It inserts in bulk, skipping ids already stored, deletes every
 * row, and looks rows up by input.
 */
package model.DAO

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import model.DTO.AllerDestination

/**
 * Implemented by AllerDestinationDAO_Impl.
 */
@Dao
interface AllerDestinationDAO {
    /**
     * Rows with a known id keep their old values, so call deleteContent before reinserting.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAllerDestinations(allerDestinations: List<AllerDestination>)

    @Query("DELETE FROM AllerDestination")
    fun deleteContent()

    /**
     * The row of the line whose id is lineId, or null when there is none.
     */
    @Query("SELECT * FROM AllerDestination WHERE input = (:lineId)")
    fun getAllerDestination(lineId: Int): AllerDestination?
}
