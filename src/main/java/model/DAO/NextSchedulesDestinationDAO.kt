/*
 * Declares Room access to NextSchedulesDestination rows: a list insert, a delete of every row, and
 * a lookup by headsign text and line id that the implementing class turns into SQL.
 */
package model.DAO

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import model.DTO.NextSchedulesDestination

/**
 * Implemented by NextSchedulesDestinationDAO_Impl.
 */
@Dao
interface NextSchedulesDestinationDAO {
    /**
     * A row that clashes on a key is skipped.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertNextSchedulesDestinations(nextSchedulesDestinations: List<NextSchedulesDestination>)

    @Query("DELETE FROM NextSchedulesDestination")
    fun deleteContent()

    /**
     * The row for this headsign on this line, or null when there is none.
     */
    @Query("SELECT * FROM NextSchedulesDestination WHERE input = (:input) AND lineId = (:lineId)")
    fun getNextSchedulesDestination(input: String, lineId: Int): NextSchedulesDestination?
}
