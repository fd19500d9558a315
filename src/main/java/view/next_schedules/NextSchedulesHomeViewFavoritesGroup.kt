/*
 * Displays the user's favourite stops under a heading, each paired with the lines it is a
 * favourite for. On first composition, a launched effect asks the preferences store, for every
 * known line, which station ids are favourites. Each callback stores that list in a map keyed by
 * line id, then resolves every id to a Station and appends it to a shared list. The map, the list
 * and the processing flag are remembered Compose state, so these asynchronous updates cause
 * recomposition. The body then shows the no-favourite view, a spinner, or one row per distinct
 * station sorted by name.
 */
package view.next_schedules

import android.content.Context
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import kotlinx.coroutines.launch
import model.DTO.Lines
import model.DTO.Station
import model.DTO.Stations
import model.preferences_data_store.StoreFavoriteStopsWithLine

@Composable
fun NextSchedulesHomeViewFavoritesGroup(navController: NavController){
    val listOfFavoriteStopsWithLine = remember { mutableStateMapOf<String, List<String>>() }
    val listOfAllLines = Lines.getAllLines()
    val scope = rememberCoroutineScope()
    val context: Context = LocalContext.current
    val storeListOfFavoriteStopsWithLine = StoreFavoriteStopsWithLine(context)
    val listOfStationsDisplayed = remember { mutableStateListOf<Station>() }
    val isProcessing = remember { mutableStateOf(false) }
    // The key is a constant, so the effect runs once when the composable enters composition and is
    // not restarted on recomposition; each line's lookup is launched as its own coroutine on the
    // remembered scope.
    LaunchedEffect("a") {
        // Starting from an empty list means stations from an earlier run of the effect are not
        // shown twice.
        listOfStationsDisplayed.clear()
        listOfAllLines.forEach {
            val lineId = it.id.toString()
            scope.launch {
                storeListOfFavoriteStopsWithLine.getFavoriteStopsForLine(
                    lineId
                ) { listOfFavoriteStops ->
                    listOfFavoriteStopsWithLine[lineId] = listOfFavoriteStops.toList()
                    // The single flag is set to true before each station lookup and back to false
                    // in that lookup's callback, so it tracks the latest start or finish rather
                    // than counting pending lookups.
                    listOfFavoriteStops.forEach { stationId ->
                        isProcessing.value = true
                        Stations.getStationByStationId(stationId) { station ->
                            listOfStationsDisplayed.add(station)
                            isProcessing.value = false
                        }
                    }
                }
            }
        }
    }
    // Before any lookup has started, the list is empty and the flag is false, so the no-favourite
    // view is also what appears until the first favourite id is processed.
    if (listOfStationsDisplayed.isEmpty() && !isProcessing.value) {
        NextSchedulesHomeNoFavoriteView()
    } else {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "Arrêts favoris",
                modifier = Modifier.padding(start = 15.dp),
                color = when(isSystemInDarkTheme()){
                    true -> Color.White
                    false -> Color.Black
                },
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )

            // Loading indicator
            if (isProcessing.value) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top,
                )
                {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .padding(top = 50.dp)
                            .size(25.dp)
                            .align(Alignment.CenterVertically))
                }
            } else {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    listOfStationsDisplayed
                        .distinctBy { it.stationId }
                        .sortedWith { station1, station2 ->
                            compareValues(station1.name, station2.name)
                        }.forEach { station ->
                            val listOfLines = listOfAllLines
                                .filter { line ->
                                    listOfFavoriteStopsWithLine[line.id.toString()]?.contains(
                                        station.stationId
                                    ) ?: false
                                }
                            // The lines passed to each row are every line whose favourite list
                            // contains this station id, with a line missing from the map counting
                            // as not containing it. The row also receives the shared
                            // displayed-station list itself.
                            NextSchedulesHomeFavoriteRow(
                                navController,
                                station,
                                listOfLines,
                                listOfStationsDisplayed
                            )
                        }
                }
            }
        }
    }
}
