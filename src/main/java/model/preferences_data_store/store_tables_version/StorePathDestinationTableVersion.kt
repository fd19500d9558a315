/*
 * Stores the path destination table version as a string in a dedicated Preferences DataStore.
 * Writes through `setCurrentVersion` reach every collector of `version`.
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

class StorePathDestinationTableVersion(private val context: Context) {

    /**
     * Emits null before any version is saved. Each later edit emits again with the new string.
     */
    val version: Flow<String?> = context.dataStore.data
        .map { preferences ->
            preferences[stringPreferencesKey("pathDestinationTableVersion")]
        }

    suspend fun setCurrentVersion(version: String) {
        context.dataStore.edit {
            // A repeated call replaces the old value and keeps only the newest version.
            it[stringPreferencesKey("pathDestinationTableVersion")] = version
        }
    }

    companion object {
        private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
            name = "pathDestinationTableVersion"
        )
    }
}
