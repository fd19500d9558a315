/*
 * A function object that, when invoked, asks the NavController to go up one screen.
 */
package view.next_schedules.search_line.search_stop_list.next_line_schedules.line_schedules

import androidx.navigation.NavController

class LineSchedulesTopBarNavigateUp(private val navController: NavController) :
    () -> Unit {
    override fun invoke() {
        navController.navigateUp()
    }
}
