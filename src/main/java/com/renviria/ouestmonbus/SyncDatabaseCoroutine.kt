/*
 * Wraps one call to SupabaseManager.beginSyncDatabaseProcess for a network name and passes it a
 * RefreshLinesCallback.
 */
package com.renviria.ouestmonbus

import android.content.Context

import androidx.compose.runtime.MutableState

import model.SupabaseManager

class SyncDatabaseCoroutine(private val returnedNetwork: String,
                            private val context: Context,
                            private val refreshLinesAction: MutableState<String>) {

    suspend fun run() {
        // The callback writes each string it receives directly into the shared refreshLinesAction
        // state.
        SupabaseManager.beginSyncDatabaseProcess(
            returnedNetwork,
            context,
            RefreshLinesCallback(
                refreshLinesAction = refreshLinesAction
            )
        )
    }
}
