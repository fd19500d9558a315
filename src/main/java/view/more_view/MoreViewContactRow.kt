/*
 * Draws one shared contact row: an icon, a label that takes all the spare width, and a trailing
 * arrow. The whole row is the tap target and runs onClick. The Instagram and mail rows build on
 * it, passing only their icon, label and action.
 */
package view.more_view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Une ligne de la carte de contact : icône, libellé et flèche ; un appui lance onClick */
@Composable
internal fun MoreViewContactRow(icon: ImageVector, label: String, onClick: () -> Unit) {
    // All three colours in the row come from this flag, black on light and white on dark.
    val isDarkTheme = isSystemInDarkTheme()
    // 15 dp + 20 dp icon + 15 dp puts the label at 50 dp, where the card's separator starts.
    Row(
        modifier = Modifier
            .height(45.dp)
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 15.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Neither icon has a content description, so accessibility reads only the label text.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = if (!isDarkTheme) Color.Black else Color.White
        )
        // With this gap, the label starts 50 dp from the row's edge.
        Spacer(Modifier.width(15.dp))
        // weight(1f) takes all the space left over, which pushes the arrow to the far right
        // whatever the label's length.
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = if (!isDarkTheme) Color.Black else Color.White,
            fontSize = 18.sp
        )
        // The arrow keeps its default icon size, unlike the 20 dp leading icon.
        Icon(
            imageVector = Icons.Rounded.ArrowForward,
            contentDescription = null,
            tint = if (!isDarkTheme) Color.Black else Color.White
        )
    }
}
