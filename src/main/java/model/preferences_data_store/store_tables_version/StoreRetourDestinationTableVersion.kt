/*
 * Keeps one string version for the retour destination table in its own preferences file: version
 * streams the stored value, and setCurrentVersion overwrites it.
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

class StoreRetourDestinationTableVersion(private val context: Context) {

    /**
     * Emits null until setCurrentVersion has run once, then emits again after each write.
     */
    val version: Flow<String?> = context.dataStore.data
        .map { preferences ->
            preferences[stringPreferencesKey("retourDestinationTableVersion")]
        }

    suspend fun setCurrentVersion(version: String) {
        context.dataStore.edit { preferences ->
            preferences[stringPreferencesKey("retourDestinationTableVersion")] = version
        }
    }

    // define the preferences retour destination table version
    companion object {
        /**
         * Held in the companion, so every instance of the class shares one DataStore for this
         * file.
         */
        private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "retourDestinationTableVersion")
    }
}
