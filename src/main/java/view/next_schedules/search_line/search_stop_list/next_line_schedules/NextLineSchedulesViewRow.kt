/*
 * Draws one row of a line's upcoming departures: an arrow and destination on the left, and a badge
 * on the right with the minutes left in the line's color, followed by a divider unless this is the
 * last schedule. Local remembered state holds the destination, which is looked up from the raw
 * destination string and line id, and a flag that flips every second to blink the online marker.
 * Tapping the row writes the schedule's vehicle id into focusedVehicle, which is shared with the
 * caller.
 */
package view.next_schedules.search_line.search_stop_list.next_line_schedules

import android.graphics.Color.parseColor
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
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
import com.renviria.ouestmonbus.R
import kotlinx.coroutines.delay
import model.DTO.Line
import model.DTO.NextSchedule
import model.DTO.NextSchedulesDestination
import model.DTO.NextSchedulesDestinations

@Composable
fun NextLineSchedulesViewRow(
    nextSchedule: NextSchedule,
    focusedVehicle: MutableState<Int?>,
    line: Line?,
    nextSchedules: List<NextSchedule>
){

    // Starts as null, so the raw destination string is shown until the lookup callback supplies a
    // value with a city and a destination.
    val destination: MutableState<NextSchedulesDestination?> = remember { mutableStateOf(null) }
    val timeLeft = nextSchedule.timeLeft
    val animationState = remember { mutableStateOf(false) }

    // The target alternates between 0.8 and 0.1 as the flag flips, and animateFloatAsState eases
    // between them, so the marker fades instead of jumping.
    val alpha by animateFloatAsState(targetValue = if (animationState.value) 0.1f else 0.8f)

    val isDark = isSystemInDarkTheme()

    // Keyed on nextSchedule, so a new schedule starts a new lookup. With a null line no lookup
    // runs and the raw destination text stays on screen.
    LaunchedEffect(nextSchedule){
        if (line != null) {
            NextSchedulesDestinations.getDestination(nextSchedule.destination, line.id) {
                destination.value = it
            }
        }
    }

    // Keyed on line, so the loop is cancelled at its next delay when the line changes or the row
    // leaves composition. Trace: the alpha target is 0.8 at first, 0.1 after about 1 s, 0.8 again
    // after about 2 s, and so on.
    LaunchedEffect(line){

        delay(1000)

        while(true){
            animationState.value = !animationState.value
            delay(1000)
        }

    }

    // clickable comes after padding, so the 15 dp side margins are outside the tappable area.
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 15.dp, vertical = 0.dp).clickable { focusedVehicle.value = nextSchedule.vehicleId},
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.SpaceBetween) {

        // weight(1f) gives the destination all the width left over after the fixed 35 dp badge.
        Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start){// arrow icon and destination


            // The negative offset moves the arrow 7 dp left into the row's horizontal padding.
            Icon(imageVector = Icons.Rounded.PlayArrow,
                contentDescription = null,
                tint = if(!isDark) Color.Black else Color.White,
                modifier = Modifier.align(Alignment.CenterVertically).offset(x = -(7).dp))

            if(destination.value == null) {
                Text(nextSchedule.destination,
                    modifier = Modifier.padding(
                        vertical = 8.dp
                    ).align(Alignment.CenterVertically),
                    color = if(!isDark) Color.Black else Color.White,
                    fontSize = 18.sp)
            }
            else{
                // The gray city sits above the destination. The +2 dp and -2 dp offsets pull the
                // two texts 4 dp closer together than the spacer alone would leave them.
                Column(modifier = Modifier.padding(vertical = 3.dp)) {
                    Text(destination.value!!.city,
                        modifier = Modifier.offset(y = 2.dp),
                        color = Color.Gray,
                        fontSize = 13.sp)

                    Spacer(modifier = Modifier.height(3.dp))

                    Text(destination.value!!.destination,
                        modifier = Modifier.offset(y = -(2).dp),
                        color = if(!isDark) Color.Black else Color.White,
                        fontSize = 18.sp)
                }
            }
        }

        // parseColor throws IllegalArgumentException if colorHex cannot be parsed. The line color
        // is drawn at 20% opacity, and the background is transparent when line is null.
        Box(modifier = Modifier.align(Alignment.CenterVertically).size(35.dp).background(shape = RoundedCornerShape(10.dp), color = if(line == null) Color.Transparent else Color(parseColor(line.colorHex)).copy(alpha = 0.2f)),
            contentAlignment = Alignment.Center){

            // timeLeft is compared as text, so only the exact string "0" shows the label. For
            // example, "5" is shown as 5 above MIN.
            if(timeLeft == "0"){

                Text("PROCHE",
                    fontSize = 8.sp,
                    fontWeight = FontWeight.Bold,
                    color = if(!isDark) Color.Black else Color.White
                )

            }
            else{

                Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally){

                    Text(timeLeft,
                        fontSize = 15.sp,
                        color = if(!isDark) Color.Black else Color.White
                    )

                    Text("MIN",
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.offset(y = -(3).dp),
                        color = if(!isDark) Color.Black else Color.White
                    )

                }

            }

            if(nextSchedule.isOnline){
                // The marker sits 11 dp right of and 11 dp above the badge's center, and its alpha
                // follows the blinking animation.
                Image(painter = painterResource(id = R.drawable.bean_small),
                    contentDescription = null,
                    colorFilter = ColorFilter.tint(if(!isDark) Color.Black else Color.White),
                    modifier = Modifier.size(15.dp).offset(x = 11.dp, y = -(11).dp).alpha(alpha)
                )
            }
        }


    }


    // last() throws NoSuchElementException on an empty list. The check uses equals, so a schedule
    // equal to the last element also gets no divider.
    if(nextSchedule != nextSchedules.last()){
        Row(modifier = Modifier,
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start) {

            // The 39 dp spacer lines the divider up under the destination text instead of under
            // the arrow.
            Spacer(modifier = Modifier.width(39.dp))

            Box(modifier = Modifier.clip(RectangleShape).background(Color.LightGray).fillMaxWidth().height(1.dp))
        }

    }

}
