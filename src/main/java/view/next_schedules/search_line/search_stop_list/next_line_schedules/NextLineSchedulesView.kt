/*
 * Shows the upcoming departures for one line under a fixed header, in one of three states: a
 * spinner while loading, a list of departure rows tinted with the line's colour, or a "no result"
 * message. The list appears only once the caller has finished loading and a line is given. The
 * same focusedVehicle state object is handed to every row, so the rows share it with the caller.
 */
package view.next_schedules.search_line.search_stop_list.next_line_schedules

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import model.DTO.Line
import model.DTO.NextSchedule

@Composable
fun NextLineSchedulesView(nextSchedules: List<NextSchedule>, line: Line?, isLoading: Boolean, focusedVehicle: MutableState<Int?>) {
    // Read once per composition; it picks both the header text colour and the dark base under the
    // tinted block.
    val isDark = isSystemInDarkTheme()
    Text(
        text = "Prochains passages",
        modifier = Modifier.padding(horizontal = 15.dp).padding(bottom = 3.dp),
        color = if(!isDark) Color.Black else Color.White,
        fontWeight = FontWeight.Bold,
        fontSize = 18.sp,
    )

    // Loading wins over everything else, so the schedules and line are ignored until isLoading is
    // false.
    if(isLoading) {

        Column(modifier = Modifier
            .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            CircularProgressIndicator(modifier = Modifier.size(25.dp).align(Alignment.CenterHorizontally))
            Spacer(modifier = Modifier.height(10.dp))
            Text(text = "Chargement en cours",
                color = Color.Gray,
                fontSize = 18.sp,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
            )
        }
    } else {
        // One matching lineId is enough to show the whole list, e.g. lineIds [3, 5] with line.id 5
        // shows rows for both. The null check also lets the block below use line without a null
        // guard.
        val nextSchedulesMatch = line != null && nextSchedules.any { it.lineId == line.id }
        if(nextSchedulesMatch) {
            // The line colour at 20% alpha is drawn over an opaque dark grey in dark theme and
            // over nothing in light theme. colorHex must be a string parseColor accepts, such as
            // "#RRGGBB", or it throws.
            Column(modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp)
                .background(
                    color = if (!isDark) Color.Transparent else Color(0xFF18191A),
                    shape = RoundedCornerShape(10.dp)
                )
                // Tint the block with the line's own colour
                .background(
                    color = Color(android.graphics.Color.parseColor(line.colorHex)).copy(alpha = 0.2f),
                    shape = RoundedCornerShape(10.dp)
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                for (schedule in nextSchedules) {
                    // Negative timeLeft is skipped, so -1 is hidden while 0 is still shown.
                    if(schedule.timeLeft.toInt() >= 0) {
                        NextLineSchedulesViewRow(schedule, focusedVehicle, line, nextSchedules)
                    }
                }
            }
        } else {
            // Covers a null line, an empty list and lists with no matching lineId.
            Row(modifier = Modifier
                .fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
            Text(text = "Aucun résultat à l'heure actuelle",
                color = Color.Gray,
                fontSize = 18.sp,
            )
            }
        }
        }
    }
