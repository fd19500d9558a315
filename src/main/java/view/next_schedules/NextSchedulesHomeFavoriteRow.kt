/*
 * Shows one favourite station as a rounded card, with a sub-card for each of its lines, and keeps
 * the station's upcoming departures fresh by polling. A single loop fetches every next schedule
 * for the station into one shared state list. That same list, with a loading flag, is handed to
 * each line's schedule view. Each line has its own menu. The menu either navigates to a schedule
 * screen for that station and line, or adds or removes the station and line pair in the favourites
 * store through a coroutine.
 */
package view.next_schedules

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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.Schedule
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import coil.decode.SvgDecoder
import coil.request.ImageRequest
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import model.DTO.Line
import model.DTO.NextSchedule
import model.DTO.NextSchedules
import model.DTO.Station
import model.preferences_data_store.StoreFavoriteStopsWithLine

@Composable
fun NextSchedulesHomeFavoriteRow(
    navController: NavController,
    station: Station,
    lines: List<Line>,
    favoriteStopsSet: List<Station>,
) {
    // Holds the schedules for the whole station, not for one line. Every line sub-card reads this
    // same list, so a single fetch updates all of them at once.
    val nextSchedulesList = remember { mutableStateListOf<NextSchedule>() }
    // Starts true and is set to false after the first callback, whether that callback brought
    // results or an error. It is never set back to true, so later refreshes swap the data without
    // showing a loading state again.
    val nextSchedulesIsLoading = remember { mutableStateOf(true) }
    val coroutine = rememberCoroutineScope()
    // Only the favourite toggle in the menu uses this store.
    val store = StoreFavoriteStopsWithLine(LocalContext.current)
    val darkMode = isSystemInDarkTheme()
    // Refresh the next schedules of the station every 10 seconds.
    LaunchedEffect(station) {
        while (true) {
            // The loop does not wait for this callback. The 10 second delay starts right after the
            // request is made, so the spacing is measured between requests rather than between
            // responses.
            NextSchedules.getNextSchedulesByStationId(station.stationId) { result, error ->
                when {
                    result != null -> {
                        // The list is cleared and refilled instead of replaced, so the same
                        // remembered state object stays in place and the views reading it
                        // recompose with the new contents.
                        nextSchedulesList.clear()
                        result.forEach { item -> nextSchedulesList.add(item) }
                    }
                    error != null -> {
                        // On an error the message is only printed and the previously fetched
                        // schedules stay on screen.
                        println("Error getNextSchedulesByStationId: $error")
                    }
                }
                nextSchedulesIsLoading.value = false
            }
            delay(10000)
        }
    }
    Column(
        modifier = Modifier
            .padding(horizontal = 15.dp)
            .padding(bottom = 20.dp)
            .fillMaxWidth()
            .background(
                color = if (!darkMode) Color(0xFFF5F5F5) else Color(0xFF18191A),
                shape = RoundedCornerShape(10.dp)
            )
    ) {
        Column(
            modifier = Modifier.padding(vertical = 10.dp),
        ) {
            Row(
                modifier = Modifier
                    .padding(horizontal = 15.dp)
                    .fillMaxWidth(),
            ) {
                Text(
                    text = station.name,
                    modifier = Modifier
                        .align(Alignment.CenterVertically),
                    color = if (!darkMode) Color.Black else Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
        Column {
            // The remember inside this loop is tied to the loop position, so each line index gets
            // its own open or closed menu flag.
            for (line in lines) {
                val openMenu = remember { mutableStateOf(false) }
                // Two backgrounds are stacked: an opaque white or dark base first, then the line
                // colour at 20% alpha. The tint therefore blends over a known base colour.
                // parseColor expects a string such as "#RRGGBB" and throws if colorHex cannot be
                // parsed.
                Column(
                    modifier = Modifier
                        .padding(horizontal = 15.dp)
                        .padding(top = 10.dp)
                        .fillMaxWidth()
                        .background(
                            color = if (!darkMode) Color.White else Color(0xFF18191A),
                            shape = RoundedCornerShape(10.dp)
                        )
                        .background(
                            color = Color(android.graphics.Color.parseColor(line.colorHex))
                                .copy(alpha = 0.2f),
                            shape = RoundedCornerShape(10.dp)
                        )
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 15.dp),
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Row {
                            // The SvgDecoder factory lets Coil render line logos that are served
                            // as SVG.
                            AsyncImage(
                                model = ImageRequest.Builder(LocalContext.current)
                                    .data(line.imageUrl)
                                    .decoderFactory(SvgDecoder.Factory())
                                    .build(),
                                contentDescription = null,
                                modifier = Modifier.size(40.dp)
                            )
                            Spacer(modifier = Modifier.width(15.dp))
                            Text(
                                text = line.name,
                                modifier = Modifier
                                    .align(Alignment.CenterVertically),
                                color = if (!darkMode) Color.Black else Color.White,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                        // Each tap flips the flag, so tapping the button again closes the menu.
                        // The dismiss handler below also closes it.
                        Box(
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .clickable { openMenu.value = !openMenu.value },
                            contentAlignment = Alignment.Center
                        ) {
                            // A 30dp translucent grey circle is drawn first, so it sits behind the
                            // MoreVert icon centred in the same Box.
                            Box(
                                modifier = Modifier
                                    .size(30.dp)
                                    .clip(CircleShape)
                                    .background(Color.Gray.copy(alpha = 0.2f))
                                    .align(Alignment.Center)
                            )
                            Icon(
                                imageVector = Icons.Rounded.MoreVert,
                                contentDescription = null,
                                tint = if (!darkMode) Color.Black else Color.White
                            )
                        }
                    }
                    // The same 20% line tint is drawn again here on top of the parent's tint,
                    // which makes this schedule band a deeper shade. Only the bottom corners are
                    // rounded, to match the bottom edge of the card.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(
                                color = Color(android.graphics.Color.parseColor(line.colorHex))
                                    .copy(alpha = 0.2f),
                                shape = RoundedCornerShape(
                                    bottomEnd = 10.dp,
                                    bottomStart = 10.dp
                                )
                            )
                    ) {
                        Column {
                            Spacer(modifier = Modifier.height(15.dp))
                            // Receives the current line, the full station-wide schedule list and
                            // the loading flag.
                            NextSchedulesHomeFavoriteView(line, nextSchedulesList, nextSchedulesIsLoading.value)
                            Spacer(modifier = Modifier.height(15.dp))
                        }
                    }
                    // The menu is declared inside the line's Column, so it is positioned relative
                    // to that sub-card.
                    DropdownMenu(
                        expanded = openMenu.value,
                        onDismissRequest = { openMenu.value = false },
                        modifier = Modifier
                            .background(
                                color = if (!darkMode) Color.White else Color(0xFF18191A)
                            )
                    ) {
                        // Navigates with a NextSchedulesState route that carries both the station
                        // and the line. This handler does not reset openMenu.
                        DropdownMenuItem(onClick = {
                            navController.navigate(
                                NextSchedulesState(
                                    station = station, line = line
                                )
                            )
                        }) {
                            Row {
                                Icon(
                                    imageVector = Icons.Rounded.Schedule,
                                    contentDescription = null,
                                    tint = if (!darkMode) Color.Black else Color.White
                                )
                                Spacer(modifier = Modifier.width(10.dp))
                                Text(
                                    text = "Horaires",
                                    color = if (!darkMode) Color.Black else Color.White
                                )
                            }
                        }
                        // The store call runs in the scope remembered for this composable, so it
                        // is cancelled if the row leaves composition.
                        DropdownMenuItem(onClick = {
                            coroutine.launch {
                                openMenu.value = false
                                // A line is kept in the list only when its id equals the clicked
                                // line's id and some favourite has this station's id. The check
                                // ignores which line that favourite was saved with. Example: lines
                                // [A, B], B is clicked, and the station is in favoriteStopsSet. A
                                // fails the id test and B passes, so the result is [(B, station)].
                                val favoriteStops = lines.mapNotNull { inputLine ->
                                    val item = favoriteStopsSet.find { it.stationId == station.stationId && inputLine.id == line.id }
                                    if (item != null) Pair(inputLine, item) else null
                                }
                                // A non-empty result that contains the clicked line (compared with
                                // equals) means the pair counts as a favourite and is deleted. For
                                // example, [(B, station)] contains B, so it is deleted. When the
                                // station is absent, the result is empty and the pair is saved
                                // instead.
                                if (favoriteStops.isNotEmpty() && favoriteStops.map { it.first }.contains(line)) {
                                    store.delete(line, station)
                                } else {
                                    store.save(line, station)
                                }
                            }
                        }) {
                            Row {
                                Icon(
                                    imageVector = Icons.Rounded.Favorite,
                                    contentDescription = null,
                                    tint = if (!darkMode) Color.Red else Color(0xFFFF6696)
                                )
                                Spacer(modifier = Modifier.width(10.dp))
                                Text(
                                    text = "Retirer des favoris",
                                    color = if (!darkMode) Color.Black else Color.White
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
