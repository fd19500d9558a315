/*
 * Stores one string in a Preferences DataStore and exposes it as a Flow; after setCurrentVersion
 * writes, collectors of version receive the new value.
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

class StoreAllerDestinationTableVersion(private val context: Context) {

    companion object {
        /**
         * Kept in the companion so all instances share one DataStore for this file, since
         * DataStore forbids two active instances over one file.
         */
        private val Context.dataStore: DataStore<Preferences> by preferencesDataStore("allerDestinationTableVersion")
    }

    /**
     * Emits null until a version has been stored.
     */
    val version: Flow<String?> = context.dataStore.data.map { preferences ->
        preferences[stringPreferencesKey("allerDestinationTableVersion")]
    }

    suspend fun setCurrentVersion(version: String) {
        // Suspends until the new value is persisted.
        context.dataStore.edit { pref ->
            pref[stringPreferencesKey("allerDestinationTableVersion")] = version
        }
    }
}
