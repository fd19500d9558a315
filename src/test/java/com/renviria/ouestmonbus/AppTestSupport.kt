package com.renviria.ouestmonbus

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import model.preferences_data_store.StoreChosenNetwork
import standin.supabase.SupabaseStandIn
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/** Shared test setup: the Supabase stand-in with its seed data, and empty stores. */
object AppTestSupport {

    private val stores = listOf(
        "StoreChosenNetwork", "StoreDisplayNotifCountParam", "StoreFavoriteLines", "StoreFavoriteStopsWithLine",
        "StoreFirstLaunch", "StoreSyncedNetwork", "StoreVersionCheck",
        "store_tables_version.StoreLineTableVersion", "store_tables_version.StoreDestinationTableVersion",
        "store_tables_version.StoreAllerDestinationTableVersion", "store_tables_version.StoreRetourDestinationTableVersion",
        "store_tables_version.StorePathDestinationTableVersion", "store_tables_version.StoreNextSchedulesDestinationTableVersion",
        "store_tables_version.StoreVehicleTableVersion"
    )

    val context: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * Starts the stand-in on the app's port with fresh seed data and empties every store: each
     * DataStore is one instance per process, so values would otherwise carry over between tests.
     * With a network code, that network is stored as chosen.
     */
    fun reset(network: String? = null) = runBlocking {
        SupabaseStandIn.start()
        SupabaseStandIn.reset()
        SupabaseStandIn.failTables.clear()
        for (name in stores) {
            val store = Class.forName("model.preferences_data_store.$name")
            val delegate = store.getDeclaredField("dataStore\$delegate").apply { isAccessible = true }.get(null)
            val property = Class.forName("${store.name}\$Companion").getDeclaredField("\$\$delegatedProperties")
                .apply { isAccessible = true }.get(null) as Array<*>
            @Suppress("UNCHECKED_CAST")
            val dataStore = (delegate as ReadOnlyProperty<Context, DataStore<Preferences>>)
                .getValue(context, property[0] as KProperty<*>)
            dataStore.edit { it.clear() }
        }
        if (network != null) StoreChosenNetwork(context).setNetwork(network)
    }
}
