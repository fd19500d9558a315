/*
 * Builds the last section of the "Plus" screen: a bold "Informations" heading over one rounded
 * card row that shows the app version in grey. Colours follow the system theme, with a light grey
 * card in light mode and a near-black one in dark mode.
 */
package view.more_view

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Dernière section de la vue "Plus" : la version de l'application */
@Composable
fun MoreViewAppInfoGroup() {
    // Every colour below picks its value from this one flag.
    val isDarkTheme = isSystemInDarkTheme()
    // The 30 dp bottom padding leaves room below the last section of the screen.
    Column(
        modifier = Modifier.padding(bottom = 30.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The heading's 15 dp start padding lines it up with the card's outer margin.
        Text(
            modifier = Modifier
                .padding(start = 15.dp)
                .padding(bottom = 3.dp),
            text = "Informations",
            color = if (!isDarkTheme) Color.Black else Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        // The order of modifiers matters here. The first 15 dp padding is the margin outside the
        // card, the background paints the rounded card inside it, and the last 15 dp padding keeps
        // the text off the card's edge.
        Row(
            modifier = Modifier
                .padding(horizontal = 15.dp)
                .height(45.dp)
                .fillMaxWidth()
                .background(
                    color = if (!isDarkTheme) Color(0xFFF5F5F5) else Color(0xFF18191A),
                    shape = RoundedCornerShape(10.dp)
                )
                .padding(horizontal = 15.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // SpaceBetween pushes the label to the left and the version to the right edge of the
            // card.
            Text(
                text = "Version",
                color = if (!isDarkTheme) Color.Black else Color.White,
                fontSize = 18.sp
            )
            // The same version the start-up marks as seen for its "what's new" screen.
            Text(
                text = "3.8",
                color = Color.Gray,
                fontSize = 18.sp
            )
        }
    }
}
