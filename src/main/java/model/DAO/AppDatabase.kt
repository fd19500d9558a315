/*
 * Declares the Room database over seven entity tables, each reached through its own DAO getter.
 */
package model.DAO

import androidx.room.Database
import androidx.room.RoomDatabase
import model.DTO.AllerDestination
import model.DTO.Destination
import model.DTO.Line
import model.DTO.NextSchedulesDestination
import model.DTO.PathDestination
import model.DTO.RetourDestination
import model.DTO.Vehicle

/**
 * The local cache of the seven tables SupabaseManager syncs. Room.databaseBuilder finds its
 * implementation, AppDatabase_Impl, by name.
 */
@Database(
    entities = [
        Line::class,
        Destination::class,
        AllerDestination::class,
        RetourDestination::class,
        PathDestination::class,
        NextSchedulesDestination::class,
        Vehicle::class
    ],
    version = 1,
    exportSchema = false
)
/**
 * Each getter returns the same DAO object on every call. That object is built on the first call
 * and shared by all threads.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun lineDAO(): LineDAO
    abstract fun destinationDAO(): DestinationDAO
    abstract fun allerDestinationDAO(): AllerDestinationDAO
    abstract fun retourDestinationDAO(): RetourDestinationDAO
    abstract fun pathDestinationDAO(): PathDestinationDAO
    abstract fun nextSchedulesDestinationDAO(): NextSchedulesDestinationDAO
    abstract fun vehicleDAO(): VehicleDAO
}
