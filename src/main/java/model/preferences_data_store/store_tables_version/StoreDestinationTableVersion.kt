/*
 * Keeps the destination table's version as one string in its own Preferences DataStore, read as a
 * flow and overwritten by a suspending edit.
 */
package model.preferences_data_store.store_tables_version

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.map

class StoreDestinationTableVersion(private val context: Context) {
    companion object{
        private val Context.dataStore by preferencesDataStore(
            name = "destinationTableVersion"
        )
    }
    /**
     * Emits null until setCurrentVersion has stored a value, and the stored string after that.
     */
    val version = context.dataStore.data.map { prefs ->
        prefs[stringPreferencesKey("destinationTableVersion")]
    }
    suspend fun setCurrentVersion(version:String) {
        context.dataStore.edit { prefs ->
            prefs[stringPreferencesKey("destinationTableVersion")] = version
        }
    }
}
