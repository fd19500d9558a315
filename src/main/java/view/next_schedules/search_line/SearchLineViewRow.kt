/*
 * Draws one expandable card for a transit line: a header with the line's image, name, optional
 * service dot and an arrow or spinner, and below it, when expanded, one destination block per path
 * group. Taps are handed to tapAction along with the collapse flag, path list, loading flag,
 * coroutine scope and arrow Animatable, so those holders are the state it shares with the
 * composable. A long press opens a dropdown that adds or removes the line as a favorite. The
 * favorite actions receive the StoreFavoriteLines instance, linesByGroup and the context.
 */
package view.next_schedules.search_line

import android.graphics.Color as AndroidColor
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import coil.decode.SvgDecoder
import coil.request.ImageRequest
import kotlinx.coroutines.launch
import model.DTO.Line
import model.DTO.Path
import model.preferences_data_store.StoreFavoriteLines
import view.lines_map_list.ColorIndicatorDot

@Composable
fun SearchLineViewRow(
    linesByGroup: MutableState<List<List<Line>>>,
    line: Line,
    navController: NavController,
    isLineInService: Boolean?
) {

    // Starts true, so a new row opens collapsed and its first tap loads its paths. It is saveable,
    // so the expanded state survives configuration changes.
    val isCollapsed = rememberSaveable { mutableStateOf(true) }

    // Holds the arrow angle as a saveable value, so a configuration change can restore it; the
    // Animatable below only starts from it.
    val currentRotation = rememberSaveable { mutableStateOf(0f) }

    // Plain remember, so after recreation this Animatable is rebuilt from the saved angle rather
    // than kept.
    val rotation = remember { Animatable(currentRotation.value) }

    val coroutineScope = rememberCoroutineScope()

    // Saveable, so loaded paths survive recreation; each inner list becomes one destination block
    // when expanded.
    val paths = rememberSaveable { mutableStateOf<List<List<Path>>>(listOf()) }

    // Not saveable, so after recreation the spinner is gone even if a load was running.
    val isLoading = remember { mutableStateOf(false) }

    // Drives the dropdown's expanded flag; the long press sets it and dismissal clears it.
    val menuShown = remember { mutableStateOf(false) }

    val context = LocalContext.current

    // A new store object is built on every recomposition, keyed by the line id as a string.
    val storeFavLines = StoreFavoriteLines(context, line.id.toString())

    // Starts at false, so until the flow first emits, the menu offers adding rather than removing.
    val isFavorite = storeFavLines.isFavorite().collectAsState(initial = false)

    val isLight = !isSystemInDarkTheme()

    // Keyed on Unit, so this runs once each time the row enters composition, not on later
    // recompositions.
    LaunchedEffect(key1 = Unit) {
        // Spins only for a row restored expanded whose saved angle is still 0. For example,
        // expanded with angle 0 means spin, while collapsed means no spin.
        if (!isCollapsed.value && currentRotation.value == 0f) {
            coroutineScope.launch {
                spinRotation(rotation)
            }
        }
    }

    // Stacks two backgrounds: an opaque dark base in dark theme (transparent in light), then the
    // line colour at 20% alpha. parseColor throws on a malformed colorHex.
    Column(
        modifier = Modifier
            .padding(horizontal = 15.dp)
            .padding(vertical = 5.dp)
            .background(
                color = if (isLight) Color.Transparent else Color(0xFF18191A),
                shape = RoundedCornerShape(10.dp)
            )
            .background(
                color = Color(AndroidColor.parseColor(line.colorHex)).copy(alpha = 0.2f),
                shape = RoundedCornerShape(10.dp)
            )
    ) {

        Row(
            modifier = Modifier
                .height(45.dp)
                .fillMaxWidth()
                .pointerInput(Unit) {
                    // Because onDoubleTap is set, Compose delays onTap until the double-tap
                    // timeout passes, so a single tap responds slightly late.
                    detectTapGestures(
                        onDoubleTap = {
                            doubleTapAction()
                        },
                        onLongPress = {
                            longPressAction(menuShown)
                        },
                        onPress = {
                            pressAction()
                        },
                        onTap = {
                            tapAction(
                                isCollapsed,
                                paths,
                                isLoading,
                                line,
                                coroutineScope,
                                rotation
                            )
                        }
                    )
                },
            verticalAlignment = Alignment.Top
        ) {
            // SpaceBetween pushes the image and name group to the start and the status and arrow
            // group to the end.
            Row(
                modifier = Modifier
                    .padding(horizontal = 15.dp)
                    .fillMaxWidth()
                    .align(Alignment.CenterVertically),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Row(verticalAlignment = Alignment.Top) {
                    AsyncImage(
                        model = ImageRequest.Builder(context)
                            .data(line.imageUrl)
                            .decoderFactory(SvgDecoder.Factory())
                            .build(),
                        contentDescription = null,
                        modifier = Modifier
                            .size(40.dp)
                    )
                    Spacer(Modifier.width(15.dp))
                    Text(
                        text = line.name,
                        modifier = Modifier.align(Alignment.CenterVertically),
                        color = if (isLight) Color.Black else Color.White,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                Row(
                    modifier = Modifier
                        .align(Alignment.CenterVertically),
                    verticalAlignment = Alignment.Top
                ) {
                    // A null status draws no dot, but the spacer after it is still drawn, so the
                    // arrow keeps its offset.
                    isLineInService?.let {
                        ColorIndicatorDot(
                            if (it) Color.Green else Color.Red,
                            15.dp,
                            Modifier.align(Alignment.CenterVertically)
                        )
                    }
                    Spacer(modifier = Modifier.width(15.dp))
                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterVertically),
                        contentAlignment = Alignment.Center
                    ) {
                        // A 30dp translucent grey circle drawn first, so the spinner or arrow sits
                        // centred on top of it.
                        Box(
                            modifier = Modifier
                                .size(30.dp)
                                .clip(CircleShape)
                                .background(Color.Gray.copy(0.2f))
                                .align(Alignment.Center)
                        )
                        // The spinner replaces the arrow while loading, so the arrow's angle is
                        // hidden until loading ends.
                        if (isLoading.value) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(20.dp),
                            )
                        } else {
                            // Reads rotation.value during composition, so every animation frame
                            // recomposes this icon.
                            Icon(
                                imageVector = Icons.Rounded.ArrowForward,
                                contentDescription = null,
                                modifier = Modifier
                                    .rotate(rotation.value),
                                tint = if (isLight) Color.Black else Color.White
                            )
                        }
                    }
                }
            }
        }
        // The expanded block has square top corners and rounded bottom ones, so it joins the
        // header's tinted card.
        if (!isCollapsed.value) {
            Column(
                modifier = Modifier
                    .background(
                        color = Color(AndroidColor.parseColor(line.colorHex)).copy(alpha = 0.2f),
                        shape = RoundedCornerShape(
                            topStart = 0.dp, topEnd = 0.dp, bottomEnd = 10.dp, bottomStart = 10.dp
                        )
                    )
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp)
                    .padding(top = 15.dp)
            ) {
                // Empty path groups are skipped, so an all-empty list shows an expanded block with
                // only its top padding.
                for (item in paths.value) {
                    if (item.isNotEmpty()) {
                        SearchLineViewDestination(item, line, navController)
                    }
                }
            }
        }

        // Placed inside the Column, so the menu anchors to the card rather than to the tapped
        // point.
        DropdownMenu(
            expanded = menuShown.value,
            onDismissRequest = {
                menuShown.value = false
            },
            modifier = Modifier.background(if (isLight) Color.White else Color(0xFF18191A))
        ) {
            // Compares with true explicitly; any other value, including the initial false, falls
            // to the add branch.
            if (isFavorite.value == true) {
                // Gets the same arguments as the add branch below.
                DropdownMenuItem(
                    onClick = {
                        removeFavoriteAction(
                            coroutineScope,
                            menuShown,
                            storeFavLines,
                            line,
                            linesByGroup,
                            context
                        )
                    }
                ) {
                    // Menu row content for removal, tinted by theme via isLight.
                    removeFavoriteContent(isLight)
                }
            } else {
                DropdownMenuItem(
                    onClick = {
                        addFavoriteAction(
                            coroutineScope,
                            menuShown,
                            storeFavLines,
                            line,
                            linesByGroup,
                            context
                        )
                    }
                ) {
                    // Menu row content for adding, tinted by theme via isLight.
                    addFavoriteContent(isLight)
                }
            }
        }

    }
}
