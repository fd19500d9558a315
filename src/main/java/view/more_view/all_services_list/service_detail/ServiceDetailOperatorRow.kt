/*
 * Shows the vehicle's operator in the shared detail row, with a business icon and the text
 * "Exploité par" in front of the name.
 */
package view.more_view.all_services_list.service_detail

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Business
import androidx.compose.runtime.Composable

/** The company that runs the vehicle. */
@Composable
fun ServiceDetailOperatorRow(operatorName: String) {
    ServiceDetailInfoRow(Icons.Rounded.Business, "Exploité par $operatorName")
}
