/*
 * Handles a press on a line's row by expanding or collapsing it, and fetches that line's ordered
 * paths on the first expand. The shared states isLoading, isCollapsed and paths drive the UI, and
 * the rotation animatable turns to 90 when the row is expanded and to 0 when it is collapsed.
 */
package view.next_schedules.search_line

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import model.DTO.Line
import model.DTO.Path
import model.DTO.Paths

class ToggleRowOnPress(
    private val isCollapsed: MutableState<Boolean>,
    private val paths:MutableState<List<List<Path>>>,
    private val isLoading: MutableState<Boolean>,
    private val line: Line,
    private val scope: CoroutineScope,
    private val rotation:Animatable<Float, AnimationVector1D>
):(Offset)->Unit{
    override fun invoke(offset: Offset) {
        // A press while the paths load is ignored, so one load runs and opens the row once.
        if (isLoading.value) return
        // Paths are loaded only the first time the row is expanded
        if(isCollapsed.value && paths.value.isEmpty()) {
            // Set before the request, so presses made while it runs hit the early return.
            isLoading.value = true
            Paths.getOrderedPathsByLine(line.id) {
                paths.value = it.toMutableList()
                isLoading.value = false
                // Flipped only after the paths arrive; if the result is empty, the next expand
                // loads again.
                isCollapsed.value = !isCollapsed.value
                scope.launch {
                    rotation.animateTo(
                        if (isCollapsed.value) 0f else 90f,
                        tween(200, 0, LinearEasing)
                    )
                }
            }
        }else {
            isCollapsed.value = !isCollapsed.value
            // Animates over 200 ms with linear easing to the angle that matches the new state.
            scope.launch {
                rotation.animateTo(
                    if (isCollapsed.value) 0f else 90f,
                    tween(200, 0, LinearEasing)
                )
            }
        }
    }
}
