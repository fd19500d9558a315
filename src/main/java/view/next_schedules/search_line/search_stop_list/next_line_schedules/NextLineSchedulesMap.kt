/*
 * Draws a 250 dp map card under a "Carte" heading, showing the stop's marker, one line-coloured
 * disc per coming vehicle and the line's route as polylines. A single effect drives the camera. It
 * is keyed on the stop and the focused vehicle, and the focused vehicle is looked up afresh on
 * every recomposition from the caller-owned focusedVehicle id and the current markers. So a marker
 * refresh that carries a new position moves the camera. Tapping a vehicle disc navigates to
 * NextScheduleDetails with the vehicle id, stop id, stop name and line id as strings.
 */
package view.next_schedules.search_line.search_stop_list.next_line_schedules

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.Polyline
import model.DTO.Line
import model.DTO.NSchedulesMapMarker
import model.DTO.NSchedulesMapMarkerType
import model.DTO.Station
import view.Screens.ProchainsScreens

/**
 * A map of the stop, the coming vehicles of the line and its route in this direction. The camera
 * follows the vehicle whose departure was tapped; tapping a vehicle opens its follow screen.
 */
@Composable
fun NextLineSchedulesMap(
    station: Station?,
    line: Line,
    markers: List<NSchedulesMapMarker>,
    focusedVehicle: MutableState<Int?>,
    navController: NavController,
    pathsCoordinates: List<List<LatLng>>
) {
    val isDark = isSystemInDarkTheme()
    // android.graphics.Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws
    // IllegalArgumentException on anything else, so a malformed colorHex fails while composing.
    val lineColor = Color(android.graphics.Color.parseColor(line.colorHex))
    // Saved through CameraPositionState.Saver, so the camera survives configuration changes; until
    // the effect below sets a position, the map shows its default camera.
    val cameraPositionState: CameraPositionState = rememberSaveable(saver = CameraPositionState.Saver) {
        CameraPositionState()
    }
    // This is null when no vehicle is focused or when no current marker carries that id, for
    // instance after the vehicle leaves the list; the effect then reruns and recentres on the
    // stop.
    val focusedService = markers.mapNotNull { it.vehicle }.firstOrNull { it.vehicleId == focusedVehicle.value }

    // Centred on the stop until a vehicle is focused, then on that vehicle at each refresh.
    LaunchedEffect(station, focusedService) {
        // The branch order gives the focused vehicle priority: with focusedVehicle 42 and a marker
        // for vehicle 42, the camera goes to that vehicle at zoom 15 even though a stop is known.
        // With neither, the camera stays where it is.
        when {
            focusedService != null -> cameraPositionState.position =
                CameraPosition.fromLatLngZoom(LatLng(focusedService.latitude, focusedService.longitude), 15f)
            station != null -> cameraPositionState.position =
                CameraPosition.fromLatLngZoom(LatLng(station.latitude, station.longitude), 14f)
        }
    }

    Column {
        Text(
            text = "Carte",
            modifier = Modifier.padding(horizontal = 15.dp).padding(bottom = 3.dp),
            color = if (!isDark) Color.Black else Color.White,
            fontWeight = FontWeight.Bold,
            fontSize = 18.sp
        )
        Box(
            modifier = Modifier
                .padding(horizontal = 15.dp)
                .height(250.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
        ) {
            GoogleMap(
                cameraPositionState = cameraPositionState,
                uiSettings = MapUiSettings(compassEnabled = false, zoomControlsEnabled = false)
            ) {
                // Markers are drawn in list order; a STOP without a station or a VEHICLE without a
                // vehicle draws nothing.
                markers.forEach { marker ->
                    when (marker.type) {
                        NSchedulesMapMarkerType.STOP -> marker.station?.let {
                            Marker(state = MarkerState(position = LatLng(it.latitude, it.longitude)))
                        }

                        NSchedulesMapMarkerType.VEHICLE -> marker.vehicle?.let { service ->
                            Marker(
                                state = MarkerState(position = LatLng(service.latitude, service.longitude)),
                                icon = vehicleIcon(line.colorHex),
                                onClick = {
                                    if (station != null) {
                                        // With no stop there are no arguments to pass, so the tap
                                        // does nothing. Either way the handler returns true, which
                                        // tells the map the click is consumed, so it skips its
                                        // default centring and info window.
                                        navController.navigate(
                                            ProchainsScreens.NextScheduleDetails.withArgs(
                                                service.vehicleId.toString(),
                                                station.stationId,
                                                station.name,
                                                line.id.toString()
                                            )
                                        )
                                    }
                                    true
                                }
                            )
                        }
                    }
                }
                // Each inner list is a separate polyline, so disjoint route pieces are not joined
                // by a stray segment.
                pathsCoordinates.forEach { points ->
                    Polyline(points = points, color = lineColor)
                }
            }
        }
    }
}

/**
 * A disc in the line's colour, so vehicles stand out from the stop's marker.
 */
private fun vehicleIcon(colorHex: String): BitmapDescriptor {
    // A new 40 by 40 bitmap starts fully transparent; the circle of radius 18 centred at (20, 20)
    // leaves a clear margin of 2 pixels.
    val bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
    Canvas(bitmap).drawCircle(20f, 20f, 18f, Paint().apply { color = android.graphics.Color.parseColor(colorHex) })
    return BitmapDescriptorFactory.fromBitmap(bitmap)
}
