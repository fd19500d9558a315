/*
 * Shows a "Horaires" heading, a horizontally scrolling row of seven day chips starting today and,
 * below it, NextLineSchedulesButton fed with the chosen date. The chosen date lives in saveable
 * state local to this composable. Tapping a chip writes its date there, which recomposes the row
 * to move the highlight and passes the new date to the button.
 */
package view.next_schedules.search_line.search_stop_list.next_line_schedules

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import model.DTO.Line

/**
 * Built once for the file; the French pattern renders an abbreviated weekday, the day of the month
 * and an abbreviated month, and is used for chips from the third day on.
 */
private val dayFormatter = DateTimeFormatter.ofPattern("EEE d MMM", Locale.FRENCH)

/**
 * The "Horaires" section: a choice among the next seven days, today first, and the button that
 * opens the timetable of the chosen day.
 */
@Composable
fun NextLineSchedulesSchdlGroup(
    navController: NavController,
    line: Line,
    stopId: String?,
    stopName: String?,
    direction: String
) {
    val isDark = isSystemInDarkTheme()
    // Read on every recomposition, so the chips always start at the current day, while the
    // selection keeps whatever date it last stored.
    val today = LocalDate.now()
    val selectedDate = rememberSaveable { mutableStateOf(today) }
    val lineColor = Color(android.graphics.Color.parseColor(line.colorHex))

    Column {
        Text(
            text = "Horaires",
            modifier = Modifier.padding(horizontal = 15.dp).padding(bottom = 3.dp),
            color = if (!isDark) Color.Black else Color.White,
            fontWeight = FontWeight.Bold,
            fontSize = 18.sp
        )
        Row(
            modifier = Modifier
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 15.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The range 0L..6L is inclusive and gives seven chips; offsets 0 and 1 get words,
            // while offset 3, for example, shows today plus three days through dayFormatter.
            for (day in 0L..6L) {
                val date = today.plusDays(day)
                val isSelected = date == selectedDate.value
                // The chosen chip gets the line colour at 0.6 alpha and bold text, the others 0.2
                // alpha and normal weight. clickable sits between background and padding, so the
                // whole padded chip reacts to taps.
                Text(
                    text = when (day) {
                        0L -> "Aujourd'hui"
                        1L -> "Demain"
                        else -> date.format(dayFormatter)
                    },
                    modifier = Modifier
                        .background(
                            color = lineColor.copy(alpha = if (isSelected) 0.6f else 0.2f),
                            shape = RoundedCornerShape(10.dp)
                        )
                        .clickable { selectedDate.value = date }
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    color = if (!isDark) Color.Black else Color.White,
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                    fontSize = 16.sp
                )
            }
        }
        Spacer(modifier = Modifier.height(5.dp))
        NextLineSchedulesButton(line, navController, stopId, stopName, direction, selectedDate.value)
    }
}
