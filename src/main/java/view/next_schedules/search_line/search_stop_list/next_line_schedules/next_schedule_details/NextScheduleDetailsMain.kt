/*
 * Shows a live detail screen for one vehicle at a stop. It resolves the vehicle and line from the
 * navigation arguments, then polls the vehicle's service record every five seconds into remembered
 * state. Because the layout reads service.value, each accepted result recomposes the destination,
 * map, speed, state and timestamp rows. The vehicle and line rows stay fixed. The timestamp footer
 * is zero-padded with addZeroToOneDigitNbIfNeeded.
 */
package view.next_schedules.search_line.search_stop_list.next_line_schedules.next_schedule_details

import android.icu.util.Calendar
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import kotlinx.coroutines.delay

import java.util.Date

import model.DTO.Lines
import model.DTO.Service
import model.DTO.Services
import model.DTO.Vehicles

import view.more_view.all_services_list.service_detail.ServiceDetailHeader
import view.more_view.all_services_list.service_detail.ServiceDetailOperatorRow
import view.more_view.all_services_list.service_detail.ServiceDetailSpeedRow
import view.more_view.all_services_list.service_detail.ServiceDetailStateRow
import view.more_view.all_services_list.service_detail.ServiceDetailTCIRow
import view.more_view.all_services_list.service_detail.ServiceDetailVehicleRow

@Composable
fun NextScheduleDetailsMain(navController: NavController, vehicleId: String?, stopId: String?, stopName: String?, lineId: String?) {

    // A null vehicleId turns into the text "null" through toString before the lookup.
    val vehicle = Vehicles.getVehicle(vehicleId.toString())

    val line = Lines.getLine(lineId?.toInt() ?: 0)

    //Set up the service instance
    val service: MutableState<Service> = remember {
        // The rows show this initial service, with zeroed numbers, empty strings and the current
        // Date as timestamp, until the first non-null result arrives.
        mutableStateOf(Service(0,0,0,0, "",0, "", 0.0, 0.0, "", 0, Date(),))
    }
    // Refresh the service data every 5 seconds
    LaunchedEffect(key1 = vehicle) {
        // The loop is keyed on vehicle, so it restarts when the vehicle object changes. It ends
        // when the composable leaves composition, since delay is a cancellation point.
        while (true) {
            Services.getServiceByVehicleId(vehicle.id.toInt()) {
                // A null result is ignored, so the screen keeps showing the last service it
                // received.
                if(it != null)
                    service.value = it
            }
            // Waits 5000 ms after each request is made, not after its callback runs.
            delay(5000)
        }
    }

    // A new calendar is made on each recomposition and is set from the service timestamp just
    // before formatting.
    val calendar = Calendar.getInstance()

    val isLightTheme = !isSystemInDarkTheme()

    // The top bar receives only the navController and the vehicle's parkId.
    Scaffold(topBar = { NextScheduleDetailsTopBar(navController, vehicle.parkId) }) { padding ->
        LazyColumn(
            modifier =
            Modifier
                .padding(padding)
                .fillMaxHeight()
                .background(color = if (isLightTheme) Color.White else Color.Black)
        ) {
            // Every row sits inside a single item, so the whole page scrolls as one block.
            item {
                // Passer à la fois le nom de l'arrêt (stopName) et le code de l'arrêt (stopId)
                NextScheduleDetailsArrivalTimeRow(
                    stopName = stopName ?: "Arrêt inconnu",
                    stopId = stopId ?: "",
                    vehicleId = vehicle.id.toInt(),
                    navController = navController
                )

                Spacer(modifier = Modifier.height(30.dp))
                ServiceDetailHeader(line, service.value.destination)
                Spacer(modifier = Modifier.height(30.dp))
                ServiceDetailVehicleRow(vehicleName = vehicle.fullName, lineName = line.name)
                Spacer(modifier = Modifier.height(10.dp))
                ServiceDetailOperatorRow(operatorName = vehicle.operator)
                // The TCI row and its spacer appear only when tciId is non-null.
                vehicle.tciId?.let {
                    Spacer(modifier = Modifier.height(10.dp))
                    ServiceDetailTCIRow(tciId = it)
                }
                Spacer(modifier = Modifier.height(30.dp))
                NextSchedulesDetailsMap(service = service.value, line = line)
                Spacer(modifier = Modifier.height(30.dp))
                ServiceDetailSpeedRow(speed = service.value.currentSpeed)
                Spacer(modifier = Modifier.height(30.dp))
                ServiceDetailStateRow(
                    serviceState = service.value.state,
                    serviceStateTime = service.value.stateTime
                )
                Spacer(modifier = Modifier.height(15.dp))
                Row(
                    modifier =
                    Modifier
                        .padding(horizontal = 15.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top,
                ) {
                    // The hour, minute and second below are read in the calendar's default time
                    // zone. HOUR_OF_DAY runs from 0 to 23.
                    calendar.time = service.value.timestamp
                    Text(
                        text =
                        "Horodatage des données : " +
                            addZeroToOneDigitNbIfNeeded(calendar.get(Calendar.HOUR_OF_DAY)) +
                            ":" +
                            addZeroToOneDigitNbIfNeeded(calendar.get(Calendar.MINUTE)) +
                            ":" +
                            addZeroToOneDigitNbIfNeeded(calendar.get(Calendar.SECOND)),
                        color = Color.Gray,
                        fontSize = 18.sp,
                    )
                }
            }
        }
    }
}

/**
 * Pads a single-character number to two characters, so 7 becomes "07" and 12 stays "12". The check
 * counts characters, so -5 is returned unchanged.
 */
fun addZeroToOneDigitNbIfNeeded(value: Int) : String {
    return if(value.toString().length == 1){
        "0" + value.toString()
    } else {
        value.toString()
    }
}
