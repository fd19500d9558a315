/*
 * Shows the vehicle's TCI identifier in the shared detail row, behind a badge icon and a French
 * label.
 */
package view.more_view.all_services_list.service_detail

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Badge
import androidx.compose.runtime.Composable

/** The vehicle's TCI identifier. */
@Composable
fun ServiceDetailTCIRow(tciId: String) {
    ServiceDetailInfoRow(Icons.Rounded.Badge, "Identifiant TCI : $tciId")
}
