/*
 * Builds the vehicle detail's top bar. Its back action calls navigateUp, which returns to the
 * screen below in the back stack.
 */
package view.more_view.all_services_list.service_detail

import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import view.helpers.BackTopBar

/** Barre du haut du détail d'un véhicule : retour et "Véhicule n°parkId" */
@Composable
fun ServiceDetailTopBar(parkId: String, navController: NavController) {
    BackTopBar(title = "Véhicule n°$parkId", onBack = { navController.navigateUp() })
}
