/*
 * Persists a one-time boolean flag in a Preferences DataStore and exposes it as a Flow; enable()
 * writes true under the same key isEnabled reads.
 */
package model.preferences_data_store

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class StoreFirstLaunch(private val context: Context) {
    companion object {
        /**
         * Declared statically, so every StoreFirstLaunch instance shares one DataStore for this
         * file.
         */
        private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "firstLaunchDone")
    }

    // Emits null until the flag has been stored once
    val isEnabled: Flow<Boolean?> = context.dataStore.data
        .map { preferences ->
            val firstLaunchDone = booleanPreferencesKey("firstLaunchDone")
            preferences[firstLaunchDone]
        }

    suspend fun enable() {
        context.dataStore.edit {
            // Only ever writes true, so once stored the flow emits true thereafter.
            it[booleanPreferencesKey("firstLaunchDone")] = true
        }
    }

}
