/*
 * Keeps the line table's version as one string in a separate Preferences DataStore file, read as a
 * flow and replaced by a suspending edit.
 */
package model.preferences_data_store.store_tables_version

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.map

class StoreLineTableVersion(private val context: Context) {
    companion object{
        /**
         * The delegate sits in the companion, so all instances share one DataStore for this file
         * name.
         */
        private val Context.dataStore by preferencesDataStore(
            name = "lineTableVersion"
        )
    }
    val version = context.dataStore.data.map { prefs ->
        prefs[stringPreferencesKey("lineTableVersion")]
    }
    suspend fun setCurrentVersion(version:String) {
        context.dataStore.edit { prefs ->
            prefs[stringPreferencesKey("lineTableVersion")] = version
        }
    }
}
