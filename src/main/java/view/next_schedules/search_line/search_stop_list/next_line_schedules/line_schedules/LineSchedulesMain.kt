/*
 * Loads the line's paths and then the schedules of one stop, direction and day, with a spinner
 * until the schedules arrive. It then shows either a no-schedule message or one LineSchedulesGroup
 * per hour. The paths and the collapse flags are shared with every group, and each group finds its
 * flag by its index, so the flag list must stay aligned with the group order.
 */
package view.next_schedules.search_line.search_stop_list.next_line_schedules.line_schedules

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.Locale
import model.DTO.Lines
import model.DTO.Path
import model.DTO.Paths
import model.DTO.Schedule
import model.DTO.Schedules

/**
 * The timetable of a line at a stop in one direction for one day, grouped by hour.
 */
@Composable
fun LineSchedulesMain(
    navController: NavController,
    stopId: String?,
    stopName: String?,
    lineId: String?,
    direction: String?,
    date: String?
) {
    val isLight = !isSystemInDarkTheme()
    val line = Lines.getLine(lineId?.toInt() ?: 0)
    // LocalDate.parse expects the ISO yyyy-MM-dd form and throws DateTimeParseException otherwise;
    // a null date means today.
    val day = date?.let { LocalDate.parse(it) } ?: LocalDate.now()
    val paths = remember { mutableStateListOf<Path>() }
    val schedules = remember { mutableStateListOf<Schedule>() }
    val isLoading = remember { mutableStateOf(true) }
    // One collapsed flag per hour group, all expanded at first.
    val collapsedGroupHandler = remember { mutableListOf<Boolean>() }
    // Recomputed on each recomposition. groupBy keeps the order in which hours first appear, so
    // the groups follow the order of the loaded schedules, unsorted. Schedules at 7:05, 7:40 and
    // 8:10 give two groups, of two and one. A schedule with no time is counted in the current hour
    // of the default time zone.
    val groups = schedules.groupBy { schedule ->
        Calendar.getInstance().apply { time = schedule.time ?: Date() }.get(Calendar.HOUR_OF_DAY)
    }.values.toList()

    // The paths are loaded first: every schedule's path must be among them.
    LaunchedEffect(Unit) {
        // Keyed on Unit, so loading runs once per entry into composition; the schedules request is
        // issued only from inside the paths callback.
        Paths.getOrderedPathsByLine(line.id) { orderedPaths ->
            paths.addAll(orderedPaths.flatten())
            Schedules.getSchedules(stopId ?: "", line.id, direction ?: "", day) { result ->
                schedules.addAll(result)
                isLoading.value = false
            }
        }
    }
    // Pads the flag list with false up to the group count and never shrinks it: with three flags
    // and five groups, two are appended and the existing flags are left untouched.
    if (collapsedGroupHandler.size < groups.size) {
        collapsedGroupHandler.addAll(List(groups.size - collapsedGroupHandler.size) { false })
    }

    Scaffold(
        topBar = {
            LineSchedulesTopBar(
                navController,
                stopName ?: "",
                day.format(DateTimeFormatter.ofPattern("EEEE d MMMM yyyy", Locale.FRENCH))
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .padding(padding)
                .fillMaxHeight()
                .background(if (isLight) Color.White else Color.Black)
        ) {
            // Loading is checked first, so the empty message can appear only after the schedules
            // callback has run.
            when {
                isLoading.value -> item {
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                        CircularProgressIndicator(modifier = Modifier.size(25.dp))
                    }
                }

                groups.isEmpty() -> item {
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                        Text(text = "Aucun horaire pour cette date", color = Color.Gray, fontSize = 18.sp)
                    }
                }

                else -> itemsIndexed(groups) { index, group ->
                    LineSchedulesGroup(group, line, paths, collapsedGroupHandler, index)
                    Spacer(Modifier.height(15.dp))
                }
            }
        }
    }
}
