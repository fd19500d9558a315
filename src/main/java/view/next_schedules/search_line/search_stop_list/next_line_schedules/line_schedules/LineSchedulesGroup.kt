/*
 * Renders one hour's schedules as a collapsible card. A header row shows the hour and a dropdown
 * arrow, and the body shows one LineSchedulesRow per schedule with thin dividers between rows.
 * Collapse state is kept locally but starts from collapsedGroupHandler at groupIndex, and each
 * toggle writes back into that list, so the caller keeps each group's state when this composable
 * is recreated. Tapping the arrow animates its rotation in a coroutine, while the body simply
 * appears or disappears.
 */
package view.next_schedules.search_line.search_stop_list.next_line_schedules.line_schedules

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowDropDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlinx.coroutines.launch

import java.util.Calendar
import java.util.Date

import model.DTO.Line
import model.DTO.Path
import model.DTO.Schedule

@Composable
fun LineSchedulesGroup(
    schedules: List<Schedule>,
    line: Line?,
    paths: List<Path>,
    collapsedGroupHandler: MutableList<Boolean>,
    groupIndex: Int,
) {
    val systemDarkMode = isSystemInDarkTheme()
    val scope = rememberCoroutineScope()
    // The header hour comes from the first schedule, so schedules must not be empty or first()
    // throws; a null time falls back to the current moment. For example, a first schedule at 14:35
    // gives the header "14h".
    val calendar = Calendar.getInstance().apply { time = schedules.first().time ?: Date() }
    // Without a key, remember reads the shared list only on first composition; later changes made
    // to the list from outside are not picked up here.
    var groupCollapsed by remember { mutableStateOf(collapsedGroupHandler[groupIndex]) }
    // An angle of -90 turns the arrow sideways for a collapsed group and 0 points it down for an
    // expanded one; this value seeds the animation's starting angle.
    var rotation by remember { mutableStateOf(if (groupCollapsed) -90f else 0f) }
    val animatedRotation = remember { Animatable(rotation) }

    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 15.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "${calendar.get(Calendar.HOUR_OF_DAY)}h",
                color = if (!systemDarkMode) Color.Black else Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            Icon(
                Icons.Rounded.ArrowDropDown,
                null,
                Modifier
                    .size(35.dp)
                    .rotate(animatedRotation.value)
                    .clickable {
                        groupCollapsed = !groupCollapsed
                        // Writing back to the same index keeps the caller's list in step with the
                        // local state.
                        collapsedGroupHandler[groupIndex] = groupCollapsed
                        // animateTo suspends, so it runs in the remembered scope; a new tap during
                        // a running animation cancels it and continues from the current angle.
                        scope.launch {
                            animatedRotation.animateTo(
                                if (groupCollapsed) -90f else 0f,
                                tween(200, easing = LinearEasing)
                            )
                        }
                    },
                if (!systemDarkMode) Color.Black else Color.White
            )
        }

        // Two backgrounds are stacked: a dark base in dark mode, then the line's colour at 20%
        // alpha. parseColor throws if colorHex is not a valid colour string.
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp)
                .background(
                    if (!systemDarkMode) Color.Transparent else Color(0xFF18191A),
                    RoundedCornerShape(10.dp)
                )
                .background(
                    if (line == null) Color.Transparent else Color(android.graphics.Color.parseColor(line.colorHex)).copy(
                        alpha = 0.2f
                    ), RoundedCornerShape(10.dp)
                )
        ) {
            if (!groupCollapsed) {
                for (schedule in schedules) {
                    // first throws NoSuchElementException when no path has the schedule's pathId.
                    val path = paths.first { it.id == schedule.pathId }
                    LineSchedulesRow(line, schedule, path)
                    if (schedule != schedules.last()) Row {
                        // The 69 dp spacer indents the divider so it starts past the row's leading
                        // content.
                        Spacer(Modifier.width(69.dp))
                        Box(
                            Modifier
                                .clip(RectangleShape)
                                .background(Color.LightGray)
                                .fillMaxWidth()
                                .height(1.dp)
                        )
                    }
                }
            }
        }
    }
}
