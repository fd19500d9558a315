/*
 * Builds the top bar of the line search: a back arrow and the title "Rechercher une ligne".
 */
package view.next_schedules.search_line

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import view.helpers.BackTopBar

/**
 * Top bar of the line search: back arrow and title.
 */
@Composable
fun SearchLineViewTopBar(navController: NavController) {
    // Keyed on navController, so the same back callback is kept across recompositions and is
    // rebuilt only when the controller changes.
    val navigateUp = remember(navController) { SearchLineViewTopBarNavigateUp(navController) }
    BackTopBar(title = "Rechercher une ligne", onBack = navigateUp)
}
