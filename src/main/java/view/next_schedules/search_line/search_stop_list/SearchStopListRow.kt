/*
 * Draws one stop in the stop list as a full-width row with the stop's name and an arrow, followed
 * by a divider. A tap navigates with the typed NextSchedulesState route, passing the whole station
 * and line, which its JsonNavType writes as JSON, and the list's current direction.
 */
package view.next_schedules.search_line.search_stop_list

import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import model.DTO.Line
import model.DTO.Station
import view.next_schedules.NextSchedulesState

/**
 * One stop of the list; a tap opens its departures for the line in the list's direction.
 */
@Composable
fun SearchStopListRow(navController: NavController, station: Station, line: Line, direction: String) {
    val isLight = !isSystemInDarkTheme()
    // The inner padding comes after clickable, so the tap area includes the 12dp vertical padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { navController.navigate(NextSchedulesState(station = station, line = line, direction = direction)) }
            .padding(horizontal = 15.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) leaves the arrow its own width, so a long stop name wraps onto several lines
        // instead of pushing the arrow out.
        Text(
            text = station.name,
            modifier = Modifier.weight(1f),
            color = if (isLight) Color.Black else Color.White,
            fontSize = 18.sp
        )
        Icon(
            imageVector = Icons.Rounded.ArrowForward,
            contentDescription = null,
            tint = if (isLight) Color.Black else Color.White
        )
    }
    // The divider sits outside the clickable row, so it is not part of the tap area.
    Divider(modifier = Modifier.padding(horizontal = 15.dp), color = Color.LightGray)
}
