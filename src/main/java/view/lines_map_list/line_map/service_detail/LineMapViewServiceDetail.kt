/*
 * Shows the details of the vehicle service picked on a line map, with a header row, a close button
 * and a scrolling list of detail rows. The selected service lives in a MutableState owned by the
 * caller. This view reads it and can also clear it. The chosen network is read from a preferences
 * store flow into a remembered string. That string is passed to the current-stop row and decides
 * whether the state row appears. Most detail rows are shared with the all-services detail view.
 */
package view.lines_map_list.line_map.service_detail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.util.Date

import model.DTO.Line
import model.DTO.Service
import model.preferences_data_store.StoreChosenNetwork

import view.more_view.all_services_list.service_detail.ServiceDetailHeader
import view.more_view.all_services_list.service_detail.ServiceDetailOperatorRow
import view.more_view.all_services_list.service_detail.ServiceDetailSpeedRow
import view.more_view.all_services_list.service_detail.ServiceDetailStateRow
import view.more_view.all_services_list.service_detail.ServiceDetailTCIRow
import view.more_view.all_services_list.service_detail.ServiceDetailVehicleRow

/**
 * The close button writes null into selectedService; after that this composable shows the
 * placeholder until a new service is set.
 */
@Composable
fun LineMapViewServiceDetail(selectedService: MutableState<Service?>, line: Line) {

    // Empty placeholder shown while no service is selected
    val service = selectedService.value ?: Service(0, 0, 0, 0, "", 0, "", 0.0, 0.0, "", 0, Date())
    // Picks white-on-dark or black-on-light colours for the title and close icon.
    val isDarkTheme = isSystemInDarkTheme()
    val context = LocalContext.current
    val chosenNetwork = StoreChosenNetwork(context)
    // Holds "" until the store's flow emits, so at first the "tbm"-only row stays hidden and the
    // current-stop row gets an empty network.
    val activeNetwork = remember { mutableStateOf("") }

    // The Unit key starts collection once when this enters composition and keeps it running until
    // it leaves; a null network becomes "".
    LaunchedEffect(Unit) {
        chosenNetwork.chosenNetwork.collect {
            activeNetwork.value = it ?: ""
        }
    }

    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // The placeholder's vehicle supplies parkId here when no service is selected.
        Text(
            text = "Véhicule n°" + service.vehicle.parkId,
            Modifier
                .padding(start = 15.dp)
                .align(Alignment.CenterVertically),
            color = if (isDarkTheme) Color.White else Color.Black,
            fontSize = 25.sp,
            fontWeight = FontWeight.Bold
        )

        // Gives a 35dp circular tap target; setting selectedService to null is the only way this
        // view closes itself.
        Box(
            Modifier
                .padding(end = 15.dp)
                .clip(CircleShape)
                .background(if (isDarkTheme) Color(0xFF18191A) else Color.LightGray)
                .size(35.dp)
                .clickable { selectedService.value = null },
            contentAlignment = Alignment.Center
        ) {

            // The null contentDescription gives the icon no spoken label of its own.
            Icon(
                Icons.Rounded.Close,
                tint = if (isDarkTheme) Color.White else Color.Black,
                contentDescription = null
            )

        }
    }

    Spacer(Modifier.height(10.dp))

    LazyColumn {
        // Every row sits in one lazy item, so the whole block is composed together rather than row
        // by row.
        item {
            ServiceDetailHeader(line, service.destination)

            Spacer(Modifier.height(30.dp))

            ServiceDetailVehicleRow(service.vehicle.fullName, line.name)

            Spacer(Modifier.height(10.dp))

            ServiceDetailOperatorRow(service.vehicle.operator)

            Spacer(Modifier.height(10.dp))

            // The TCI row and its spacer appear only for vehicles with a tciId.
            service.vehicle.tciId?.let {
                ServiceDetailTCIRow(it)
                Spacer(Modifier.height(10.dp))
            }

            // An empty currentStop, as in the placeholder, skips the row and its gap.
            if (service.currentStop.isNotEmpty()) {
                LineMapViewServiceDetailCurrentStopRow(service.currentStop, activeNetwork.value)
                Spacer(Modifier.height(10.dp))
            }

            ServiceDetailSpeedRow(service.currentSpeed)

            // The spacer is inside the check, so non-"tbm" networks get no trailing gap after the
            // speed row.
            if (activeNetwork.value == "tbm") {
                Spacer(Modifier.height(10.dp))

                ServiceDetailStateRow(service.state, service.stateTime)
            }

            // Leaves 60dp of bottom space below the last row.
            Spacer(Modifier.height(60.dp))
        }
    }
}
