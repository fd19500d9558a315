/*
 * Gathers the gesture and menu actions of a line row in the line search as top-level functions.
 * Most of them wrap a helper object built with fixed arguments: Offset.Zero stands in for the
 * gesture position, which these actions do not use. Adding a favourite is written out in full: it
 * stores the line, then reloads the sections into shared state. The two composables give the
 * contents of the favourite menu items.
 */
package view.next_schedules.search_line

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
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
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import model.DTO.Line
import model.DTO.Lines
import model.DTO.Path
import model.preferences_data_store.StoreFavoriteLines

// The gestures and menu of SearchLineViewRow. Each one runs its action when called.

suspend fun spinRotation(rotation: Animatable<Float, AnimationVector1D>) = RotationToNinety(rotation).run()

/**
 * Only builds IgnoreOffset with Offset.Zero and returns it.
 */
fun doubleTapAction() = IgnoreOffset(Offset.Zero)

/**
 * menuShown is the shared flag of the row's menu, handed to ShowMenuOnPress.
 */
fun longPressAction(menuShown: MutableState<Boolean>) = ShowMenuOnPress(menuShown)(Offset.Zero)

/**
 * The receiver is the press-gesture scope of the caller's tap detector, passed on explicitly
 * together with Offset.Zero.
 */
suspend fun PressGestureScope.pressAction() = PressGestureNoOp()(this, Offset.Zero)

/**
 * The row's collapsed state, its loaded paths, its loading flag and the arrow's rotation are all
 * passed by reference, so ToggleRowOnPress can update the row that owns them.
 */
fun tapAction(
    isCollapsed: MutableState<Boolean>,
    paths: MutableState<List<List<Path>>>,
    isLoading: MutableState<Boolean>,
    line: Line,
    scope: CoroutineScope,
    rotation: Animatable<Float, AnimationVector1D>
) = ToggleRowOnPress(isCollapsed, paths, isLoading, line, scope, rotation)(Offset.Zero)

fun removeFavoriteAction(
    scope: CoroutineScope,
    menuShown: MutableState<Boolean>,
    storeFavLines: StoreFavoriteLines,
    line: Line,
    linesByGroup: MutableState<List<List<Line>>>,
    context: Context
) = RemoveFavoriteAction(scope, menuShown, storeFavLines, line, linesByGroup, context)()

/**
 * Adds the line to the favourites, then rebuilds the sections so it shows under "Favoris".
 */
fun addFavoriteAction(
    scope: CoroutineScope,
    menuShown: MutableState<Boolean>,
    storeFavLines: StoreFavoriteLines,
    line: Line,
    linesByGroup: MutableState<List<List<Line>>>,
    context: Context,
    activeLinesOnly: Boolean = true
) {
    // The coroutine first stores the line's id as a string. Only after addToFavorites returns does
    // it rebuild the sections, so the rebuilt list already contains the new favourite.
    scope.launch {
        storeFavLines.addToFavorites(line.id.toString())
        linesByGroup.value = Lines.getAllLinesBySection(context, activeLinesOnly)
    }
    // The menu closes straight away, before the launched coroutine has finished storing.
    menuShown.value = false
}

/**
 * The RowScope receiver means this can only be called inside a row scope, such as a menu item's
 * content. The outlined heart marks removal.
 */
@Composable
fun RowScope.removeFavoriteContent(isLight: Boolean) {
    Icon(
        imageVector = Icons.Rounded.FavoriteBorder,
        contentDescription = null,
        tint = if (isLight) Color.Black else Color.White
    )
    Spacer(modifier = Modifier.width(10.dp))
    Text(text = "Retirer des favoris", color = if (isLight) Color.Black else Color.White)
}

/**
 * The filled heart is red in light mode and pink in dark mode, while the label follows the normal
 * text colours.
 */
@Composable
fun RowScope.addFavoriteContent(isLight: Boolean) {
    Icon(
        imageVector = Icons.Rounded.Favorite,
        contentDescription = null,
        tint = if (isLight) Color.Red else Color(0xFFFF6696)
    )
    Spacer(modifier = Modifier.width(10.dp))
    Text(text = "Ajouter aux favoris", color = if (isLight) Color.Black else Color.White)
}
