/*
 * Wraps a NavController as a no-argument function that navigates up one level when invoked.
 */
package view.next_schedules.search_line.search_stop_list.next_line_schedules.next_schedule_details

import androidx.navigation.NavController

internal class NavigateUpAction(
    private val navController: NavController
) : (() -> Unit) {

    override fun invoke() {
        navController.navigateUp()
    }
}
