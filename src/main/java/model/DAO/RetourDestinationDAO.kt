/*
 * Declares Room access to RetourDestination rows: a list insert that skips rows clashing with
 * stored ones, a delete of the whole table, and a lookup of one line's row.
 */
package model.DAO

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import model.DTO.RetourDestination

/**
 * Implemented by RetourDestinationDAO_Impl.
 */
@Dao
interface RetourDestinationDAO {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertRetourDestinations(retourDestinations: List<RetourDestination>)

    @Query("DELETE FROM RetourDestination")
    fun deleteContent()

    /**
     * The row of the line whose id is lineId, or null when there is none.
     */
    @Query("SELECT * FROM RetourDestination WHERE input = (:lineId)")
    fun getRetourDestination(lineId: Int): RetourDestination?
}
