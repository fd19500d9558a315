/*
 * Draws the top bar for pushed screens: a flat TopAppBar holding a row with a clickable back arrow
 * followed by the title. Its background and content colours swap between white and black with the
 * system dark theme. Its only behaviour is calling onBack when the arrow is tapped, and what going
 * back means is left to the caller.
 */
package view.helpers

import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * A flat top bar with a back arrow, which calls onBack, and a bold title.
 */
@Composable
fun BackTopBar(title: String, onBack: () -> Unit) {
    // Read during composition, so a change of system theme recomposes the bar with the swapped
    // colours.
    val isLight = !isSystemInDarkTheme()
    TopAppBar(
        elevation = 0.dp,
        backgroundColor = if (isLight) Color.White else Color.Black
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // clickable comes before size, so the touch area is the same 30 dp as the icon. With a
            // null contentDescription, accessibility services get no label for the arrow.
            Icon(
                Icons.Rounded.ArrowBack,
                contentDescription = null,
                tint = if (isLight) Color.Black else Color.White,
                modifier = Modifier
                    .clickable(onClick = onBack)
                    .size(30.dp)
            )
            Text(
                text = title,
                modifier = Modifier.padding(horizontal = 15.dp),
                color = if (isLight) Color.Black else Color.White,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.h5
            )
        }
    }
}
