/*
 * Removes a line from the stored favorites, then reloads the sectioned line list into shared state
 * and closes the menu.
 */
package view.next_schedules.search_line

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import model.DTO.Line
import model.DTO.Lines
import model.preferences_data_store.StoreFavoriteLines

class RemoveFavoriteAction(
    private val scope: CoroutineScope,
    private val menuShown: MutableState<Boolean>,
    private val storeFavLines: StoreFavoriteLines,
    private val line: Line,
    private val linesByGroup:MutableState<List<List<Line>>>,
    private val context : Context,
    private val activeLinesOnly: Boolean = true
):()->Unit{
    override fun invoke() {
        scope.launch {
            storeFavLines.removeFromFavorites(line.id.toString())
            // Runs after the removal call returns, so the reloaded groups reflect it.
            linesByGroup.value =
                Lines.getAllLinesBySection(context, activeLinesOnly).toMutableList()

        }
        // Runs right away, since launch does not wait for the coroutine.
        menuShown.value=false

    }
}
