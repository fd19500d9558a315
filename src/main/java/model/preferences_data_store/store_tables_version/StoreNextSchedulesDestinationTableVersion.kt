/*
 * Keeps the next-schedules destination table version as one string in its own Preferences
 * DataStore file. `version` streams the stored value, and `setCurrentVersion` overwrites it, so
 * collectors see each write.
 */
package model.preferences_data_store.store_tables_version

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class StoreNextSchedulesDestinationTableVersion(private val context: Context) {

    /**
     * Emits null until `setCurrentVersion` has run once. The key must match the one written below,
     * or reads stay null.
     */
    val version: Flow<String?> = context.dataStore.data
        .map { preferences ->
            preferences[stringPreferencesKey("nextSchedulesDestinationTableVersion")]
        }

    suspend fun setCurrentVersion(version: String) {
        context.dataStore.edit {
            it[stringPreferencesKey("nextSchedulesDestinationTableVersion")] = version
        }
    }

    companion object {
        /**
         * A single delegate gives every instance one shared DataStore for this file name.
         */
        private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
            name = "nextSchedulesDestinationTableVersion"
        )
    }
}
