/*
 * Adapts a NavController into a () -> Unit callback that navigates up one level each time it is
 * invoked.
 */
package view.next_schedules.search_line.search_stop_list

import androidx.navigation.NavController

internal class NavigateUpAction(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigateUp()
    }
}
