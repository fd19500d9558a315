/*
 * Stores the vehicle table version as one string preference in a separate file, and collectors of
 * version see each value that setCurrentVersion writes.
 */
package model.preferences_data_store.store_tables_version

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class StoreVehicleTableVersion(private val context: Context) {

    val version: Flow<String?> = context.dataStore.data
        .map { preferences ->
            preferences[stringPreferencesKey("vehicleTableVersion")]
        }

    suspend fun setCurrentVersion(version: String) {
        // edit suspends until the new value has been written to disk.
        context.dataStore.edit { preferences ->
            preferences[stringPreferencesKey("vehicleTableVersion")] = version
        }
    }

    // define the preferences vehicle table version
    companion object {
        /**
         * Uses the key's string as the file name, and being in the companion, gives all instances
         * one shared DataStore.
         */
        private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "vehicleTableVersion")
    }
}
