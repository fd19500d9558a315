/*
 * Shows one line's map screen: a bottom sheet listing the line's live services over a map that
 * draws the line's paths, with top-bar buttons and an advert drawn on top. Remembered states hold
 * the services, message count, loading flag, refresh time, selected service, camera, user location
 * and path coordinates, and are handed down to LineMapView, LineMapViewTopBar and
 * LineMapViewBottomSheet. A data-store collection sets the network code and moves the camera.
 * Effects keyed on that code then fetch the message count and paths once and poll the services
 * every 5 seconds. Nothing is fetched while the code is still empty.
 */
package view.lines_map_list.line_map

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.material.rememberBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState

import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.delay

import model.DTO.Line
import model.DTO.Lines
import model.DTO.Networks
import model.DTO.Path
import model.DTO.Paths
import model.DTO.ProgrammedMessages
import model.DTO.Service
import model.DTO.Services
import model.preferences_data_store.StoreChosenNetwork

import view.advert_view.AdvertView

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun LineMapViewMain(
    navController : NavController,
    lineId : String?
) {
    // A null id falls back to 0. A non-numeric id makes toInt throw.
    val line : Line = Lines.getLine((lineId ?: "0").toInt())
    // A snapshot list, so replacing its contents recomposes both the map and the sheet. It starts
    // empty while loading is true, which lets the sheet tell "not loaded yet" apart from "no
    // services".
    val services : SnapshotStateList<Service> = remember { mutableStateListOf() }
    val numberOfMessages : MutableState<Int> = remember { mutableStateOf(0) }
    // Set to false by the first services response and never set back to true here, so later polls
    // refresh silently.
    val loading : MutableState<Boolean> = remember { mutableStateOf(true) }
    // Starts at composition time, so before the first response the sheet shows the moment the
    // screen opened.
    val refreshedTime : MutableState<Date> = remember { mutableStateOf(Calendar.getInstance().time) }
    // Passed down as a MutableState, so both the sheet and the map can read and change it; null
    // means no service is chosen.
    val selectedService : MutableState<Service?> = remember { mutableStateOf(null) }
    // The Saver keeps the camera position across configuration changes. This start position is
    // shown only until a known network is emitted.
    val cameraPositionState : CameraPositionState = rememberSaveable(saver = CameraPositionState.Saver ) {
        // The sheet, the map and the top bar all share this one state, and both the network
        // collection and the location button write its position, so the last write wins.
        CameraPositionState().apply {
            position = CameraPosition.fromLatLngZoom(LatLng(44.77867, -0.57862), 10.8f)
        }
    }
    // Stays false until the top bar receives a location fix, and is passed to the map together
    // with locationRegistered.
    val locationShown : MutableState<Boolean> = remember { mutableStateOf(false) }
    // Holds this start value until the top bar writes a real fix into it.
    val locationRegistered : MutableState<LatLng> = remember { mutableStateOf(LatLng(44.83867, -0.57862)) }
    // Each entry is the point list of one polyline.
    val linesCoordinates : SnapshotStateList<List<LatLng>> = remember{mutableStateListOf<List<LatLng>>()}
    val theme = isSystemInDarkTheme()

    val context = LocalContext.current
    // A new instance is built on every recomposition, but the effect below does not restart, so it
    // keeps collecting from the instance of the first composition.
    val dataStore = StoreChosenNetwork(context)
    // This stays empty until the data store emits, and null values are stored as empty.
    val chosenNetworkCode  = remember{mutableStateOf("")}

    // The collection runs for the whole life of the screen. Every emission updates the network
    // code and moves the camera again, replacing any position the user set.
    LaunchedEffect(Unit){
        dataStore.chosenNetwork.collect {
            chosenNetworkCode.value = it.orEmpty()
            // An empty or unknown code gives null here, which leaves the camera where it is.
            val networkObject = Networks.getNetwork(chosenNetworkCode.value)
            // For example, a network at latitude 44.84 puts the camera centre at 44.78, while the
            // longitude stays unchanged.
            if (networkObject != null){
                // Center the camera slightly south of the network's location
                cameraPositionState.position = CameraPosition.fromLatLngZoom(LatLng(networkObject.latitude - 0.06, networkObject.longitude), 10.8f)
            }
        }
    }

    // The sheet opens expanded. When collapsed, it shows 125 dp.
    val scaffoldState = rememberBottomSheetScaffoldState(bottomSheetState = rememberBottomSheetState(initialValue = BottomSheetValue.Expanded))

    Box(Modifier, contentAlignment = Alignment.BottomCenter){
        // The map content fills the scaffold behind the sheet, and the sheet's 0.9 alpha lets the
        // map show through it.
        BottomSheetScaffold(
            sheetContent = {
                LineMapViewBottomSheet(services, numberOfMessages.value, loading.value, refreshedTime.value, selectedService, line, cameraPositionState)
            },
            scaffoldState = scaffoldState,
            sheetShape = RoundedCornerShape(10.dp, 10.dp, 0.dp, 0.dp),
            sheetElevation = 0.dp,
            sheetBackgroundColor = if (theme) Color.Black.copy(alpha = 0.9f) else Color.White.copy(alpha = 0.9f) ,
            sheetPeekHeight = 125.dp,
            backgroundColor = if (theme) Color.Black else Color.White,
            content = {
                LaunchedEffect(lineId, chosenNetworkCode.value) {
                    // Message counts and path coordinates are fetched only for the "tbm" network.
                    if(chosenNetworkCode.value == "tbm"){
                        // The count is never reset in this effect, so under any other network code
                        // it keeps its last value, which is 0 at start.
                        ProgrammedMessages.getNumberOfMessagesByLine(line.id.toString()){
                            numberOfMessages.value = it
                        }
                    }
                    // Nest lines get no paths, so for them linesCoordinates stays as it was, empty
                    // at start.
                    if(!line.isNest && chosenNetworkCode.value == "tbm"){
                        Paths.getOrderedPathsByLine(line.id, true){ paths ->
                            // The sheet scaffold may start this effect again, so the paths are
                            // replaced rather than added twice.
                            linesCoordinates.clear()
                            // For example, one path group holding two paths whose coordinates have
                            // two lists and one list gives three polylines, and a point [2.0, 1.0]
                            // becomes LatLng(1.0, 2.0).
                            for (i : List<Path> in paths){
                                // Each coordinate list of each path becomes its own entry, so the
                                // map receives separate polylines rather than one joined line.
                                for (j in i){
                                    // Coordinates are stored as [longitude, latitude]
                                    linesCoordinates.addAll(j.coordinates.map { coordinates ->
                                        coordinates.map { point -> LatLng(point[1], point[0] ) }
                                    })
                                }
                            }
                        }
                    }
                }

                LaunchedEffect(line, chosenNetworkCode.value){
                    // An empty code means the data store has not emitted a network yet. No polling
                    // starts until it does, and the effect restarts when the code arrives.
                    if (chosenNetworkCode.value.isNotEmpty()) {
                        // Refresh the services every 5 seconds
                        while (true) {
                            // A nest line has no services of its own. Its services are gathered
                            // from its child lines.
                            if (line.isNest) {
                                // A nest line needs two calls per tick: first its child ids, then
                                // the services of all those children.
                                Lines.getChildLineIds(line.id) { childLineIds ->
                                    Services.getServicesFilteredBy(
                                        chosenNetworkCode.value,
                                        childLineIds
                                    ) { returnedServices ->
                                        services.clear()
                                        // Clearing and adding inside the same callback replaces
                                        // the list on each tick instead of merging it with the
                                        // previous one.
                                        services.addAll(returnedServices)
                                        // The same three updates as in the branch for a single
                                        // line, so both branches leave the sheet in the same
                                        // state.
                                        loading.value = false
                                        // The time is taken when the response arrives, not when
                                        // the request was sent.
                                        refreshedTime.value = Calendar.getInstance().time
                                    }
                                }
                            } else {
                                // A non-nest line asks for the services of its own id only.
                                Services.getServicesByLine(
                                    chosenNetworkCode.value,
                                    line.id
                                ) { returnedServices ->
                                    services.clear()
                                    services.addAll(returnedServices)
                                    loading.value = false
                                    refreshedTime.value = Calendar.getInstance().time
                                }
                            }
                            // The loop only ends when this effect is cancelled, which happens when
                            // the line or the network code changes or the screen leaves
                            // composition. The delay is the suspension point where that
                            // cancellation takes effect.
                            delay(5000)
                        }
                    }
                }

                Box(
                    modifier = Modifier.padding(it),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The location values are passed as plain values rather than states, so the
                    // map recomposes when the top bar changes them.
                    LineMapView(services, line, selectedService, cameraPositionState, locationShown.value, locationRegistered.value, linesCoordinates)
                    // The top bar gets the states themselves, because it writes the location and
                    // the camera position.
                    LineMapViewTopBar(navController, line, locationShown, cameraPositionState, locationRegistered)
                }
            })
        // The advert is placed after the scaffold in the same Box, so it is drawn over the sheet
        // at the bottom.
        AdvertView(
            idAdUnit = "YOUR_AD_UNIT_ID",
            modifier = Modifier.align(Alignment.BottomCenter)
        )
    }
}
