/*
 * Draws a collapsible group of service rows for a line map. A header shows the first service's
 * vehicle name and an arrow that toggles the list, and one row follows per service. Collapse state
 * and arrow angle are remembered across recompositions. A click flips the flag, then animates the
 * arrow in a coroutine. The selected-service state and camera state pass through unchanged to
 * every row.
 */
package view.lines_map_list.line_map

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowDropDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.google.maps.android.compose.CameraPositionState

import kotlinx.coroutines.launch

import model.DTO.Service

@Composable
fun LineMapViewServicesListGroup(
    services: List<Service>,
    selectedService: MutableState<Service?>,
    cameraPositionState: CameraPositionState
) {
    var isCollapsed by remember { mutableStateOf(false) }
    // Only supplies the starting angle of 0 degrees, which matches the expanded state that
    // isCollapsed starts in.
    val rotationAngle by remember { mutableStateOf(0f) }
    // Holds the live arrow angle; because rotation.value is read during composition, each
    // animation frame recomposes the icon.
    val rotation = remember { Animatable(rotationAngle) }
    val scope = rememberCoroutineScope()
    // Read once per composition so that header text and icon tint both switch between black and
    // white with the theme.
    val systemInDarkTheme = isSystemInDarkTheme()
    Column(
        modifier = Modifier
            .padding(bottom = 15.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        //Collapse button
        if (services.isNotEmpty()) {
            // The header only appears for a non-empty list, so an empty group renders nothing but
            // its bottom padding.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // The title comes from the first service's vehicle only; first() cannot throw
                // because of the emptiness check above.
                Text(
                    text = services.first().vehicle.fullName,
                    modifier = Modifier
                        .align(Alignment.CenterVertically),
                    color = if(!systemInDarkTheme) Color.Black else Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                Icon(
                    modifier = Modifier
                        .size(35.dp)
                        .rotate(rotation.value)
                        .clickable {
                            // The flag is flipped before launching, so the target reflects the new
                            // state: collapsing aims at -90 degrees and expanding at 0.
                            isCollapsed = !isCollapsed
                            scope.launch {
                                // A click during a running 200 ms turn makes animateTo cancel the
                                // old animation and start from the current angle.
                                rotation.animateTo(
                                    targetValue = if (isCollapsed) -90f else 0f,
                                    animationSpec = tween(durationMillis = 200, easing = LinearEasing)
                                )
                            }
                        },
                    imageVector = Icons.Rounded.ArrowDropDown,
                    contentDescription = null,
                    tint = if(!systemInDarkTheme) Color.Black else Color.White
                )
            }
        }
        // Collapsing only hides the rows; selectedService and the camera state are left as they
        // are.
        if (!isCollapsed) {
            for (service in services) {
                LineMapViewServicesListRow(service, selectedService, cameraPositionState)
            }
        }
    }
}
