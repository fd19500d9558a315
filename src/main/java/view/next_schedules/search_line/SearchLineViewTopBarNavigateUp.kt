/*
 * Wraps a NavController as a plain function that navigates up when invoked.
 */
package view.next_schedules.search_line

import androidx.navigation.NavController

class SearchLineViewTopBarNavigateUp (private val navController : NavController): ()->Unit{
    override fun invoke() {
        navController.navigateUp()
    }
}
