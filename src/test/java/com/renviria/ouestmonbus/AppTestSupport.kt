/*
 * Puts the app into a known state before each Robolectric test and gives the tests polling
 * helpers. reset must run before the activity starts: it restarts SupabaseStandIn from its seed
 * tables and clears every preferences DataStore, optionally storing a chosen network afterwards.
 * awaitMain and deleteDestinations wait by repeatedly idling the main looper, because their
 * results arrive through main-thread callbacks or Room writes made by the sync. changeSeedRows
 * alters what SupabaseStandIn serves for one table, and the change lasts until the next reset.
 */
package com.renviria.ouestmonbus

import android.content.Context
import android.os.Looper
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import model.preferences_data_store.StoreChosenNetwork
import org.robolectric.Shadows.shadowOf
import standin.supabase.SupabaseStandIn
import java.io.File
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/** Shared test setup: the Supabase stand-in with its seed data, and empty stores. */
object AppTestSupport {

    /**
     * Class names relative to model.preferences_data_store. reset expects each class to keep its
     * DataStore as a delegated companion property; a missing class or field makes Class.forName or
     * getDeclaredField throw.
     */
    private val stores = listOf(
        "StoreChosenNetwork", "StoreDisplayNotifCountParam", "StoreFavoriteLines", "StoreFavoriteStopsWithLine",
        "StoreFirstLaunch", "StoreSyncedNetwork", "StoreVersionCheck",
        "store_tables_version.StoreLineTableVersion", "store_tables_version.StoreDestinationTableVersion",
        "store_tables_version.StoreAllerDestinationTableVersion", "store_tables_version.StoreRetourDestinationTableVersion",
        "store_tables_version.StorePathDestinationTableVersion", "store_tables_version.StoreNextSchedulesDestinationTableVersion",
        "store_tables_version.StoreVehicleTableVersion"
    )

    /**
     * Fetched on each access, so it is always the application of the test that is running.
     */
    val context: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * Starts the stand-in on the app's port with fresh seed data and empties every store: each
     * DataStore is one instance per process, so values would otherwise carry over between tests.
     * With a network code, that network is stored as chosen.
     */
    fun reset(network: String? = null) = runBlocking {
        // As on a phone: without touch mode the window gives the lines search field focus at start.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        SupabaseStandIn.start()
        SupabaseStandIn.reset()
        // Cleared on its own, so no table fails unless the running test adds it.
        SupabaseStandIn.failTables.clear()
        for (name in stores) {
            // Going through the property delegate returns the same instance the app code reads, so
            // the clear below is seen by the app.
            val store = Class.forName("model.preferences_data_store.$name")
            val delegate = store.getDeclaredField("dataStore\$delegate").apply { isAccessible = true }.get(null)
            val property = Class.forName("${store.name}\$Companion").getDeclaredField("\$\$delegatedProperties")
                .apply { isAccessible = true }.get(null) as Array<*>
            // getValue needs the KProperty; index 0 assumes dataStore is the first delegated
            // property of the companion.
            @Suppress("UNCHECKED_CAST")
            val dataStore = (delegate as ReadOnlyProperty<Context, DataStore<Preferences>>)
                .getValue(context, property[0] as KProperty<*>)
            dataStore.edit { it.clear() }
        }
        // Written after the clearing loop, otherwise it would be wiped.
        if (network != null) StoreChosenNetwork(context).setNetwork(network)
    }

    /**
     * Calls start with a callback and runs the main looper until the callback got a value (the
     * accessors call back on the main thread); fails after 10 s.
     */
    fun <T> awaitMain(start: ((T) -> Unit) -> Unit): T {
        // A list rather than a nullable variable, so a callback that delivers null still counts as
        // arrived. Only the first value is returned; later calls are ignored.
        val results = mutableListOf<T>()
        start { results += it }
        val end = System.currentTimeMillis() + 10_000
        while (results.isEmpty()) {
            check(System.currentTimeMillis() < end) { "No callback within 10 s" }
            // Runs the tasks queued on the main looper, where the callback is delivered; the sleep
            // lets background work progress. That gives roughly a thousand rounds of 10 ms before
            // the check fails.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return results.first()
    }

    /** Empties the stored ALLER destinations, and the RETOUR ones with retour, once the sync has stored them. */
    fun deleteDestinations(retour: Boolean = false) {
        val database = MainApplication.database
        val end = System.currentTimeMillis() + 10_000
        while (database.retourDestinationDAO().getRetourDestination(59) == null) {
            check(System.currentTimeMillis() < end) { "No destinations within 10 s" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        database.allerDestinationDAO().deleteContent()
        if (retour) database.retourDestinationDAO().deleteContent()
    }

    /** Serves table's seed rows with column set to value in the rows matching where (until the next reset). */
    fun changeSeedRows(table: String, where: Map<String, String>, column: String, value: JsonElement) {
        // Reads the seed file rather than the table currently served, so each call replaces
        // earlier changes to the same table instead of stacking on them. The where values are
        // compared with the string content, so "60" matches a numeric 60; a missing key never
        // matches, and an empty map matches every row. `+` replaces the column if present and adds
        // it otherwise.
        val rows = Json.parseToJsonElement(File("stubs/supabase/data/$table.json").readText()).jsonArray
        SupabaseStandIn.setTable(table, JsonArray(rows.map { it.jsonObject }.map { row ->
            if (where.all { (k, v) -> row[k]?.jsonPrimitive?.content == v }) JsonObject(row + (column to value)) else row
        }))
    }
}
