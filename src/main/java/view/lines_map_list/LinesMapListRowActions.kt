package view.lines_map_list

import android.content.Context
import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.FavoriteBorder
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import kotlinx.coroutines.CoroutineScope
import model.DTO.Line
import model.DTO.Service
import model.preferences_data_store.StoreFavoriteLines
import view.Screens.LinesMapListScreens
import view.next_schedules.search_line.IgnoreOffset
import view.next_schedules.search_line.PressGestureNoOp
import view.next_schedules.search_line.RemoveFavoriteAction
import view.next_schedules.search_line.ShowMenuOnPress
import view.next_schedules.search_line.addFavoriteAction

/**
 * Counts the services of a nest's child lines into servicesOnNest.
 */
fun childLineIdsCallback(servicesOnNest: MutableState<Int>, services: MutableState<List<Service>>): (List<Int>) -> Unit =
    { childLineIds -> servicesOnNest.value = services.value.count { it.lineId in childLineIds } }

fun linesMapListRowDoubleTap(): (Offset) -> Unit = IgnoreOffset

/**
 * PressGestureNoOp() is called inside the lambda, so a new handler is built each time a press
 * fires, and this scope and offset are passed to it unchanged.
 */
fun linesMapListRowPress(): suspend PressGestureScope.(Offset) -> Unit = { PressGestureNoOp()(this, it) }

/**
 * Opens the line's map.
 */
fun linesMapListRowTap(
    clickRowLine: Boolean,
    navController: NavController,
    rowLine: Line,
    searchText: MutableState<String>,
    coroutineScope: CoroutineScope,
    index: Int
): (Offset) -> Unit = {
    navController.navigate(LinesMapListScreens.LineMap.withArgs(rowLine.id.toString()))
}

fun linesMapListRowLongPress(menuShown: MutableState<Boolean>): (Offset) -> Unit = ShowMenuOnPress(menuShown)

// This tab shows all lines, not only the active ones.
fun favoriteOnClick(
    coroutineScope: CoroutineScope,
    menuShown: MutableState<Boolean>,
    favoriteLine: StoreFavoriteLines,
    rowLine: Line,
    linesByGroup: MutableState<List<List<Line>>>,
    context: Context
): () -> Unit = RemoveFavoriteAction(coroutineScope, menuShown, favoriteLine, rowLine, linesByGroup, context, false)

/**
 * The line is reloaded into the "Favoris" section once it is stored.
 */
fun notFavoriteOnClick(
    coroutineScope: CoroutineScope,
    menuShown: MutableState<Boolean>,
    favoriteLine: StoreFavoriteLines,
    rowLine: Line,
    linesByGroup: MutableState<List<List<Line>>>,
    context: Context
): () -> Unit = {
    addFavoriteAction(coroutineScope, menuShown, favoriteLine, rowLine, linesByGroup, context, false)
}

/**
 * The composables run inside the caller's RowScope, so the icon, spacer and label are laid out
 * side by side in the menu item.
 */
fun favoriteContent(isLightTheme: Boolean): @Composable RowScope.() -> Unit = {
    FavoriteMenuItem(Icons.Rounded.Favorite, "Retirer des favoris", isLightTheme)
}

fun notFavoriteContent(isLightTheme: Boolean): @Composable RowScope.() -> Unit = {
    FavoriteMenuItem(Icons.Rounded.FavoriteBorder, "Ajouter aux favoris", isLightTheme)
}

/**
 * Shared by both menu contents, which differ only in icon and label. The heart is always red,
 * while the text colour follows the theme.
 */
@Composable
private fun FavoriteMenuItem(icon: ImageVector, label: String, isLightTheme: Boolean) {
    Icon(icon, contentDescription = null, tint = Color.Red)
    Spacer(modifier = Modifier.width(10.dp))
    Text(label, color = if (isLightTheme) Color.Black else Color.White)
}
