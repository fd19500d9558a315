/*
 * Persists one network string in a preferences DataStore file named chosenNetwork: setNetwork
 * overwrites it, and chosenNetwork streams each stored value to collectors.
 */
package model.preferences_data_store

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class StoreChosenNetwork(private val context: Context) {
    /**
     * Emits null until setNetwork has stored a value once.
     */
    val chosenNetwork: Flow<String?> =
        context.dataStore.data.map { it[stringPreferencesKey("chosenNetwork")] }

    suspend fun setNetwork(network: String, ) {
        context.dataStore.edit {
            it[stringPreferencesKey("chosenNetwork")] = network
        }
    }

    companion object {
        private val Context.dataStore by preferencesDataStore("chosenNetwork")
    }
}
