/*
 * Lists a line's stops for one direction. A single saveable direction drives a LaunchedEffect that
 * loads the direction's paths, then the stops sorted along them, and separately the direction's
 * destinations. The header shares paths, destinations, direction, loading flag and stops with its
 * menu item, which changes the direction and resets the state. While stops is null, the list shows
 * a spinner, and once stops is set it shows one row per stop.
 */
package view.next_schedules.search_line.search_stop_list

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import model.DTO.AllerDestinations
import model.DTO.Lines
import model.DTO.Path
import model.DTO.Paths
import model.DTO.RetourDestinations
import model.DTO.Station
import model.DTO.Stations

/**
 * The stops of a line in one direction, in travel order, under the line's header; the header's
 * menu switches the direction.
 */
@Composable
fun SearchStopListMain(navController: NavController, lineId: String?, direction: String?) {
    val isLight = !isSystemInDarkTheme()
    // A null lineId falls back to line id 0.
    val line = Lines.getLine(lineId?.toInt() ?: 0)
    // Only the direction is saveable, so after recreation the screen keeps the chosen direction.
    // The other state starts fresh, and the effect reloads it for that direction.
    val pathDirection = rememberSaveable { mutableStateOf(direction ?: "ALLER") }
    val paths = remember { mutableStateListOf<Path>() }
    val destinations = remember { mutableStateListOf<List<String>>() }
    val isLoading = remember { mutableStateOf(true) }
    // null means "not loaded yet". It is separate from an empty list, which would mean a direction
    // without stops.
    val stops = remember { mutableStateOf<List<Station>?>(null) }

    // Reloads the paths, stops and destinations each time the direction changes.
    LaunchedEffect(pathDirection.value) {
        val isAller = pathDirection.value == "ALLER"
        // The paths are replaced with clear then addAll, so switching direction never mixes the
        // two directions. The stops are sorted along those same paths before loading ends.
        Paths.getOrderedPathsByLine(line.id) { orderedPaths ->
            // Index 0 holds the "ALLER" paths, index 1 the others.
            val directionPaths = orderedPaths[if (isAller) 0 else 1]
            paths.clear()
            paths.addAll(directionPaths)
            Stations.getSortedStationsByPaths(directionPaths) { stations ->
                stops.value = stations
                isLoading.value = false
            }
        }
        // Issued after the paths request is made, without waiting for its callback. Destinations
        // are only ever added here, so a direction change relies on the menu item clearing them
        // first, or the old direction's destinations would remain.
        if (isAller) {
            AllerDestinations.getListOfDestinations(line.id) { destinations.addAll(it) }
        } else {
            RetourDestinations.getListOfDestinations(line.id) { destinations.addAll(it) }
        }
    }

    Scaffold(topBar = { SearchStopListTopBar(navController) }) { padding ->
        LazyColumn(
            modifier = Modifier
                .padding(padding)
                .fillMaxHeight()
                .background(if (isLight) Color.White else Color.Black)
        ) {
            // The header, the spacing and the "Arrêts" title form one lazy item, so they scroll
            // away together above the stops.
            item {
                SearchStopListHeader(line, paths, destinations, pathDirection, isLoading, stops)
                Spacer(Modifier.height(30.dp))
                Text(
                    text = "Arrêts",
                    modifier = Modifier.padding(horizontal = 15.dp).padding(bottom = 3.dp),
                    color = if (isLight) Color.Black else Color.White,
                    fontWeight = FontWeight.Bold,
                    fontSize = 18.sp
                )
            }
            val stations = stops.value
            // Only stops decides between the spinner and the rows. isLoading is used by the header
            // only.
            if (stations == null) {
                item {
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                        CircularProgressIndicator(modifier = Modifier.size(25.dp))
                    }
                }
            } else {
                items(stations) { station ->
                    SearchStopListRow(navController, station, line, pathDirection.value)
                }
            }
        }
    }
}
