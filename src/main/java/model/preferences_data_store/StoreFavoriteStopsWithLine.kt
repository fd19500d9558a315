/*
 * Stores favourite stops grouped by line in a preferences DataStore, with one string-set key named
 * after each line id. The line and stop id overloads each read, modify and write one key inside an
 * edit transaction, and save and delete adapt Line and Station objects to them. Reads take one
 * snapshot with first() and pass it to a callback. The cap check looks across every key in the
 * file.
 */
package model.preferences_data_store

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.first
import model.DTO.Line
import model.DTO.Station

/**
 * The favourite stops, kept per line: one key per line id holding the set of its stop ids.
 */
class StoreFavoriteStopsWithLine(private val context: Context) {

    /**
     * Reads once: callback gets the stop ids saved for lineId (empty when none) and is not called
     * again on later changes.
     */
    suspend fun getFavoriteStopsForLine(lineId: String, callback: (Set<String>) -> Unit) {
        callback(context.dataStore.data.first()[stringSetPreferencesKey(lineId)] ?: emptySet())
    }

    /**
     * True when MAX_STOP_COUNT different stops are saved, counting a stop saved on several lines
     * once.
     */
    suspend fun checkMaxStopCountReached(callback: (Boolean) -> Unit) {
        val stopIds = context.dataStore.data.first().asMap().values
            .filterIsInstance<Set<*>>()
            .flatten()
            .toSet()
        callback(stopIds.size >= MAX_STOP_COUNT)
    }

    suspend fun saveFavoriteStopForLine(lineId: String, stopId: String) {
        context.dataStore.edit {
            val key = stringSetPreferencesKey(lineId)
            it[key] = (it[key] ?: emptySet()) + stopId
        }
    }

    suspend fun removeFavoriteStopForLine(lineId: String, stopId: String) {
        context.dataStore.edit {
            val key = stringSetPreferencesKey(lineId)
            // Removing the last stop leaves an empty set under the key rather than deleting it,
            // and that empty set adds nothing to the cap count.
            it[key] = (it[key] ?: emptySet()) - stopId
        }
    }

    suspend fun save(line: Line, station: Station) {
        saveFavoriteStopForLine(line.id.toString(), station.stationId)
    }

    suspend fun delete(line: Line, station: Station) {
        removeFavoriteStopForLine(line.id.toString(), station.stationId)
    }

    companion object {
        /**
         * One DataStore per file and process, as DataStore requires.
         */
        private val Context.dataStore by preferencesDataStore("favoriteStopsWithLine")

        private const val MAX_STOP_COUNT = 10
    }
}
