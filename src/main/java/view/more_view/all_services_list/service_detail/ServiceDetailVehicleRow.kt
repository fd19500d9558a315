/*
 * Shows the vehicle model in the shared detail row. The line name goes in as the trailing grey
 * text, so a long model name is the one cut short.
 */
package view.more_view.all_services_list.service_detail

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.DirectionsBus
import androidx.compose.runtime.Composable

/** The vehicle model, with the line it runs on at the end. */
@Composable
fun ServiceDetailVehicleRow(vehicleName: String, lineName: String) {
    ServiceDetailInfoRow(Icons.Rounded.DirectionsBus, vehicleName, lineName)
}
