/*
 * Shows the followed vehicle's number in a BackTopBar whose back action goes through
 * NavigateUpAction.
 */
package view.next_schedules.search_line.search_stop_list.next_line_schedules.next_schedule_details

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import view.helpers.BackTopBar

/**
 * Top bar of the followed vehicle: back arrow and "Véhicule n°parkId".
 */
@Composable
fun NextScheduleDetailsTopBar(navController: NavController, parkId: String) {
    // Remembered per NavController, so recompositions reuse the same back action.
    val navigateUp = remember(navController) { NavigateUpAction(navController) }
    BackTopBar(title = "Véhicule n°$parkId", onBack = navigateUp)
}
