/*
 * Draws one schedule row with the line's SVG image, an arrow, the destination and the departure
 * time in "9h05" style. The destination slot first shows the path name. It switches to city,
 * destination and an optional "by" text once PathDestinations.getDestination calls back with a
 * result. That result is stored in remembered state, so the row recomposes to show it. The time
 * comes from a Calendar that is rebuilt on every recomposition from schedule.time.
 */
package view.next_schedules.search_line.search_stop_list.next_line_schedules.line_schedules

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.decode.SvgDecoder
import coil.request.ImageRequest
import model.DTO.Line
import model.DTO.Path
import model.DTO.PathDestination
import model.DTO.PathDestinations
import model.DTO.Schedule
import java.util.Calendar
import java.util.Date

@Composable
fun LineSchedulesRow(
    line: Line?, schedule: Schedule, path: Path
) {
    val isSystemInDarkTheme = isSystemInDarkTheme()

    val calendar = Calendar.getInstance()
    // When the schedule has no time, the current date and time are used, so the row shows the
    // present moment instead of failing.
    calendar.time = schedule.time ?: Date()

    // The minute is kept as a string so the time text can zero-pad it, for example 5 becomes "05".
    val minute = calendar.get(Calendar.MINUTE).toString()

    // remember keeps the lookup result across recompositions. Null means no result has arrived
    // yet, and the path name is shown in its place.
    val destination = remember { mutableStateOf<PathDestination?>(null) }

    // The effect is keyed on line alone, so the lookup reruns only when line changes, not when
    // path or schedule change. With a null line no lookup runs and the path name stays.
    LaunchedEffect(line) {
        if (line != null) {
            PathDestinations.getDestination(path.name, line.id) {
                destination.value = it
            }
        }
    }

    // This color is shared by the arrow, the path name, the destination and the time. The city is
    // always gray, and the "by" text uses the default color.
    val textColor =
        if (!isSystemInDarkTheme) Color.Black else Color.White

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp)
            .padding(vertical = 3.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // The request uses an SVG decoder. A null line or imageUrl passes null as the data.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current).data(line?.imageUrl)
                    .decoderFactory(SvgDecoder.Factory()).build(),
                contentDescription = null,
                modifier = Modifier
                    .size(40.dp)
                    .align(Alignment.CenterVertically),
            )

            Spacer(Modifier.width(15.dp))

            // The negative x offset pulls the arrow 7dp back into the 15dp spacer, toward the
            // image.
            Icon(
                Icons.Rounded.PlayArrow,
                null,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .offset(x = -(7).dp),
                tint = textColor
            )

            // As a fallback the path name takes 80% of the remaining width.
            if (destination.value == null) {
                Text(
                    text = path.name,
                    modifier = Modifier
                        .padding(vertical = 8.dp)
                        .align(Alignment.CenterVertically)
                        .fillMaxWidth(0.8f),
                    color = textColor,
                    fontSize = 18.sp
                )
            } else {
                destination.value?.let { pathDestination ->
                    Column(
                        modifier = Modifier.padding(vertical = 3.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = pathDestination.city,
                            modifier = Modifier.offset(y = 2.dp),
                            color = Color.Gray,
                            fontSize = 13.sp
                        )

                        Spacer(modifier = Modifier.height(3.dp))

                        Text(
                            text = pathDestination.destination,
                            modifier = Modifier.offset(y = -2.dp),
                            color = textColor,
                            fontSize = 18.sp
                        )

                        // The "by" line appears only when that field is not null.
                        pathDestination.by?.let { by ->
                            Text(
                                text = by,
                                modifier = Modifier.offset(y = -4.dp)
                            )
                        }
                    }
                }
            }

        }

        // HOUR_OF_DAY gives a 24-hour value without padding, so 9:05 shows "9h05" and 14:30 shows
        // "14h30".
        Text(
            text = "${calendar.get(Calendar.HOUR_OF_DAY)}h${if (minute.length < 2) "0$minute" else minute}",
            modifier = Modifier.align(Alignment.CenterVertically),
            color = textColor,
            fontWeight = FontWeight.Bold,
            fontSize = 18.sp,
        )
    }
}
