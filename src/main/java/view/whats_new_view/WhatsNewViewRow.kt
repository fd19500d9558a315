/*
 * Renders one "what's new" entry from a WhatsNewElement as a centered horizontal row. The row
 * shows a 50 dp blue icon, a small gap, then a column with a bold title above gray body text. Only
 * the title color follows the system dark theme, switching between white and black, so it
 * contrasts with the background. The caller's modifier is chained after full width.
 */
package view.whats_new_view

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import model.DTO.WhatsNewElement

@Composable
fun WhatsNewViewRow(whatsNewElement: WhatsNewElement, modifier: Modifier = Modifier) {

    val isDarkMode = isSystemInDarkTheme()

        // Because fillMaxWidth comes before the caller's modifier, the caller can add padding or
        // constraints, but the row starts out spanning the full available width.
        Row(
            modifier = Modifier.fillMaxWidth().then(modifier),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // With a null contentDescription, accessibility services skip the icon, and the title
            // text carries the entry's meaning.
            Icon(
                imageVector = whatsNewElement.icon,
                contentDescription = null,
                modifier = Modifier.size(50.dp),
                tint = Color(android.graphics.Color.parseColor("#007AFF"))
            )

            Spacer(modifier = Modifier.size(7.dp))

            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = whatsNewElement.title,
                    color = if (isDarkMode) Color.White else Color.Black,
                    fontWeight = FontWeight.Bold,
                    fontSize = 15.sp
                )

                // The body text stays gray in both light and dark themes. Unlike the title, it is
                // not theme-switched.
                Text(
                    text = whatsNewElement.bodyText,
                    color = Color.Gray,
                    fontSize = 15.sp
                )
            }
        }
}
