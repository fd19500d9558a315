/*
 * Shows one favourite line's departures under a stop card, built from the full list of the stop's
 * next departures. It keeps only this line's departures that have not yet left, up to three. A
 * spinner shows while loading, then either a fixed message or one row per kept departure.
 */
package view.next_schedules

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import model.DTO.Line
import model.DTO.NextSchedule
import view.next_schedules.search_line.NextSchedulesHomeFavoriteNextSchedule

/**
 * The next departures of one favourite line inside a stop card: a spinner while loading, then up
 * to three departures of this line still to come, or a message when there are none.
 */
@Composable
fun NextSchedulesHomeFavoriteView(line: Line, nextSchedules: List<NextSchedule>, isLoading: Boolean) {
    // The filter keeps the list's order. For example, with [A:-1, B:2, A:5, A:7, A:9, A:12] and
    // line A, the result is A:5, A:7 and A:9. A negative timeLeft drops the departure.
    val capFilteredNextSchedules = nextSchedules
        .filter { it.lineId == line.id && it.timeLeft.toInt() >= 0 }
        .take(3)
    // Loading wins over everything else, so the "no result" message never flashes while data is on
    // its way. The capped list, not the full one, is also handed to each departure row.
    when {
        isLoading -> Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center
        ) {
            CircularProgressIndicator(modifier = Modifier.size(25.dp))
        }

        capFilteredNextSchedules.isEmpty() -> Text(
            text = "Aucun résultat à l'heure actuelle",
            modifier = Modifier.padding(horizontal = 15.dp),
            color = Color.Gray,
            fontSize = 18.sp
        )

        else -> capFilteredNextSchedules.forEach { nextSchedule ->
            NextSchedulesHomeFavoriteNextSchedule(nextSchedule, line, capFilteredNextSchedules)
        }
    }
}
