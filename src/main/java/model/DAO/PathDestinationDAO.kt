/*
 * Declares Room access to PathDestination rows: a list insert that skips clashing rows, a delete
 * of the whole table, and a lookup by path name and line id.
 */
package model.DAO

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import model.DTO.PathDestination

/**
 * Implemented by PathDestinationDAO_Impl.
 */
@Dao
interface PathDestinationDAO {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertPathDestinations(pathDestinations: List<PathDestination>)

    @Query("DELETE FROM PathDestination")
    fun deleteContent()

    /**
     * The row for the path named input on this line, or null when there is none.
     */
    @Query("SELECT * FROM PathDestination WHERE input = (:input) AND lineId = (:lineId)")
    fun getPathDestination(input: String, lineId: Int): PathDestination?
}
