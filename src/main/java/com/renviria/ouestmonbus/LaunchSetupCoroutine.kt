/*
 * Runs two DataStore setup steps in order within one suspend call: it awaits the first-launch
 * store's enable before it enables the notification-count store.
 */
package com.renviria.ouestmonbus

import model.preferences_data_store.StoreDisplayNotifCountParam
import model.preferences_data_store.StoreFirstLaunch

class LaunchSetupCoroutine(private val firstLaunchDataStore: StoreFirstLaunch,
                           private val displayNotifCountDataStore: StoreDisplayNotifCountParam) {

    // Enables the first-launch flag, then the notification count setting
    suspend fun run() {
        firstLaunchDataStore.enable()

        displayNotifCountDataStore.enable()
    }
}
