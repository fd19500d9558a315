/*
 * Builds a scrollable detail screen for one vehicle's service from navigation arguments that all
 * arrive as nullable strings, converting each to its type with a default when it is null. The line
 * and vehicle are looked up once per composition, and their fields feed the header, vehicle,
 * operator, map and speed rows in a fixed vertical order. The chosen network is read from a
 * preferences store into local state, and that state decides whether the state row is shown.
 */
package view.more_view.all_services_list.service_detail

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import model.DTO.Line
import model.DTO.Lines
import model.DTO.Vehicle
import model.DTO.Vehicles
import model.preferences_data_store.StoreChosenNetwork

@Composable
fun ServiceDetailMain(
    navController: NavController,
    lineId: String?,
    vehicleId: String?,
    destination: String?,
    stationId: String?,
    latitude: String?,
    longitude: String?,
    currentSpeed: String?,
    state: String?,
    stateTime: String?,
    pathId: String?,
) {
    // A null line id becomes 0 and a null vehicle id becomes the empty string before the lookup.
    val line: Line = Lines.getLine(lineId?.toInt() ?: 0)
    val vehicle: Vehicle = Vehicles.getVehicle(vehicleId ?: "")

    val isLightTheme = !isSystemInDarkTheme()

    val context = LocalContext.current
    val network = StoreChosenNetwork(context)

    // Starts empty, so the state row stays hidden until the store emits its first value.
    val networkState = remember {
        mutableStateOf("")
    }

    // The Unit key starts the collection once, when the screen enters composition, and it runs
    // until the screen leaves; each emission, with null mapped to "", recomposes the body.
    LaunchedEffect(Unit) {
        network.chosenNetwork.collect {
            networkState.value = it ?: ""
        }
    }

    Scaffold(
        topBar = {
            ServiceDetailTopBar(vehicle.parkId, navController)
        }
    ) {
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .verticalScroll(rememberScrollState())
                .padding(it)
                .background(
                    if (isLightTheme) Color.White else Color.Black
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ServiceDetailHeader(line, destination ?: "")
            Spacer(Modifier.height(30.dp))
            ServiceDetailVehicleRow(vehicle.fullName, line.name)
            Spacer(Modifier.height(10.dp))
            ServiceDetailOperatorRow(vehicle.operator)
            // The TCI row and its spacer appear only when the vehicle has a TCI id.
            vehicle.tciId?.let { tciId ->
                Spacer(Modifier.height(10.dp))
                ServiceDetailTCIRow(tciId)
            }
            Spacer(Modifier.height(30.dp))
            // Null coordinates become 0.0, while pathId is passed on as nullable.
            ServiceDetailMapRow(line, stationId ?: "", latitude?.toDouble() ?: 0.0, longitude?.toDouble() ?: 0.0, pathId)
            Spacer(Modifier.height(30.dp))
            ServiceDetailSpeedRow(currentSpeed?.toInt() ?: 0)
            // Needs an exact match with "tbm"; any other network, or none yet, hides the state
            // row.
            if (networkState.value == "tbm") {
                Spacer(Modifier.height(30.dp))
                ServiceDetailStateRow(state ?: "", stateTime?.toInt() ?: 0)
            }
        }
    }
}
