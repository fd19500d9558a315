/*
 * Draws a small bean image, tinted white in dark theme and black otherwise, that keeps fading in
 * and out while it stays composed.
 */
package view.next_schedules.search_line.search_stop_list.next_line_schedules.next_schedule_details

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.renviria.ouestmonbus.R
import kotlinx.coroutines.delay

@Composable
fun NextScheduleDetailsBeanIndicator() {
    val isDarkMode = isSystemInDarkTheme()
    // Remembered so the toggle survives recomposition; each flip swaps the alpha target between
    // 0.8 and 0.1.
    val isTransparent = remember { mutableStateOf(false) }
    val alpha = animateFloatAsState(
        targetValue = if (isTransparent.value) 0.1f else 0.8f,
        label = ""
    )
    // Blinks the indicator by toggling its opacity every second
    LaunchedEffect("") {
        // The constant key starts this loop once when the indicator enters composition, and the
        // endless loop is cancelled when it leaves.
        delay(1000L)
        while (true) {
            isTransparent.value = !isTransparent.value
            delay(1000L)
        }
    }
    // The offset shifts the icon 10dp right and 10dp up from its laid-out position.
    Image(
        painterResource(R.drawable.bean_small),
        null,
        modifier = Modifier
            .size(15.dp)
            .offset(10.dp, (-10).dp)
            .alpha(alpha.value),
        colorFilter = if (isDarkMode) ColorFilter.tint(Color.White)
        else ColorFilter.tint(Color.Black)
    )
}
