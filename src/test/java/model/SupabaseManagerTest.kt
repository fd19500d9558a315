/*
 * Checks when the sync downloads the seven tables into Room and stores their versions. The sync
 * helper's callback records every value in reloads, so the list shows how many syncs reported a
 * reload. renameTramA and newLinesVersion change the served seed. Because changeSeedRows starts
 * again from the seed file, a rename in lines and a bump in versions both stay in effect until the
 * next reset. versions reads the seven version stores in a fixed order, with lines first.
 */
package model

import com.renviria.ouestmonbus.AppTestSupport
import com.renviria.ouestmonbus.MainApplication
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import model.DTO.Lines
import model.preferences_data_store.store_tables_version.StoreAllerDestinationTableVersion
import model.preferences_data_store.store_tables_version.StoreDestinationTableVersion
import model.preferences_data_store.store_tables_version.StoreLineTableVersion
import model.preferences_data_store.store_tables_version.StoreNextSchedulesDestinationTableVersion
import model.preferences_data_store.store_tables_version.StorePathDestinationTableVersion
import model.preferences_data_store.store_tables_version.StoreRetourDestinationTableVersion
import model.preferences_data_store.store_tables_version.StoreVehicleTableVersion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.supabase.SupabaseStandIn

// Job 4: the sync of the seven cached tables into Room.
@RunWith(RobolectricTestRunner::class)
class SupabaseManagerTest {
    private val context = AppTestSupport.context
    private val reloads = mutableListOf<String>()
    /**
     * Every seed table carries this version, so a full sync yields seven copies of it.
     */
    private val seedVersion = "2025-01-15.1"

    @Before
    fun setUp() = AppTestSupport.reset("tbm")

    private fun sync(network: String = "tbm") = runBlocking {
        SupabaseManager.beginSyncDatabaseProcess(network, context) { reloads += it }
    }

    /**
     * first() takes the current value of each version flow.
     */
    private fun versions() = runBlocking {
        listOf(StoreLineTableVersion(context).version, StoreDestinationTableVersion(context).version,
            StoreAllerDestinationTableVersion(context).version, StoreRetourDestinationTableVersion(context).version,
            StorePathDestinationTableVersion(context).version, StoreNextSchedulesDestinationTableVersion(context).version,
            StoreVehicleTableVersion(context).version).map { it.first() }
    }

    private fun renameTramA() = AppTestSupport.changeSeedRows("lines", mapOf("id" to "59"), "name", JsonPrimitive("Tram A bis"))

    private fun newLinesVersion() = AppTestSupport.changeSeedRows("versions",
        mapOf("table_name" to "lines", "network" to "tbm"), "version", JsonPrimitive("2"))

    @Test
    fun firstSyncFillsRoomStoresVersionsAndReloads() {
        sync()
        assertEquals("Tram A", Lines.getLine(59).name)
        assertEquals(setOf("tbm"), Lines.getAllLines().map { it.network }.toSet())
        assertNotNull(MainApplication.database.allerDestinationDAO().getAllerDestination(59))
        assertNotNull(MainApplication.database.vehicleDAO().getVehicle("2101"))
        // One version per table, all equal to the seed's.
        assertEquals(List(7) { seedVersion }, versions())
        assertEquals(listOf("reload"), reloads)
    }

    @Test
    fun sameVersionsSkipTheDownload() {
        sync()
        renameTramA()
        sync()
        // The lines version did not change, so the renamed row is not fetched and no second reload
        // is reported.
        assertEquals("Tram A", Lines.getLine(59).name)
        assertEquals(listOf("reload"), reloads)
    }

    @Test
    fun newVersionOrOtherNetworkReplacesRows() {
        sync()
        renameTramA()
        newLinesVersion()
        sync()
        // The bumped lines version brings in the renamed row; only versions()[0], the lines store,
        // becomes "2".
        assertEquals("Tram A bis", Lines.getLine(59).name)
        assertEquals("2", versions()[0])
        assertEquals(listOf("reload", "reload"), reloads)

        sync("star")
        assertEquals(setOf("star"), Lines.getAllLines().map { it.network }.toSet())
        assertNull(MainApplication.database.allerDestinationDAO().getAllerDestination(59))
        assertEquals(List(7) { seedVersion }, versions())
    }

    @Test
    fun failedFetchKeepsRowsAndVersion() {
        sync()
        renameTramA()
        newLinesVersion()
        // With the lines fetch failing, the old row and version stay in place and no reload is
        // added.
        SupabaseStandIn.failTables += "lines"
        sync()
        assertEquals("Tram A", Lines.getLine(59).name)
        assertEquals(seedVersion, versions()[0])
        assertEquals(listOf("reload"), reloads)
    }
}
