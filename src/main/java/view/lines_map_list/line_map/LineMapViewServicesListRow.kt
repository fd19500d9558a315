/*
 * Draws one tappable row for a vehicle service in a line map list: the vehicle's park id, an
 * optional city above the destination name, and a forward arrow, all on a background tinted with
 * the line's colour. Tapping the row writes the service into the shared selectedService state and
 * moves the shared camera onto the vehicle. The line comes from the service's line id and is
 * swapped for its parent line by a launched effect, so the tint can change after the first frame.
 */
package view.lines_map_list.line_map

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

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState

import model.DTO.Destinations
import model.DTO.Lines
import model.DTO.Service

@Composable
fun LineMapViewServicesListRow(
    service: Service,
    selectedService: MutableState<Service?>,
    cameraPositionState: CameraPositionState,
) {

    // Held in state so the effect below can swap in the parent line after the first composition.
    // A service of another line in this row starts again from that line.
    val line = remember(service.lineId) { mutableStateOf(Lines.getLine(service.lineId)) }
    // Null means no destination matched; the row then shows the raw service.destination only and
    // uses a 7 dp bottom padding instead of 5 dp.
    val destination = Destinations.getDestination(service.destination, service.lineId)
    val systemIsInDarkTheme = isSystemInDarkTheme()

    // Show the parent line instead, if this line has one
    LaunchedEffect(service) {
        // Climbs one parent level per run; the effect reruns when service changes and reads
        // whatever line the state holds at that moment.
        val parentId = line.value.parentId
        if (parentId != null) line.value = Lines.getLine(parentId)
    }

    Row(
        modifier = Modifier
            .padding(horizontal = 15.dp)
            .padding(bottom = 8.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        // Two backgrounds are stacked: in dark theme an opaque dark base sits under the 20% line
        // colour so the tint reads the same on a dark screen, in light theme the base is
        // transparent; a line without colorHex is tinted white.
        Row(
            modifier = Modifier
                .background(
                    if (!systemIsInDarkTheme) Color.Transparent
                    else { Color(0xFF18191A) }
                , RoundedCornerShape(10.dp))
                .background(Color(
                    color = android.graphics.Color.parseColor(
                        line.value.colorHex ?: "#FFFFFF"
                    )
                ).copy(alpha = 0.2f), RoundedCornerShape(10.dp))
                .padding(horizontal = 15.dp)
                .padding(top = 7.dp, bottom =  if (destination != null) 5.dp else 7.dp)
                .fillMaxWidth()
                .clickable {
                    selectedService.value = service
                    // The camera target is 0.013 degrees of latitude south of the vehicle at zoom
                    // 13, so the vehicle shows above the map centre; for example latitude 45.000
                    // puts the target at 44.987.
                    cameraPositionState.position =
                        CameraPosition.fromLatLngZoom(
                            LatLng(
                                service.latitude - 0.013,
                                service.longitude
                            ), 13f
                        )
                },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {

            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                // Park ids of up to four characters get 46 dp and longer ones 68 dp, so "1234"
                // gets 46 dp and "12345" gets 68 dp; rows in the same width class keep their
                // destination columns aligned.
                Text(
                    text = service.vehicle.parkId,
                    modifier = Modifier
                        .width(if (service.vehicle.parkId.length <= 4) 46.dp else 68.dp)
                        .align(Alignment.CenterVertically),
                    color = if (!systemIsInDarkTheme) Color.Black else Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )

                Spacer(modifier = Modifier.width(15.dp))

                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    if (destination != null) {
                        // The city is nudged down 2 dp and the destination name up 2 dp, which
                        // with the 3 dp spacer pulls the two lines closer together.
                        Text(
                            text = destination.city,
                            modifier = Modifier
                                .offset(y = 2.dp),
                            color = Color.Gray,
                            fontSize = 13.sp
                        )
                        Spacer(modifier = Modifier.height(3.dp))
                    }

                    Text(
                        text = destination?.destination ?: service.destination,
                        modifier = Modifier
                            .offset(y = if (destination != null) (-2).dp else 0.dp),
                        color = if (!systemIsInDarkTheme) Color.Black else Color.White,
                        fontSize = 18.sp
                    )

                }

            }

            // With a null content description, accessibility services treat the arrow as
            // decoration.
            Icon(
                imageVector = Icons.Rounded.ArrowForward,
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterVertically),
                tint = if (!systemIsInDarkTheme) Color.Black else Color.White
            )

        }
    }
}
