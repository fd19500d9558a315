/*
 * Runs the startup sequence for the chosen transit network. It reads the stored network once, then
 * either raises the splash screen or publishes the network and syncs the database on the IO
 * dispatcher, and then checks the version mark. The Compose states passed in are written here for
 * the UI, and the sync writes refreshLinesAction through its callback.
 */
package com.renviria.ouestmonbus

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.firstOrNull

import model.preferences_data_store.StoreChosenNetwork
import model.preferences_data_store.StoreVersionCheck

class NetworkStartupCoroutine(private val chosenNetworkDataStore: StoreChosenNetwork,
                              private val versionCheckDataStore: StoreVersionCheck,
                              private val network: MutableState<String>,
                              private val context: Context,
                              private val refreshLinesAction: MutableState<String>,
                              private val showSplashScreen: MutableState<Boolean>,
                              private val scope: CoroutineScope) {

    suspend fun run() {
        // firstOrNull reads only the current stored value and stops collecting, so null means
        // either the flow emitted nothing or its first value was null.
        val returnedNetwork = chosenNetworkDataStore.chosenNetwork.firstOrNull()

        // If no network is stored in DataStore -> show the splash screen
        if (returnedNetwork == null) {
            showSplashScreen.value = true
        }
        else {
            network.value = returnedNetwork
            // withContext suspends run until the sync finishes, so the version check below waits
            // for it.
            withContext(Dispatchers.IO) {
                // the database sync runs on a background thread
                SyncDatabaseCoroutine(
                    returnedNetwork = returnedNetwork,
                    context = context,
                    refreshLinesAction = refreshLinesAction
                ).run()
            }
        }

        // If version 3.8 is marked as false in versionCheckDataStore -> show the splash screen and update the version marks
        val versionIsChecked = versionCheckDataStore.versionIsChecked("3.8").firstOrNull()
        // A null result is not false, so a missing mark skips this branch.
        if (versionIsChecked == false) {
            showSplashScreen.value = true
            // The launch is not awaited, so run can return before the version marks are written.
            scope.launch {
                VersionCheckCoroutine(versionCheckDataStore = versionCheckDataStore).run()
            }
        }
    }
}
