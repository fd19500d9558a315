/*
 * Builds the "Version web" row: a rounded card that opens the web address from the string
 * resources in a tab, with a grey caption under it. The card's margin, background and padding
 * match the other cards of the "Plus" screen.
 */
package view.more_view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renviria.ouestmonbus.R
import view.helpers.openTab

/** Ouvre la version web du service dans un onglet, comme la ligne "Liste des véhicules" */
@Composable
fun MoreViewWebVersionRow() {
    // The card colour, the text and the arrow all follow this flag.
    val isDarkMode = isSystemInDarkTheme()
    val context = LocalContext.current
    // Read during composition, because stringResource cannot be called inside the click lambda.
    val webVersionUrl = stringResource(R.string.web_version_url)
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // clickable comes after the background and before the inner padding, so the tap area is
        // the whole card but not the 15 dp outer margin.
        Row(
            modifier = Modifier
                .padding(horizontal = 15.dp)
                .height(45.dp)
                .fillMaxWidth()
                .background(
                    color = if (!isDarkMode) Color(0xFFF5F5F5) else Color(0xFF18191A),
                    shape = RoundedCornerShape(10.dp)
                )
                .clickable { openTab(webVersionUrl, context) }
                .padding(horizontal = 15.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // SpaceBetween keeps this label on the left and the arrow at the right edge.
            Text(
                text = "Version web",
                color = if (!isDarkMode) Color.Black else Color.White,
                fontSize = 18.sp
            )
            Icon(
                imageVector = Icons.Rounded.ArrowForward,
                contentDescription = null,
                tint = if (!isDarkMode) Color.Black else Color.White
            )
        }
        // The 30 dp indent is the card's 15 dp margin plus its 15 dp inner padding, so the caption
        // lines up with the card's text.
        Text(
            text = "Ouvre la version web du service dans le navigateur",
            modifier = Modifier
                .padding(horizontal = 30.dp)
                .padding(top = 3.dp),
            color = Color.Gray
        )
    }
}
