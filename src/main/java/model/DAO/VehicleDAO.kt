/*
 * Room access to the Vehicle table: batch insert, clearing every row, and lookup by id.
 */
package model.DAO

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import model.DTO.Vehicle

@Dao
interface VehicleDAO {
    /**
     * A vehicle whose key already exists is skipped, and the stored row is kept.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertVehicles(vehicles: List<Vehicle>)
    @Query("DELETE FROM Vehicle")
    fun deleteContent()
    @Query("SELECT * FROM Vehicle WHERE id = (:id)")
    fun getVehicle(id: String): Vehicle?
}
