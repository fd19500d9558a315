/*
 * Draws one card in the list of all running vehicles, built from a single Service. It looks up the
 * line and the destination, paints the card in the colour of the line or of its parent line, and
 * shows the park number, the line name with the destination's city, and the destination. A tap
 * sends every value the detail screen needs as route arguments, so that screen gets them from the
 * route and not from this list's data.
 */
package view.more_view.all_services_list

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import model.DTO.Destinations
import model.DTO.Lines
import model.DTO.Service
import view.Screens.PlusScreens

/**
 * Un véhicule de la liste : numéro de parc, ligne et destination, teinté de la couleur de la ligne
 * (ou de sa ligne parente). Un appui ouvre le détail du véhicule.
 */
@Composable
fun AllServicesListRow(service: Service, navController: NavController) {
    val line = Lines.getLine(service.lineId)
    // When the line has a parentId, the parent line's colorHex tints the card, so all child lines
    // share one colour. Without a parent, the line's own colour is used.
    val tintLine = line.parentId?.let { Lines.getLine(it) } ?: line
    // Null when no entry matches: the raw destination shows alone.
    val destination = Destinations.getDestination(service.destination, service.lineId)
    // Read once per composition and used for the card's base, the texts and the arrow, so every
    // colour follows a theme switch together.
    val isDarkTheme = isSystemInDarkTheme()
    val parkId = service.vehicle.parkId

    // Modifier order matters here. The outer padding leaves a margin, then the dark base
    // (transparent in light mode) is drawn, and the 20% line tint is painted on top of it. The
    // clickable and the inner padding come after that, so both backgrounds and the tap area cover
    // the inner padding but never the outer margin.
    Row(
        modifier = Modifier
            .padding(horizontal = 15.dp)
            .padding(bottom = 8.dp)
            .fillMaxWidth()
            .background(if (!isDarkTheme) Color.Transparent else Color(0xFF18191A), RoundedCornerShape(10.dp))
            .background(
                Color(android.graphics.Color.parseColor(tintLine.colorHex)).copy(alpha = 0.2f),
                RoundedCornerShape(10.dp)
            )
            .clickable {
                // All ten values are sent as strings in this fixed order, with numbers turned into
                // text through toString(). Changing the order or the count changes what the detail
                // route receives.
                navController.navigate(
                    PlusScreens.ServiceDetail.withArgs(
                        service.lineId.toString(),
                        service.vehicleId.toString(),
                        service.destination,
                        service.currentStop,
                        service.latitude.toString(),
                        service.longitude.toString(),
                        service.currentSpeed.toString(),
                        service.state,
                        service.stateTime.toString(),
                        service.pathId.toString()
                    )
                )
            }
            .padding(horizontal = 15.dp, vertical = 7.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A park number of up to four characters, such as 1234, gets a 46dp column, and a longer
        // one, such as 12345, gets 68dp.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Same widths as the line map's list, so the destinations line up.
            Text(
                text = parkId,
                modifier = Modifier.width(if (parkId.length <= 4) 46.dp else 68.dp),
                color = if (!isDarkTheme) Color.Black else Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.width(15.dp))
            // The grey caption and the destination are pulled 2dp towards each other by opposite
            // offsets, which tightens the two text lines without changing the column's measured
            // height.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The list mixes lines, so the line name comes before the city.
                Text(
                    text = line.name + (destination?.let { " · " + it.city } ?: ""),
                    modifier = Modifier.offset(y = 2.dp),
                    color = Color.Gray,
                    fontSize = 13.sp
                )
                Spacer(Modifier.height(3.dp))
                Text(
                    text = destination?.destination ?: service.destination,
                    modifier = Modifier.offset(y = (-2).dp),
                    color = if (!isDarkTheme) Color.Black else Color.White,
                    fontSize = 18.sp
                )
            }
        }
        // The arrow is only visual: it has a null contentDescription, and the whole card carries
        // the click.
        Icon(
            imageVector = Icons.Rounded.ArrowForward,
            contentDescription = null,
            tint = if (!isDarkTheme) Color.Black else Color.White
        )
    }
}
