package com.renviria.ouestmonbus

import androidx.compose.runtime.MutableState

/**
 * Passed to the database sync as a plain (String) -> Unit callback.
 */
class RefreshLinesCallback(private val refreshLinesAction: MutableState<String>): (String) -> Unit {

    override fun invoke(action: String) {
        // the value passed back by the database sync becomes the new state of refreshLinesAction
        refreshLinesAction.value = action
    }
}
