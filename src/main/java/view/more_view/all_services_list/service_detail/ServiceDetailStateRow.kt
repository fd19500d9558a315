/*
 * Turns a punctuality state and a signed number of seconds into one French sentence in the shared
 * detail row.
 */
package view.more_view.all_services_list.service_detail

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Schedule
import androidx.compose.runtime.Composable
import kotlin.math.abs

/**
 * The punctuality of the vehicle (tbm): serviceState is "AVANCE", "RETARD" or "HEURE", and
 * serviceStateTime the advance or delay in seconds.
 */
@Composable
fun ServiceDetailStateRow(serviceState: String, serviceStateTime: Int) {
    // The sign of the time is dropped, so -45 and 45 both give "45 s". 150 gives "2 min", because
    // the integer division drops the remaining 30 seconds.
    val seconds = abs(serviceStateTime)
    // Under a minute the seconds are shown, otherwise the whole minutes.
    val amount = if (seconds < 60) "$seconds s" else "${seconds / 60} min"
    // Any state other than "AVANCE" or "RETARD", including "HEURE" and unknown values, shows "À
    // l'heure" and ignores the time.
    ServiceDetailInfoRow(
        Icons.Rounded.Schedule,
        when (serviceState) {
            "AVANCE" -> "En avance de $amount"
            "RETARD" -> "En retard de $amount"
            else -> "À l'heure"
        }
    )
}
