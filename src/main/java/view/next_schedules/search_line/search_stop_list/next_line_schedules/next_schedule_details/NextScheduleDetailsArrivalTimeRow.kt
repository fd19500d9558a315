/*
 * Shows one row of a stop's arrival view: the stop name on the left and, on the right, a spinner
 * until the minutes left for the given vehicle are known. A coroutine tied to the composition
 * fetches the stop's next schedules once, then every ten seconds. It keeps only entries whose
 * vehicleId matches and writes them into remembered state, which drives recomposition. When a poll
 * returns schedules but none for this vehicle, a flag opens a dialog saying the vehicle has passed
 * the stop, and closing it navigates up. Two helpers pick the French article for the vehicle's
 * name.
 */
package view.next_schedules.search_line.search_stop_list.next_line_schedules.next_schedule_details

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowForward
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import kotlinx.coroutines.delay

import model.DTO.NextSchedule
import model.DTO.NextSchedules
import model.DTO.Vehicle
import model.DTO.Vehicles

@Composable
fun NextScheduleDetailsArrivalTimeRow(
    stopName: String,
    stopId: String,
    vehicleId: Int,
    navController: NavController
) {
    val isSystemLight = !isSystemInDarkTheme()
    // Stays null until a fetch returns this vehicle; the time text only reads it once loading has
    // turned false.
    val nextSchedule: MutableState<NextSchedule?> = remember { mutableStateOf(null) }
    val nextScheduleIsLoading: MutableState<Boolean> = remember { mutableStateOf(true) }
    // Looked up again on every recomposition from the id as a string, and used only to build the
    // dialog text.
    val vehicle: Vehicle = Vehicles.getVehicle(vehicleId.toString())
    // Only the polling loop sets this, never the first fetch, so the "passed" dialog can appear no
    // earlier than ten seconds after the row starts.
    val checkLivePositionResponse: MutableState<Boolean> = remember { mutableStateOf(false) }


    // The effect restarts with its loop when stopName changes. Leaving the composition cancels the
    // coroutine at a suspension point such as delay, which is what ends the endless loop.
    LaunchedEffect(stopName) {
        NextSchedules.getNextSchedulesByStationId(stopId) { nexts ->
            for (element in nexts) {
                // If several entries carry the same vehicle id, the last one in list order is the
                // one kept.
                if (element.vehicleId == vehicleId) {
                    nextSchedule.value = element
                    // The spinner clears once a fetch, this one or a later poll, has this vehicle.
                    nextScheduleIsLoading.value = false
                }
            }
        }
        delay(10000)

        while (true) {

            NextSchedules.getNextSchedulesByStationId(stopId) { next ->
                for (element in next) {
                    if (element.vehicleId == vehicleId) {
                        nextSchedule.value = element
                        nextScheduleIsLoading.value = false
                    }
                }

                // An empty result is not taken as "passed"; only a non-empty list lacking this
                // vehicle raises the flag. For example, ids [12, 40] with vehicleId 7 set it,
                // while [] leaves it unchanged.
                if (next.isNotEmpty()
                    && !next.map { it.vehicleId }.contains(vehicleId)
                ) {
                    checkLivePositionResponse.value = true
                }
            }


            delay(10000)
        }

    }

    Row(
        Modifier
            .padding(horizontal = 15.dp)
            .height(45.dp)
            .fillMaxWidth()
            .background(
                color = if (isSystemLight) Color(0xFFF5F5F5) else Color(
                    0xFF18191A
                ),
                shape = RoundedCornerShape(10.dp)
            )
            .padding(horizontal = 15.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {


        // The inner row keeps icon, spacer and name together on the left while SpaceBetween pushes
        // the time to the right edge.
        Row(modifier = Modifier.align(alignment = Alignment.CenterVertically)) {
            Icon(
                Icons.AutoMirrored.Rounded.ArrowForward,
                tint = if (isSystemLight) Color.Black else Color.White,
                contentDescription = null,
                modifier = Modifier
                    .size(20.dp)
                    .align(alignment = Alignment.CenterVertically)
            )


            Spacer(modifier = Modifier.width(15.dp))

            Text(
                text = stopName,
                fontSize = 18.sp,
                color = if (isSystemLight) Color.Black else Color.White,
                modifier = Modifier.fillMaxWidth(0.8f)
            )
        }

        if (nextScheduleIsLoading.value) {
            CircularProgressIndicator(
                modifier = Modifier
                    .size(25.dp)
                    .align(alignment = Alignment.CenterVertically)
            )
        } else {
            Box(
                contentAlignment = Alignment.CenterEnd,
                modifier = Modifier.align(alignment = Alignment.CenterVertically)
            ) {

                // The text is chosen from the integer value of timeLeft. A value below 0 shows "-
                // min" and 0 shows "proche"; anything else shows the number with "min". For
                // example, 3 gives "3 min", 0 gives "proche" and -2 gives "- min".
                Text(
                    text = if (nextSchedule.value?.timeLeft?.toInt()!! < 1) if (nextSchedule.value?.timeLeft!!.toInt() < 0) "- min" else "proche" else "${nextSchedule.value?.timeLeft ?: 0} min",
                    fontSize = 18.sp,
                    color = if (isSystemLight) Color.Black else Color.White,
                    fontWeight = FontWeight.Bold
                )

                NextScheduleDetailsBeanIndicator()
            }
        }
    }
    // The dialog shows while the flag is set. The OK button and a dismiss request both clear the
    // flag before navigating up, so it does not reopen on the way out.
    if (checkLivePositionResponse.value) {
        AlertDialog(
            onDismissRequest = {
                checkLivePositionResponse.value = false
                navController.navigateUp()

            },
            buttons = {
                Button(
                    onClick = {
                        checkLivePositionResponse.value = false
                        navController.navigateUp()
                    }
                ) {
                    Text("OK")
                }
            },
            title = {
                Text(
                    text = "Information",
                    color = if (isSystemLight) Color.Black else Color.White
                )
            },
            text = {
                Text(
                    text = "${getPronounDependingOn(vehicle.fullName.first())}${vehicle.fullName} n°${vehicle.parkId} a dépassé l'arrêt $stopName",
                    color = if (isSystemLight) Color.Black else Color.White
                )
            },
            backgroundColor = if (isSystemLight) Color.White else Color.Black
        )
    }
}

/**
 * Returns the elided "L'" before a vowel and "Le " with a trailing space otherwise, so the result
 * joins straight onto the name. For example, 'A' gives "L'" and 'T' gives "Le ".
 */
fun getPronounDependingOn(firstLetter: Char): String {
    return if (isVowel(firstLetter)) "L'" else "Le "
}

fun isVowel(c: Char): Boolean {
    // Lowercasing first makes the check case-insensitive. Only a, e, i, o and u count, so 'y', 'h'
    // and accented vowels return false.
    val lowercaseChar = c.lowercaseChar()
    return lowercaseChar == 'a' || lowercaseChar == 'e' || lowercaseChar == 'i' || lowercaseChar == 'o' || lowercaseChar == 'u'
}
