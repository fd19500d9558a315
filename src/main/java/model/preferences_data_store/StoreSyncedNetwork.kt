/*
 * Keeps a single network name in its own DataStore file. setSyncedNetwork overwrites it in one
 * edit, and syncedNetwork emits the current value when collected and again after each write.
 */
package model.preferences_data_store

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The network whose rows the Room tables hold, written by SupabaseManager once a sync of that
 * network has completed.
 */
class StoreSyncedNetwork(private val context: Context) {
    /**
     * Null until a sync has completed.
     */
    val syncedNetwork: Flow<String?> =
        context.dataStore.data.map { it[stringPreferencesKey("syncedNetwork")] }

    suspend fun setSyncedNetwork(network: String) {
        context.dataStore.edit {
            // The key is built from the same name as in syncedNetwork; the two names must match or
            // the Flow never sees this write.
            it[stringPreferencesKey("syncedNetwork")] = network
        }
    }

    companion object {
        /**
         * One DataStore per file and process, as DataStore requires.
         */
        private val Context.dataStore by preferencesDataStore("syncedNetwork")
    }
}
