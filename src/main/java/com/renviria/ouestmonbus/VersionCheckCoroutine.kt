/*
 * Marks version 3.8 as checked in the store, then removes the mark for 3.5.
 */
package com.renviria.ouestmonbus

import model.preferences_data_store.StoreVersionCheck

class VersionCheckCoroutine(private val versionCheckDataStore: StoreVersionCheck) {

    suspend fun run() {
        versionCheckDataStore.markVersionAsChecked("3.8")
        versionCheckDataStore.unmarkVersionAsChecked("3.5")
    }
}
