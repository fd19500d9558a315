/*
 * Persists favourite line ids in a preferences DataStore as one string set under a single key. Add
 * and remove each run one edit transaction that reads the current set (a missing key counts as
 * empty) and writes it back with the id added or removed. isFavorite and favoriteLineIds map the
 * stored data to Flows, so collectors get the new set after each committed edit.
 */
package model.preferences_data_store

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The favourite lines, kept as one set of line ids. lineId is the line isFavorite asks about.
 */
class StoreFavoriteLines(private val context: Context, private val lineId: String) {

    /**
     * Emits on every change to the stored set, not only once, because it maps the DataStore data
     * Flow.
     */
    fun isFavorite(): Flow<Boolean> = favoriteLineIds(context).map { it.contains(lineId) }

    /**
     * The parameter lineId, not the constructor's, is the id added; adding an id already present
     * leaves the set unchanged.
     */
    suspend fun addToFavorites(lineId: String) {
        context.dataStore.edit {
            it[FAVORITE_LINES] = (it[FAVORITE_LINES] ?: emptySet()) + lineId
        }
    }

    /**
     * The write is done when this returns, so a list rebuilt right after no longer has the line.
     */
    suspend fun removeFromFavorites(lineId: String) {
        context.dataStore.edit {
            it[FAVORITE_LINES] = (it[FAVORITE_LINES] ?: emptySet()) - lineId
        }
    }

    companion object {
        /**
         * One DataStore per file and process, as DataStore requires.
         */
        private val Context.dataStore by preferencesDataStore("favoriteLines")

        private val FAVORITE_LINES = stringSetPreferencesKey("favoriteLines")

        /**
         * The ids of every favourite line; empty until one is added.
         */
        fun favoriteLineIds(context: Context): Flow<Set<String>> =
            context.dataStore.data.map { it[FAVORITE_LINES] ?: emptySet() }
    }
}
