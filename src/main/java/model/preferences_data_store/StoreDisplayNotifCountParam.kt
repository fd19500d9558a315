/*
 * Stores one on/off flag in a preferences DataStore file named displayNotifCount. enable and
 * disable write true or false under the same key, and isEnabled streams the current flag to
 * collectors.
 */
package model.preferences_data_store

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class StoreDisplayNotifCountParam(private val context: Context) {
    /**
     * Null until enable or disable has run once, so callers pick their own default.
     */
    val isEnabled: Flow<Boolean?> = context.dataStore.data.map {
        it[booleanPreferencesKey(COLUMN_NAME)]
    }
    suspend fun enable() {
        context.dataStore.edit {
            it[booleanPreferencesKey(COLUMN_NAME)] = true
        }
    }
    suspend fun disable() {
        context.dataStore.edit {
            it[booleanPreferencesKey(COLUMN_NAME)] = false
        }
    }

    companion object {
        private val Context.dataStore by preferencesDataStore(COLUMN_NAME)

        private const val COLUMN_NAME = "displayNotifCount"
    }
}
