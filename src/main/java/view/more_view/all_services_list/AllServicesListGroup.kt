/*
 * Draws one collapsible group of service rows under a header that shows the first service's
 * vehicle name and an arrow that toggles the group. The collapsed flag starts from
 * collapsedGroupHandler at groupIndex and is written back there on every toggle, so the caller's
 * list keeps each group's state while the local state drives recomposition. The arrow's rotation
 * is animated in a remembered coroutine scope, turning to -90 degrees when collapsed and 0 when
 * expanded.
 */
package view.more_view.all_services_list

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
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import kotlinx.coroutines.launch
import model.DTO.Service

@Composable
fun AllServicesListGroup(
    services: MutableList<Service>,
    navController: NavController,
    collapsedGroupHandler: MutableList<Boolean>,
    groupIndex: Int,
) {
    // remember reads the shared list only on first composition, so later outside changes to this
    // entry are not picked up while the group stays composed; groupIndex must be a valid index or
    // this throws.
    val collapsed = remember { mutableStateOf(collapsedGroupHandler[groupIndex]) }

    val arrowAngle = remember { mutableStateOf(if (collapsed.value) -90f else 0f) }
    // The animation starts at the angle for the initial state, so a group stored as collapsed
    // appears already turned to -90 without animating.
    val animatedRotation = remember { Animatable(arrowAngle.value) }
    val scope = rememberCoroutineScope()
    val isDarkTheme = isSystemInDarkTheme()

    Column(
        modifier = Modifier.padding(bottom = 15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // first() would throw on an empty list, so the header is skipped; the group then shows
        // nothing but its bottom padding.
        if (services.isNotEmpty()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // Bold vehicle name
                Text(
                    text = services.first().vehicle.fullName,
                    modifier = Modifier.align(Alignment.CenterVertically),
                    color = if (isDarkTheme) Color.White else Color.Black,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                )

                // arrow icon
                Icon(
                    imageVector = Icons.Rounded.ArrowDropDown,
                    contentDescription = null,
                    modifier = Modifier
                        .size(35.dp)
                        .rotate(animatedRotation.value)
                        .clickable {
                            collapsed.value = !collapsed.value
                            // Writing back keeps the caller's record in step with the local
                            // toggle.
                            collapsedGroupHandler[groupIndex] = collapsed.value
                            // A click during a running turn starts a new animateTo, which cancels
                            // the old one and continues from the current angle.
                            scope.launch {
                                animatedRotation.animateTo(
                                    targetValue = if (collapsed.value) -90f else 0f,
                                    animationSpec = tween(durationMillis = 200, easing = LinearEasing),
                                )
                            }
                        },
                    tint = if (isDarkTheme) Color.White else Color.Black,
                )
            }
        }
        // Rows appear or vanish at once on toggle, while the arrow takes 200 ms to turn.
        if (!collapsed.value) {
            // Values
            services.forEach { service ->
                AllServicesListRow(service, navController)
            }
        }
    }
}
