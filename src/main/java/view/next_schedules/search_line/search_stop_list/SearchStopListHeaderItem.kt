/*
 * Provides the direction menu entry of the stop list's header: a click action and its content. The
 * click resets the state that the stop list reads. The changed direction restarts the list's
 * loading effect, and the null stops make the list show its spinner until new stops arrive.
 */
package view.next_schedules.search_line.search_stop_list

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.SwapVert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import model.DTO.Station

/**
 * The direction menu's item: switches to the other direction and empties the destinations and the
 * stops, so the stop list loads those of the new direction.
 */
fun searchStopListHeaderItemClick(
    pathDirection: MutableState<String>,
    showMenu: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    destinations: SnapshotStateList<List<String>>,
    stops: MutableState<List<Station>?>
): () -> Unit = {
    pathDirection.value = if (pathDirection.value == "ALLER") "RETOUR" else "ALLER"
    showMenu.value = false
    isLoading.value = true
    destinations.clear()
    stops.value = null
}

/**
 * Returns a composable lambda that has a RowScope receiver, so it can be placed directly as a menu
 * item's content.
 */
fun searchStopListHeaderItemContent(isLight: Boolean): @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Rounded.SwapVert,
        contentDescription = null,
        tint = if (isLight) Color.Black else Color.White
    )
    Spacer(modifier = Modifier.width(10.dp))
    Text(text = "Changer de direction", color = if (isLight) Color.Black else Color.White)
}
