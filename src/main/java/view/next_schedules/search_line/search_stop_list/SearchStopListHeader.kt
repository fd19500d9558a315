/*
 * Draws the header card for a line's stop list, with the line's SVG image and name above a
 * tappable box that lists destinations and opens a direction dropdown. The box shows either the
 * caller's destinations, which are pairs of strings, or a de-duplicated list of path destination
 * names that is rebuilt each time the loading flag changes. A spinner shows while neither list has
 * content. Tapping the box sets showMenu, which expands the DropdownMenu. Its one item gets a
 * click handler from searchStopListHeaderItemClick, which receives the same pathDirectionState,
 * showMenu, isLoading, destinations and stops holders that this header reads. Everything is tinted
 * with the line's colour at 20% opacity, over a near-black base in dark mode.
 */
package view.next_schedules.search_line.search_stop_list

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.decode.SvgDecoder
import coil.request.ImageRequest
import model.DTO.Line
import model.DTO.Path
import model.DTO.Station

/**
 * While line is null the name is blank, the image request has null data and both line tints are
 * transparent. Each inner list in destinations is read with first() and last(), so it needs at
 * least one element, and a one-element list shows its only string twice. With the default,
 * destinations is empty, so the box falls back to the names built from paths.
 */
@Composable
fun SearchStopListHeader(
    line: Line?,
    paths: List<Path>,
    destinations: SnapshotStateList<List<String>> = mutableStateListOf(),
    pathDirectionState: MutableState<String>,
    isLoading: MutableState<Boolean>,
    stops: MutableState<List<Station>?>
) {

    // Compose state, so the names the effect below adds show. Repeated destination names are
    // dropped, and the order they were first added is kept.
    val destinationList = remember { mutableStateListOf<String>() }
    // Only the clickable row sets this to true, and dismissing the menu sets it back to false. It
    // is also handed to the item's click handler.
    val showMenu = remember { mutableStateOf(false) }
    // Read on each composition and used for every light or dark colour choice below.
    val isDarkMode = isSystemInDarkTheme()

    // Keyed on the loading flag, so the list is rebuilt from paths every time loading starts or
    // finishes. It keeps the last-built contents while paths changes without the flag flipping.
    LaunchedEffect(key1 = isLoading.value) {
        // Clearing first stops names from an earlier set of paths from lingering. For example,
        // paths whose destinations are A, B, A give the list [A, B].
        destinationList.clear()
        paths.forEach {
            if (it.destinationName !in destinationList) destinationList.add(it.destinationName)
        }
    }


    // Two backgrounds are stacked in the same shape. In dark mode the first paints a near-black
    // base, and the second lays the line colour at alpha 0.2 over it, so in light mode only the
    // tint shows. Android's parseColor throws IllegalArgumentException for a colour string it
    // cannot parse.
    Column(
        modifier = Modifier
            .padding(horizontal = 15.dp)
            .background(
                if (isDarkMode.not()) Color.Transparent else Color(0xff18191A),
                RoundedCornerShape(10.dp)
            )
            .background(
                if (line == null) Color.Transparent else Color(android.graphics.Color.parseColor(line.colorHex)).copy(alpha = 0.2f),
                RoundedCornerShape(10.dp)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // ImageRequest.Builder needs a Context, and this reads it from the composition.
            val context = LocalContext.current


            // The SvgDecoder factory lets Coil decode SVG line images. A null contentDescription
            // marks the image as decorative for accessibility.
            AsyncImage(
                model = ImageRequest
                    .Builder(context)
                    .data(line?.imageUrl)
                    .decoderFactory(SvgDecoder.Factory())
                    .build(),
                contentDescription = null,
                modifier = Modifier
                    .size(50.dp)
                    .align(Alignment.CenterVertically)
            )


            // Shows an empty string until line is set.
            Text(
                text = line?.name ?: "",
                modifier = Modifier
                    .padding(horizontal = 15.dp)
                    .padding(vertical = 13.dp)
                    .align(Alignment.CenterVertically),
                color = if (isDarkMode) Color.White else Color.Black,
                fontSize = 23.sp,
                fontWeight = FontWeight.Bold
            )


        }


        // Path options preview
        Column(
            modifier = Modifier
                .background(
                    if (line == null) Color.Transparent else Color(android.graphics.Color.parseColor(line.colorHex)).copy(
                        alpha = 0.2f
                    ),
                    RoundedCornerShape(0.dp, 0.dp, 10.dp, 10.dp)
                )
                .fillMaxWidth()
                .padding(horizontal = 15.dp)
                .padding(top = 15.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {


            // clickable comes before the padding modifiers, so the whole padded area of the box
            // takes the tap that opens the menu.
            Row(
                modifier = Modifier
                    .background(
                        if (isDarkMode) Color(0xff18191A).copy(alpha = 0.4f) else Color.White.copy(
                            alpha = 0.4f
                        ),
                        RoundedCornerShape(10.dp)
                    )
                    .clickable {
                        showMenu.value = true
                    }
                    .padding(start = 15.dp)
                    .padding(vertical = 2.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {


                    // The negative x offset pulls the arrow to the left, into the row's start
                    // padding.
                    Icon(
                        imageVector = Icons.Rounded.PlayArrow,
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .offset(x = (-7).dp),
                        tint = if (isDarkMode) Color.White else Color.Black
                    )

                    // There are three states. Explicit destinations take priority over everything
                    // else. Without them, an empty list means paths have not been collected yet, so
                    // a spinner shows. Otherwise every distinct path destination is listed.
                    if (destinations.isEmpty().not()) {
                        Column(
                            modifier = Modifier.align(Alignment.CenterVertically),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {


                            destinations.forEach {

                                // Each entry shows its first string small and gray, with its last
                                // string larger under it.
                                Column(
                                    modifier = Modifier,
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    Text(
                                        text = it.first(),
                                        modifier = Modifier.offset(y = 2.dp),
                                        color = Color.Gray,
                                        fontSize = 13.sp,
                                    )

                                    Spacer(modifier = Modifier.height(3.dp))

                                    Text(
                                        text = it.last(),
                                        modifier = Modifier.offset(y = (-2).dp),
                                        color = if (isDarkMode) Color.White else Color.Black,
                                        fontSize = 18.sp,
                                    )

                                }

                                // This compares lists by equality, so an earlier entry equal to
                                // the final one also loses its divider.
                                if (it != destinations.last()) {
                                    Box(
                                        modifier = Modifier
                                            .clip(RectangleShape)
                                            .background(if (isDarkMode) Color.Gray else Color.LightGray)
                                            .fillMaxWidth()
                                            .height(1.dp)
                                    )
                                }

                            }


                        }
                    } else if (destinationList.isEmpty()) {
                        // This also stays up if loading has finished but paths held no entries,
                        // because the list built from paths stays empty.
                        CircularProgressIndicator(modifier = Modifier.size(20.dp))
                    } else {
                        Column(
                            modifier = Modifier.align(Alignment.CenterVertically),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {


                            destinationList.forEach {
                                // Each name fills 85% of the available width, with an extra 15dp
                                // of end padding.
                                Text(
                                    text = it,
                                    modifier = Modifier
                                        .padding(vertical = 8.dp)
                                        .padding(end = 15.dp)
                                        .fillMaxWidth(0.85f),
                                    color = if (isDarkMode) Color.White else Color.Black,
                                    fontSize = 18.sp,
                                )


                                // Entries are unique, so comparing with last() omits the
                                // divider only after the final name.
                                if (it != destinationList.last()) {
                                    Box(
                                        modifier = Modifier
                                            .clip(RectangleShape)
                                            .background(if (isDarkMode) Color.Gray else Color.LightGray)
                                            .fillMaxWidth()
                                            .height(1.dp)
                                    )
                                }
                            }


                        }


                    }


                }


                // Anchored in the clickable row, so it opens at the box that was tapped.
                DropdownMenu(
                    expanded = showMenu.value,
                    onDismissRequest = {
                        showMenu.value = false
                    },
                    modifier = Modifier.background(if (isDarkMode) Color(0xff18191A) else Color.White)
                ) {

                    // The keys are the state holders themselves, not their values. A value change
                    // therefore does not rebuild the handler; only passing different holder
                    // objects does.
                    val onClick = remember(pathDirectionState, showMenu, isLoading, destinations, stops) {
                        searchStopListHeaderItemClick(
                            pathDirection = pathDirectionState,
                            showMenu = showMenu,
                            isLoading = isLoading,
                            destinations = destinations,
                            stops = stops
                        )
                    }

                    // searchStopListHeaderItemContent is given the negated dark-mode flag, which
                    // is true in light mode, and supplies the item's content.
                    DropdownMenuItem(
                        onClick = onClick,
                        content = searchStopListHeaderItemContent(isDarkMode.not()),
                    )

                }


            }

            // Adds a gap below the destination box inside the tinted bottom section, so the
            // rounded lower corners show beneath it.
            Spacer(modifier = Modifier.height(15.dp))


        }


    }


}
