/*
 * Records a boolean per version string in its own DataStore file. Mark and unmark write true or
 * false under a key named after the version, and versionIsChecked maps that flag to a Flow that
 * updates after each write.
 */
package model.preferences_data_store

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Which app versions' "what's new" the user has seen, one flag per version string.
 */
class StoreVersionCheck(private val context: Context) {

    /**
     * A version never marked reads false, so what's new shows once after an update.
     */
    fun versionIsChecked(version: String): Flow<Boolean> =
        context.dataStore.data.map { it[booleanPreferencesKey(version)] ?: false }

    suspend fun markVersionAsChecked(version: String) {
        context.dataStore.edit {
            it[booleanPreferencesKey(version)] = true
        }
    }

    suspend fun unmarkVersionAsChecked(version: String) {
        context.dataStore.edit {
            // Writes false instead of removing the key. Both read as false in versionIsChecked, so
            // the version counts as unseen again.
            it[booleanPreferencesKey(version)] = false
        }
    }

    companion object {
        /**
         * One DataStore per file and process, as DataStore requires.
         */
        private val Context.dataStore by preferencesDataStore("versionCheck")
    }
}
