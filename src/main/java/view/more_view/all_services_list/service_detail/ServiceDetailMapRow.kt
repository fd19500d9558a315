/*
 * Shows a 200dp map centred on the vehicle, with a marker at its position, and below it the
 * current stop when one is known. The chosen network is collected from preferences into state.
 * Each change of that state reruns the path loading: only for "tbm" with a pathId are the line's
 * paths fetched and the matching one turned into polylines. The network value is also passed to
 * the current-stop row, so that row sees "" until the preference first emits.
 */
package view.more_view.all_services_list.service_detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.Polyline

import model.DTO.Line
import model.DTO.Paths
import model.preferences_data_store.StoreChosenNetwork
import view.lines_map_list.line_map.service_detail.LineMapViewServiceDetailCurrentStopRow

/**
 * Petite carte centrée sur le véhicule, avec son parcours (tbm) dans la couleur de la ligne, et
 * l'arrêt actuel en dessous.
 */
@Composable
fun ServiceDetailMapRow(line: Line, stationId: String, latitude: Double, longitude: Double, pathId: String?) {
    val context = LocalContext.current
    // Starts empty, so the path effect below does nothing until the preference has emitted a
    // value.
    val network = remember { mutableStateOf("") }
    val pathCoordinates = remember { mutableStateListOf<List<LatLng>>() }
    // The camera is created once from the first latitude and longitude and restored through its
    // Saver after recreation. A later position passed in moves the marker but not the camera.
    val cameraPositionState: CameraPositionState = rememberSaveable(saver = CameraPositionState.Saver) {
        CameraPositionState().apply {
            position = CameraPosition.fromLatLngZoom(LatLng(latitude, longitude), 14f)
        }
    }

    LaunchedEffect(Unit) {
        // The collect call suspends for as long as the effect lives, so every later change of the
        // chosen network updates the state. A null preference becomes "".
        StoreChosenNetwork(context).chosenNetwork.collect {
            network.value = it ?: ""
        }
    }
    // Paths exist for the tbm network only; their points are [lon, lat].
    LaunchedEffect(network.value) {
        // Reruns on every network change. Any network other than "tbm", or a null pathId, leaves
        // the polylines as they were.
        if (network.value == "tbm" && pathId != null) {
            Paths.getOrderedPathsByLine(line.id, true) { paths ->
                pathCoordinates.clear()
                // The directions are flattened and only the path whose id, as a string, equals
                // pathId is kept. Each coordinate segment of that path becomes its own polyline,
                // with every [lon, lat] point swapped into LatLng(lat, lon).
                paths.flatten().filter { it.id.toString() == pathId }.forEach { path ->
                    path.coordinates.forEach { points ->
                        pathCoordinates.add(points.map { LatLng(it[1], it[0]) })
                    }
                }
            }
        }
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The clip rounds the map's corners to match the other detail cards, because the map draws
        // across its whole box.
        Box(
            modifier = Modifier
                .padding(horizontal = 15.dp)
                .height(200.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
        ) {
            GoogleMap(
                cameraPositionState = cameraPositionState,
                uiSettings = MapUiSettings(compassEnabled = false, zoomControlsEnabled = false)
            ) {
                // The marker follows the latitude and longitude passed in on each recomposition,
                // independently of the saved camera.
                Marker(state = MarkerState(position = LatLng(latitude, longitude)))
                pathCoordinates.forEach { points ->
                    Polyline(
                        points = points,
                        color = Color(android.graphics.Color.parseColor(line.colorHex))
                    )
                }
            }
        }
        // The current stop, named as on the line map's vehicle detail.
        if (stationId.isNotEmpty()) {
            Spacer(Modifier.height(10.dp))
            // network.value is "" here until the preference emits.
            LineMapViewServiceDetailCurrentStopRow(stationId, network.value)
        }
    }
}
