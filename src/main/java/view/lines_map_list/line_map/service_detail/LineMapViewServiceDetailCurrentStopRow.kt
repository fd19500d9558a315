/*
 * Shows one stop of a line's service detail as a rounded, theme-coloured row. It looks up the
 * station by id within a network and shows a spinner until a station with a non-empty name
 * arrives, then a pin icon and the name. The station lives in remembered state that the effect's
 * lookup callback writes and the layout reads on each recomposition.
 */
package view.lines_map_list.line_map.service_detail

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renviria.ouestmonbus.R
import model.DTO.Station
import model.DTO.Stations

@Composable
fun LineMapViewServiceDetailCurrentStopRow(stationId: String, network: String) {
    // The placeholder Station has an empty name, which the layout reads as "not loaded yet";
    // remember keeps the state across recompositions.
    val station = remember { mutableStateOf(Station("", "", "", 0.0, 0.0)) }
    val isDarkMode = isSystemInDarkTheme()

    // A change of network or of station restarts the lookup.
    LaunchedEffect(network, stationId) {
        // With an empty network no lookup runs and the row keeps its last station, so on first
        // composition the spinner stays.
        if (network.isNotEmpty()) {
            // An empty station shows the progress indicator until the lookup returns
            station.value = Station("", "", "", 0.0, 0.0)
            // Assigning the callback's result to the state triggers recomposition, which swaps the
            // spinner for the pin and name.
            Stations.getStationById(stationId, network) {
                station.value = it
            }
        }
    }

    // The outer row gives the fixed 45dp height and a light grey or near-black rounded background,
    // depending on the system dark theme.
    Row(
        modifier = Modifier
            .padding(horizontal = 15.dp)
            .height(45.dp)
            .fillMaxWidth()
            .background(
                color = if(!isDarkMode) Color(0xFFF5F5F5) else Color(0xFF18191A),
                shape = RoundedCornerShape(10.dp)
            )
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 15.dp)
                .align(Alignment.CenterVertically)
        ) {
            // Loading is judged only by an empty name, so a returned station whose name is empty
            // also keeps the spinner.
            if(station.value.name.count() == 0) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .size(20.dp)
                        .align(Alignment.CenterVertically)
                )
            } else {
                // The pin is tinted with the same black or white as the text so both follow the
                // theme.
                Image(
                    painter = painterResource(R.drawable.mappin),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp).align(Alignment.CenterVertically),
                    colorFilter = ColorFilter.tint(
                        if(!isDarkMode)
                            Color.Black
                        else
                            Color.White
                    )
                )
                Spacer(
                    modifier = Modifier.width(15.dp)
                )
                Text(
                    text = station.value.name,
                    modifier = Modifier
                        .align(Alignment.CenterVertically),
                    fontSize = 18.sp,
                    color = if(!isDarkMode)
                        Color.Black
                    else
                        Color.White
                )
            }
        }
    }
}
