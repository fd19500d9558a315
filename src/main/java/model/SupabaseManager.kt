/*
 * Synchronises the local caches in a fixed order. One request reads every table's remote version,
 * then syncTable handles each table in turn: it compares versions and replaces rows inside a Room
 * transaction. The outcome of each table is collected, and the network is recorded as synced only
 * when none failed. Each table's version is kept in its own DataStore store, and the synced
 * network in another, so the two kinds of state move independently.
 */
package model

import android.content.Context
import com.renviria.ouestmonbus.MainApplication
import io.github.jan.supabase.postgrest.from
import io.github.jan.supabase.postgrest.query.Columns
import kotlinx.coroutines.flow.first
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import model.DTO.AllerDestination
import model.DTO.Destination
import model.DTO.Line
import model.DTO.NextSchedulesDestination
import model.DTO.PathDestination
import model.DTO.RetourDestination
import model.DTO.Vehicle
import model.preferences_data_store.StoreSyncedNetwork
import model.preferences_data_store.store_tables_version.StoreAllerDestinationTableVersion
import model.preferences_data_store.store_tables_version.StoreDestinationTableVersion
import model.preferences_data_store.store_tables_version.StoreLineTableVersion
import model.preferences_data_store.store_tables_version.StoreNextSchedulesDestinationTableVersion
import model.preferences_data_store.store_tables_version.StorePathDestinationTableVersion
import model.preferences_data_store.store_tables_version.StoreRetourDestinationTableVersion
import model.preferences_data_store.store_tables_version.StoreVehicleTableVersion

/**
 * Keeps the seven Room tables in step with the remote tables of the chosen network.
 */
object SupabaseManager {

    /**
     * For each table, downloads the network's rows and replaces the Room rows with them when the
     * remote version differs from the stored one, or when the tables hold another network's rows;
     * then stores the version. updateRefreshLink gets "reload" once the lines were replaced.
     * Returns when every table is done. A table whose download fails (or has no remote version)
     * keeps its rows and version, and is downloaded again at the next sync.
     */
    suspend fun beginSyncDatabaseProcess(network: String, context: Context, updateRefreshLink: (String) -> Unit) {
        // If the version list cannot be read, the sync stops before any table or store is touched.
        val remoteVersions = try {
            // When two rows name the same table, associate keeps the later one.
            MainApplication.gtfsSupabase.from("versions").select(Columns.list("table_name", "version")) {
                filter { eq("network", network) }
            }.decodeList<VersionRow>().associate { it.tableName to it.version }
        } catch (e: Exception) {
            println(e.localizedMessage)
            return
        }
        val syncedNetworkStore = StoreSyncedNetwork(context)
        // When this differs from network, every table is downloaded whatever its stored version.
        val networkChanged = syncedNetworkStore.syncedNetwork.first() != network
        val database = MainApplication.database

        val lineStore = StoreLineTableVersion(context)
        // Lines go first so updateRefreshLink can fire as soon as they are replaced, before the
        // other tables are done.
        val linesResult = syncTable<Line>("lines", network, remoteVersions["lines"], networkChanged,
            lineStore.version.first(), { lineStore.setCurrentVersion(it) }) { rows ->
            database.lineDAO().deleteContent()
            // deleteContent and the insert run in one transaction through syncTable, so a failing
            // insert rolls back the delete. The exception then leaves beginSyncDatabaseProcess,
            // and the later tables are not synced.
            database.lineDAO().insertLines(rows)
        }
        if (linesResult == SyncResult.REPLACED) {
            // Called directly from this coroutine, not posted to another thread.
            updateRefreshLink("reload")
        }

        val destinationStore = StoreDestinationTableVersion(context)
        val destinationsResult = syncTable<Destination>("destinations", network, remoteVersions["destinations"], networkChanged,
            destinationStore.version.first(), { destinationStore.setCurrentVersion(it) }) { rows ->
            database.destinationDAO().deleteContent()
            database.destinationDAO().insertDestinations(rows)
        }

        val allerDestinationStore = StoreAllerDestinationTableVersion(context)
        val allerDestinationsResult = syncTable<AllerDestination>("aller_destinations", network, remoteVersions["aller_destinations"], networkChanged,
            allerDestinationStore.version.first(), { allerDestinationStore.setCurrentVersion(it) }) { rows ->
            database.allerDestinationDAO().deleteContent()
            database.allerDestinationDAO().insertAllerDestinations(rows)
        }

        val retourDestinationStore = StoreRetourDestinationTableVersion(context)
        val retourDestinationsResult = syncTable<RetourDestination>("retour_destinations", network, remoteVersions["retour_destinations"], networkChanged,
            retourDestinationStore.version.first(), { retourDestinationStore.setCurrentVersion(it) }) { rows ->
            database.retourDestinationDAO().deleteContent()
            database.retourDestinationDAO().insertRetourDestinations(rows)
        }

        val pathDestinationStore = StorePathDestinationTableVersion(context)
        val pathDestinationsResult = syncTable<PathDestination>("path_destinations", network, remoteVersions["path_destinations"], networkChanged,
            pathDestinationStore.version.first(), { pathDestinationStore.setCurrentVersion(it) }) { rows ->
            database.pathDestinationDAO().deleteContent()
            database.pathDestinationDAO().insertPathDestinations(rows)
        }

        val nextSchedulesDestinationStore = StoreNextSchedulesDestinationTableVersion(context)
        val nextSchedulesDestinationsResult = syncTable<NextSchedulesDestination>("next_schedules_destinations", network, remoteVersions["next_schedules_destinations"], networkChanged,
            nextSchedulesDestinationStore.version.first(), { nextSchedulesDestinationStore.setCurrentVersion(it) }) { rows ->
            database.nextSchedulesDestinationDAO().deleteContent()
            database.nextSchedulesDestinationDAO().insertNextSchedulesDestinations(rows)
        }

        val vehicleStore = StoreVehicleTableVersion(context)
        val vehiclesResult = syncTable<Vehicle>("vehicles", network, remoteVersions["vehicles"], networkChanged,
            vehicleStore.version.first(), { vehicleStore.setCurrentVersion(it) }) { rows ->
            database.vehicleDAO().deleteContent()
            database.vehicleDAO().insertVehicles(rows)
        }

        // Until every table holds this network's rows, the next sync treats the network as
        // changed and downloads every table again.
        val results = listOf(linesResult, destinationsResult, allerDestinationsResult, retourDestinationsResult,
            pathDestinationsResult, nextSchedulesDestinationsResult, vehiclesResult)
        // For example, if lines are REPLACED and vehicles FAILED, the stored network stays the old
        // one. At the next sync networkChanged is true, so lines download again.
        if (results.none { it == SyncResult.FAILED }) {
            syncedNetworkStore.setSyncedNetwork(network)
        }
    }

    /**
     * UP_TO_DATE means nothing was downloaded; REPLACED means the Room rows and the version were
     * swapped; FAILED means rows and version were left as they were.
     */
    private enum class SyncResult { UP_TO_DATE, REPLACED, FAILED }

    /**
     * Downloads table's rows of network and hands them to replace, which runs in one Room
     * transaction, then stores remoteVersion with setVersion.
     */
    private suspend inline fun <reified T : Any> syncTable(
        table: String,
        network: String,
        remoteVersion: String?,
        networkChanged: Boolean,
        storedVersion: String?,
        setVersion: suspend (String) -> Unit,
        crossinline replace: (List<T>) -> Unit
    ): SyncResult {
        // A table absent from versions never counts as synced, so the network is not recorded
        // either.
        if (remoteVersion == null) {
            return SyncResult.FAILED
        }
        // For example, stored "12" and remote "12" on the same network return here with no
        // request; after a network change, the same versions still download.
        if (!networkChanged && remoteVersion == storedVersion) {
            return SyncResult.UP_TO_DATE
        }
        val rows = try {
            // decodeList<T> needs T's serializer, which is why syncTable is inline with a reified
            // T.
            MainApplication.gtfsSupabase.from(table).select {
                filter { eq("network", network) }
            }.decodeList<T>()
        } catch (e: Exception) {
            // Room and the stored version stay untouched.
            println(e.localizedMessage)
            return SyncResult.FAILED
        }
        // replace is crossinline because it is called inside this Runnable, which is another
        // function body.
        MainApplication.database.runInTransaction(Runnable { replace(rows) })
        // The version is stored only after the transaction commits. If the process stops in
        // between, the versions still differ next time and the table is downloaded again.
        setVersion(remoteVersion)
        return SyncResult.REPLACED
    }

    /**
     * Only table_name and version are selected, matching this class's fields.
     */
    @Serializable
    private class VersionRow(
        @SerialName("table_name") val tableName: String,
        val version: String
    )
}
