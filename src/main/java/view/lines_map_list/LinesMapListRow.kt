/*
 * Draws one card for a transit line in a list. The card shows the line's icon and name, a red or
 * green dot with a count of vehicles in service, an optional notification badge and a forward
 * arrow, all tinted with the line's own colour. The count is the number of shared services whose
 * lineId matches the row. Nest lines are the exception: their count is kept in servicesOnNest,
 * which a launched effect hands to Lines.getChildLineIds through childLineIdsCallback. Gestures go
 * to handler factories, and a long press opens a menu that offers either the favourite or the
 * not-favourite action. Two preference flows, read through StoreFavoriteLines and
 * StoreDisplayNotifCountParam, decide which menu item and badge appear.
 */
package view.lines_map_list

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import coil.decode.SvgDecoder
import coil.request.ImageRequest
import model.DTO.Line
import model.DTO.Lines
import model.DTO.Service
import model.preferences_data_store.StoreDisplayNotifCountParam
import model.preferences_data_store.StoreFavoriteLines

@Composable
fun LinesMapListRow(
    rowLine: Line,
    linesByGroup: MutableState<List<List<Line>>>,
    navController: NavController,
    services: MutableState<List<Service>>,
    isLoading: MutableState<Boolean>,
    programmedMessagesCount: Int,
    clickRowLine: Boolean,
    index: Int = 0,
    searchText: MutableState<String> = mutableStateOf(""),
) {
    // This is recomputed on every recomposition from the current services list, so a new services
    // value changes the count for non-nest rows with no extra effect. For a nest row this list is
    // filtered but not displayed.
    val servicesOnLine = services.value.filter {
        it.lineId == rowLine.id
    }
    // It is remembered so that a value written from the getChildLineIds callback survives
    // recompositions. It starts at 0, so a nest row shows the red "Aucun véhicule" state until
    // something writes a new count.
    var servicesOnNest = remember { mutableStateOf(0) }
    val servicesCount = servicesOnLine.size
    // The long-press handler receives this state to open the menu, and onDismissRequest sets it
    // back to false. Its value is passed straight into the DropdownMenu's expanded flag.
    val menuShown = remember { mutableStateOf(false) }
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val lineId = rowLine.id.toString()
    val favoriteLine = StoreFavoriteLines(context, lineId)
    val displayNotifCountParam = StoreDisplayNotifCountParam(context)
    // Both flows start as false until their store emits. Until then the menu offers the
    // not-favourite item and the notification badge stays hidden.
    val isFavorite = favoriteLine.isFavorite().collectAsState(initial = false)
    val isNotifEnabled = displayNotifCountParam.isEnabled.collectAsState(initial = false)
    // True when the system is not in dark mode; every "if (isLightTheme)" below picks black content
    // on a transparent background for that case and white content on 0xFF18191A otherwise.
    val isLightTheme = !isSystemInDarkTheme()
    // This opaque layer sits under the 20% line-colour layer added in the Row modifier. In dark
    // mode the tint is therefore blended over 0xFF18191A rather than over whatever lies behind the
    // list.
    val finalBackgroundColor =
        if (isLightTheme) Color.Transparent else Color(0xFF18191A)

    // Keyed on the loading flag, the row's line (a list row is reused for another line) and the
    // services, so a nest's count follows each refresh; rows that are not nests skip it.
    LaunchedEffect(isLoading.value, rowLine, services.value) {
        if(rowLine.isNest) {
            // The callback gets both the nest's count holder and the full services state, which is
            // where the nest figure is computed from.
            Lines.getChildLineIds(rowLine.id, childLineIdsCallback(servicesOnNest, services))
        }
    }

    // The two background modifiers stack, each clipped to a 10dp rounded shape: the theme colour
    // first, then the line colour at alpha 0.2. android.graphics.Color.parseColor throws
    // IllegalArgumentException when colorHex is not a colour string it recognises, such as
    // "#RRGGBB" or "#AARRGGBB".
    Row(
        modifier = Modifier
            .padding(horizontal = 15.dp, vertical = 5.dp)
            .background(finalBackgroundColor, shape = RoundedCornerShape(10.dp))
            .background(
                Color(
                    android.graphics.Color.parseColor(rowLine.colorHex)
                ).copy(
                    alpha = 0.2f
                ), shape = RoundedCornerShape(10.dp)
            )
            .fillMaxWidth()
            .pointerInput(Unit) {
                // Each gesture callback comes from a factory function. The tap factory receives
                // the row's line, its index, the search text and the scope, and the long-press
                // factory receives only menuShown.
                detectTapGestures(
                    onDoubleTap = linesMapListRowDoubleTap(),
                    onPress = linesMapListRowPress(),
                    onTap = linesMapListRowTap(clickRowLine, navController, rowLine, searchText, coroutineScope, index),
                    onLongPress = linesMapListRowLongPress(menuShown)
                )
            }
        ,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Row(
            modifier = Modifier.padding(start = 15.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            val requestLink = rowLine.imageUrl
            // The SVG decoder factory lets the line icon at imageUrl be an SVG document.
            val request = ImageRequest.Builder(LocalContext.current)
                .data(requestLink)
                .decoderFactory(SvgDecoder.Factory())
                .build()
            // There is no content description, so accessibility services announce only the line
            // name from the Text beside it.
            AsyncImage(
                model = request,
                contentDescription = null,
                modifier = Modifier
                    .size(70.dp)
                    .padding(vertical = 4.dp)
            )
            Column(
                modifier = Modifier.align(Alignment.CenterVertically),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = rowLine.name,
                    Modifier.padding(horizontal = 10.dp),
                    color = if (isLightTheme) Color.Black else Color.White,
                    fontSize = 23.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(4.dp))

                Row(
                    modifier = Modifier.padding(horizontal = 10.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // While loading, a single italic placeholder replaces both the dot and the
                    // count text.
                    if(isLoading.value) {
                        Text(
                            text = "Chargement en cours...",
                            color = Color.Gray,
                            fontStyle = FontStyle.Italic
                        )
                    } else {
                        // The same count expression chooses the colour here and the wording below.
                        // For example, a nest with servicesOnNest = 3 gets a green dot and "3
                        // véhicules en service", while an ordinary line with no matching services
                        // gets a red dot and "Aucun véhicule en service".
                        ColorIndicatorDot(
                            if((if(rowLine.isNest) servicesOnNest.value else servicesCount) == 0) Color.Red else Color.Green,
                            10.dp,
                            Modifier.align(Alignment.CenterVertically)
                        )
                        Spacer(modifier = Modifier.width(5.dp))
                        Text(
                            text = when (if(rowLine.isNest) servicesOnNest.value else servicesCount) {
                                0 -> "Aucun véhicule en service"
                                1 -> "1 véhicule en service"
                                else -> "${if(rowLine.isNest) servicesOnNest.value else servicesCount} véhicules en service"
                            },
                            color = if (isLightTheme) Color.Black else Color.White,
                        )
                    }
                }

            }
        }
        Row(
            modifier = Modifier.fillMaxHeight().align(Alignment.CenterVertically),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The badge needs both a positive programmed-message count and the display preference
            // set to true. A count of 0 hides it whatever the preference says.
            if(programmedMessagesCount > 0) {
                if(isNotifEnabled.value == true) {
                    Column(
                        modifier = Modifier.fillMaxHeight(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        NotificationCountBadge(programmedMessagesCount)
                    }
                }
            }

            // The arrow column is always drawn. Its end padding of 15dp mirrors the 15dp start
            // padding of the left-hand content.
            Column(
                modifier = Modifier.fillMaxHeight().padding(start = 10.dp, end = 15.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Icon(
                    imageVector = Icons.Rounded.ArrowForward,
                    contentDescription = null,
                    tint = if (isLightTheme) Color.Black else Color.White
                )
            }
        }

        // The menu is declared inside the card's Row, so it opens anchored to this card. In dark
        // mode its background matches the card's base colour.
        DropdownMenu(
            expanded = menuShown.value,
            onDismissRequest = {
                menuShown.value = false
            },
            modifier = Modifier.background(if (isLightTheme) Color.White else Color(0xFF18191A))
        ) {
            // Only one item is shown at a time, chosen from the current favourite flag. Both click
            // factories receive the same scope, menu state, store, line, grouped lines and
            // context, so either one can close the menu and act on the groups.
            if(isFavorite.value) {
                DropdownMenuItem(
                    onClick = favoriteOnClick(
                        coroutineScope,
                        menuShown,
                        favoriteLine,
                        rowLine,
                        linesByGroup,
                        context,
                    ),
                    content = favoriteContent(
                        isLightTheme
                    )
                )
            } else {
                DropdownMenuItem(
                    onClick = notFavoriteOnClick(
                        coroutineScope,
                        menuShown,
                        favoriteLine,
                        rowLine,
                        linesByGroup,
                        context,
                        ),
                    content = notFavoriteContent(
                        isLightTheme
                    )
                )
            }
        }
    }
}
