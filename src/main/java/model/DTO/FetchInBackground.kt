/*
 * Starts load in a coroutine on the app-wide IO scope and sends its outcome to the main thread:
 * the value goes to callback, or an error message goes to onFailure. Nothing is returned to the
 * caller, so every result arrives only through these callbacks.
 */
package model.DTO

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Never cancelled: a fetch started by a screen finishes even after the screen is gone.
private val backgroundScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

/**
 * Runs load on an IO thread and returns at once; callback then gets its result on the main thread.
 * When load throws, the error is printed and only onFailure runs (on the main thread), so a screen
 * that polls keeps what it last showed.
 */
internal fun <T> fetchInBackground(
    load: suspend () -> T,
    callback: (T) -> Unit,
    onFailure: ((String) -> Unit)? = null
) {
    backgroundScope.launch {
        val result = try {
            load()
        } catch (e: Exception) {
            println(e.localizedMessage)
            if (onFailure != null) {
                // The message falls back to toString when localizedMessage is null.
                withContext(Dispatchers.Main) { onFailure(e.localizedMessage ?: e.toString()) }
            }
            return@launch
        }
        withContext(Dispatchers.Main) { callback(result) }
    }
}
