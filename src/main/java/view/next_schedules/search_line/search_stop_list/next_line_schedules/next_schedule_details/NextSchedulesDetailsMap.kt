/*
 * Shows a 200 dp map card with a marker at the service's position and its path drawn in the line's
 * colour. One effect recentres the camera at zoom 14 whenever latitude or longitude changes.
 * Another reloads the path whenever pathId changes, keeps only paths with that id and turns each
 * coordinate list into one polyline.
 */
package view.next_schedules.search_line.search_stop_list.next_line_schedules.next_schedule_details

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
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
import model.DTO.Service

/**
 * A map card that follows the vehicle's live position, with its path in the line's colour.
 */
@Composable
fun NextSchedulesDetailsMap(service: Service, line: Line) {
    // Each entry is one polyline; the list is state, so filling it from the callback redraws the
    // map.
    val pathCoordinates = remember { mutableStateListOf<List<LatLng>>() }
    val cameraPositionState: CameraPositionState = rememberSaveable(saver = CameraPositionState.Saver) {
        CameraPositionState()
    }

    // The camera moves with each refreshed position.
    LaunchedEffect(service.latitude, service.longitude) {
        cameraPositionState.position = CameraPosition.fromLatLngZoom(LatLng(service.latitude, service.longitude), 14f)
    }
    // Path points are [lon, lat].
    LaunchedEffect(service.pathId) {
        // Clearing happens inside the callback, so the previous path stays drawn until the new one
        // arrives. Every path with a matching id is added, with each of its coordinate lists as
        // its own polyline.
        Paths.getOrderedPathsByLine(line.id, true) { paths ->
            pathCoordinates.clear()
            // A point [2.0, 48.0] becomes LatLng(48.0, 2.0).
            paths.flatten().filter { it.id == service.pathId }.forEach { path ->
                path.coordinates.forEach { points ->
                    pathCoordinates.add(points.map { LatLng(it[1], it[0]) })
                }
            }
        }
    }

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
            // A fresh MarkerState is built on each recomposition, so the marker follows the latest
            // position.
            Marker(state = MarkerState(position = LatLng(service.latitude, service.longitude)))
            pathCoordinates.forEach { points ->
                Polyline(points = points, color = Color(android.graphics.Color.parseColor(line.colorHex)))
            }
        }
    }
}
