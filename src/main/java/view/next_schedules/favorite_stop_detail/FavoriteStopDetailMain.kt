/*
 * Shows one line's upcoming departures at a saved stop, with a header, a schedule list, a live map
 * and a schedule group. The first effect resolves which direction of the line serves the stop,
 * loads its paths and destinations, then loads the stop and polls its next departures every ten
 * seconds. The direction it resolves drives the second effect, which builds the route polylines
 * for the map. All results land in remembered Compose state, which the sections below read and
 * recompose from.
 */
package view.next_schedules.favorite_stop_detail

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.delay
import model.DTO.AllerDestinations
import model.DTO.Lines
import model.DTO.NSchedulesMapMarker
import model.DTO.NSchedulesMapMarkerType
import model.DTO.NSchedulesMapMarkers
import model.DTO.NextSchedule
import model.DTO.NextSchedules
import model.DTO.Path
import model.DTO.Paths
import model.DTO.RetourDestinations
import model.DTO.Station
import model.DTO.Stations
import view.next_schedules.search_line.search_stop_list.next_line_schedules.NextLineSchedulesHeader
import view.next_schedules.search_line.search_stop_list.next_line_schedules.NextLineSchedulesMap
import view.next_schedules.search_line.search_stop_list.next_line_schedules.NextLineSchedulesSchdlGroup
import view.next_schedules.search_line.search_stop_list.next_line_schedules.NextLineSchedulesTopBar
import view.next_schedules.search_line.search_stop_list.next_line_schedules.NextLineSchedulesView

@Composable
fun FavoriteStopDetailMain(navController: NavController, stopId: String?, stopName: String?, lineId: String?, direction: String? = null) {
    // Only picks the list background, white in light mode and black in dark mode.
    val isLightTheme: Boolean = !isSystemInDarkTheme()
    val line = Lines.getLine(lineId?.toInt() ?: 0)
    val linePaths = remember { mutableStateListOf<Path>() }
    val destinationList = remember { mutableStateListOf<List<String>>() }
    val filteredNextSchedules = remember { mutableStateListOf<NextSchedule>() }
    val isLoading = remember { mutableStateOf(true) }
    val station = remember { mutableStateOf<Station?>(null) }
    // Starts without a station and is replaced once the stop loads; every vehicle refresh
    // re-appends this same marker, so the stop stays on the map.
    val mapStationMarker = remember { mutableStateOf(NSchedulesMapMarker(type = NSchedulesMapMarkerType.STOP, station = null, vehicle = null)) }
    val mapVehicleMarkers = remember { mutableStateListOf<NSchedulesMapMarker>() }
    val lineDirection = remember { mutableStateOf("") }
    // The same state object is handed to both the schedule view and the map.
    val focusedVehicle = remember { mutableStateOf<Int?>(null) }


    // Each inner list is one polyline of map points.
    val allPathsCoordinates = remember { mutableStateListOf<List<LatLng>>() }



    // A change of stopName or line cancels this coroutine, including the polling loop below, and
    // starts it again.
    LaunchedEffect(stopName, line) {
        Paths.getOrderedPathsByLine(line.id) { pathsByDirection ->
            // A given direction keeps only its paths (index 0 "ALLER", 1 the others); without one,
            // the direction whose paths serve the stop is used.
            (if (direction == null) pathsByDirection else listOf(pathsByDirection[if (direction == "ALLER") 0 else 1])).forEach { directionalPaths ->
                Stations.getSortedStationsByPaths(directionalPaths) { stations ->
                    if (stations.map { it.stationId }.contains(stopId.toString())) {
                        // Replaces, rather than adds to, the paths of any direction found earlier.
                        linePaths.clear()
                        linePaths.addAll(directionalPaths)

                        destinationList.clear()

                        // Setting this starts the coordinate effect below, and it is the value the
                        // destination callbacks compare against.
                        lineDirection.value = linePaths.first().direction

                        // Any direction other than "ALLER" loads the return destinations. A stop
                        // served both ways is found twice: only the direction still kept fills
                        // the list.
                        if (lineDirection.value == "ALLER") {
                            AllerDestinations.getListOfDestinations(lineId?.toInt() ?: 0) { result ->
                                if (lineDirection.value == "ALLER") destinationList.addAll(result)
                            }
                        } else {
                            RetourDestinations.getListOfDestinations(lineId?.toInt() ?: 0) { result ->
                                if (lineDirection.value != "ALLER") destinationList.addAll(result)
                            }
                        }
                    }
                }
            }
        }


        // Runs after the path lookups are requested, without waiting for their callbacks.
        Stations.getStationByStationId(stopId.toString()) { singleStation ->
            station.value = singleStation
            mapStationMarker.value = NSchedulesMapMarker(
                type = NSchedulesMapMarkerType.STOP,
                station = singleStation,
                vehicle = null
            )
            // This first marker list holds only the stop; the first vehicle refresh clears and
            // rebuilds it.
            mapVehicleMarkers.add(mapStationMarker.value)
        }


        // Polls until the coroutine is cancelled; the delay is the point where cancellation takes
        // effect.
        while(true) {
            // Each result fully replaces the shown schedules instead of merging with the previous
            // poll.
            NextSchedules.getNextSchedulesByStationId(stopId.toString()) { result ->
                filteredNextSchedules.clear()
                // Keeps the first five entries of this line in result order; with eight results
                // where the third and fifth belong to other lines, entries 1, 2, 4, 6 and 7 are
                // kept.
                result.forEach { nextSchedule ->
                    if (filteredNextSchedules.size < 5) {
                        if (nextSchedule.lineId == line.id) {
                            filteredNextSchedules.add(nextSchedule)
                        }
                    }
                }

                // Cleared on the first result even when no entry matches, so an empty list shows
                // instead of a loader.
                isLoading.value = false

                // A schedule without a vehicle contributes 0, so the ids stay one per kept
                // schedule.
                val vehicleIds = filteredNextSchedules.map { it.vehicleId ?: 0 }

                NSchedulesMapMarkers.retrieveVehicles(line.id, vehicleIds) { vehicleMarkers ->
                    mapVehicleMarkers.clear()
                    // The stop marker goes last, after all vehicle markers.
                    mapVehicleMarkers.addAll(vehicleMarkers + listOf(mapStationMarker.value))
                }
            }

            // Ten seconds between polls.
            delay(10000)
        }
    }

    // Get the paths coordinates for the current direction
    LaunchedEffect(lineDirection.value) {
        // An empty direction means no path containing the stop has been found yet, so nothing is
        // drawn.
        if (lineDirection.value != "") {
            Paths.getOrderedPathsByLine(line.id, true) { paths ->
                val directionalPaths = paths[if (lineDirection.value == "ALLER") 0 else 1]
                // A change of direction replaces the route drawn for the previous one.
                allPathsCoordinates.clear()

                directionalPaths.forEach { path ->
                    allPathsCoordinates.addAll(
                        path.coordinates.map { coordinates ->
                            coordinates.map {
                                // Stored points are [longitude, latitude]; a point [2.35, 48.85]
                                // becomes LatLng(48.85, 2.35).
                                LatLng(
                                    it[1],
                                    it[0]
                                )
                            }
                        }
                    )

                }
            }
        }
    }


    Scaffold(
        topBar = { NextLineSchedulesTopBar(navController, stopId.toString(), stopName.toString(), line) },
        content = { padding ->
            LazyColumn(
                modifier = Modifier
                    .padding(padding)
                    .fillMaxHeight()
                    .background(
                        if (isLightTheme) Color.White else Color.Black
                    )
            ) {
                // All four sections share a single lazy item, so they are laid out as one block
                // rather than as separately recycled rows.
                item {
                    NextLineSchedulesHeader(line, linePaths, destinationList)
                    Spacer(Modifier.height(30.dp))
                    NextLineSchedulesView(filteredNextSchedules, line, isLoading.value, focusedVehicle)
                    Spacer(Modifier.height(30.dp))
                    NextLineSchedulesMap(station.value, line, mapVehicleMarkers, focusedVehicle, navController, allPathsCoordinates)
                    Spacer(Modifier.height(30.dp))
                    // Receives an empty direction until the first effect has resolved one.
                    NextLineSchedulesSchdlGroup(navController, line, stopId, stopName, lineDirection.value)
                }
            }
        }
    )
}
