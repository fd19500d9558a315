/*
 * Shows the speed in the shared detail row as the whole number followed by "km/h". The value is
 * not converted.
 */
package view.more_view.all_services_list.service_detail

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Speed
import androidx.compose.runtime.Composable

/** The current speed. */
@Composable
fun ServiceDetailSpeedRow(speed: Int) {
    ServiceDetailInfoRow(Icons.Rounded.Speed, "$speed km/h")
}
