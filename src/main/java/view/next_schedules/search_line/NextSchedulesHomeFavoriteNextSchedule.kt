/*
 * Renders one entry of a line's upcoming departures: a destination label on the left, a time badge
 * tinted with the line's colour on the right, a blinking indicator when the schedule is online,
 * and a divider under every entry but the last. The label first shows the raw destination string,
 * then switches to a city and destination pair once NextSchedulesDestinations.getDestination hands
 * a result to its callback, which writes remembered state and triggers recomposition. A second
 * effect flips a boolean every second, and animateFloatAsState eases the indicator's alpha between
 * two values. Text and divider colours follow the system dark theme.
 */
package view.next_schedules.search_line

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.Composable
import com.renviria.ouestmonbus.R
import kotlinx.coroutines.delay

import model.DTO.Line
import model.DTO.NextSchedule
import model.DTO.NextSchedulesDestination
import model.DTO.NextSchedulesDestinations

@Composable
fun NextSchedulesHomeFavoriteNextSchedule(
    nextSchedule: NextSchedule,
    line: Line,
    capFilteredNextSchedules: List<NextSchedule>,
    ) {
    // Stays null until the lookup callback delivers a value, so the raw string is what shows
    // first.
    val destination = remember { mutableStateOf<NextSchedulesDestination?>(null) }
    val timeLeft = nextSchedule.timeLeft

    val beanItemFlash = remember { mutableStateOf(false) }
    // When the flag is false the target is 0.8, and when it is true the target is 0.1. With each
    // flip the alpha animates toward the new target rather than jumping, which gives a soft pulse.
    val alphaBeanAnimation: State<Float> = animateFloatAsState(if (beanItemFlash.value) {
        0.1f
    } else {
        0.8f
    })
    val darkTheme = isSystemInDarkTheme()

    // Keyed on the schedule, so a different nextSchedule restarts the lookup. The result arrives
    // through the callback, not as a return value.
    LaunchedEffect(nextSchedule) {
        NextSchedulesDestinations.getDestination(nextSchedule.destination, line.id) { dest ->
            destination.value = dest
        }
    }

    // Toggles the live indicator's opacity every second
    LaunchedEffect(line) {
        // The first delay keeps the indicator at 0.8 for one second before the first flip. The
        // loop never ends on its own. It stops only when the effect is cancelled, either because
        // the row leaves composition or because line changes. Each delay is a suspension point, so
        // cancellation can take effect there.
        delay(1000)
        while (true) {
            beanItemFlash.value = !beanItemFlash.value
            delay(1000)
        }
    }

    val textColor = when (darkTheme) {
        true -> Color.White
        false -> Color.Black
    }
    Row(modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 15.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top) {
        Row(modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top) {
            Icon(imageVector = Icons.Rounded.PlayArrow,
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .offset(x = -7.dp),
                tint = textColor)
            // Two layouts are possible. With no resolved destination, the label is a single 18sp
            // line. Once one is resolved, a small grey city line sits above the destination.
            when (val dest = destination.value) {
                null -> {
                    Text(text = nextSchedule.destination,
                        modifier = Modifier
                            .padding(vertical = 8.dp)
                            .align(Alignment.CenterVertically),
                        color = textColor,
                        fontSize = 18.sp)
                }
                else -> {
                    Column(modifier = Modifier.padding(vertical = 3.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start) {
                        // The +2dp and -2dp offsets around the 3dp spacer pull the city and
                        // destination lines closer together.
                        Text(text = dest.city,
                            modifier = Modifier.offset(y = 2.dp),
                            color = Color.Gray,
                            fontSize = 13.sp)
                        Spacer(modifier = Modifier.height(3.dp))
                        Text(text = dest.destination,
                            modifier = Modifier.offset(y = -2.dp),
                            color = textColor,
                            fontSize = 18.sp)
                    }
                }
            }
        }
        // Color.parseColor throws IllegalArgumentException if it cannot parse line.colorHex, so
        // the line must carry a valid colour string. The parsed colour is used at 20% alpha as the
        // badge background.
        Box(modifier = Modifier
            .align(Alignment.CenterVertically)
            .size(35.dp)
            .background(color = Color(android.graphics.Color.parseColor(line.colorHex)).copy(alpha = 0.2f),
                shape = RoundedCornerShape(10.dp)), contentAlignment = Alignment.Center) {
            // timeLeft is a string, and only the exact value "0" shows PROCHE. Any other value,
            // for example "5", shows the number stacked above MIN.
            when (timeLeft == "0") {
                true -> Text(text = "PROCHE",
                    fontSize = 8.sp,
                    color = textColor,
                    fontWeight = FontWeight.Bold)

                false -> {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(text = timeLeft,
                            color = textColor,
                            fontSize = 15.sp,)
                        Text(text = "MIN",
                            color = textColor,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.offset(y = (-3).dp))
                    }
                }
            }
            // The 15dp image is centred in the 35dp box. Offsetting it by 11dp right and 11dp up
            // moves it from the centre toward the top-right corner.
            if (nextSchedule.isOnline) {
                Image(painter = painterResource(id = R.drawable.bean_small),
                    contentDescription = null,
                    modifier = Modifier
                        .size(15.dp)
                        .offset(x = 11.dp, y = (-11).dp)
                        .alpha(alphaBeanAnimation.value),
                    colorFilter = ColorFilter.tint(textColor))
            }
        }
    }
    // last() throws NoSuchElementException on an empty list, so callers must pass a non-empty
    // list. The divider sits outside the row, in the caller's layout.
    if (nextSchedule != capFilteredNextSchedules.last()) {
        Row(modifier = Modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // 39dp is the row's 15dp padding plus the icon's default 24dp. This makes the divider
            // start past the arrow instead of at the screen edge.
            Spacer(modifier = Modifier.width(39.dp))
            Box(
                modifier = Modifier
                    .clip(shape = RectangleShape)
                    .background(color = if (!darkTheme) Color.LightGray else Color.Gray)
                    .fillMaxWidth()
                    .height(1.dp)
            )
        }
    }
}
