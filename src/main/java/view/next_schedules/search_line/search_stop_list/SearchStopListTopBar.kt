/*
 * Builds the top bar of the stop list: a back arrow and the title "Choisir un arrêt".
 */
package view.next_schedules.search_line.search_stop_list

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import view.helpers.BackTopBar

/**
 * Top bar of the stop list: back arrow and title.
 */
@Composable
fun SearchStopListTopBar(navController: NavController) {
    // Keyed on navController, so one back callback is reused across recompositions until the
    // controller changes.
    val navigateUp = remember(navController) { NavigateUpAction(navController) }
    BackTopBar(title = "Choisir un arrêt", onBack = navigateUp)
}
