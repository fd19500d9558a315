/*
 * Draws the top bar for the network picker screen as a flat app bar whose background follows the
 * system theme. The bar holds a rounded back arrow and the label "Retour" in the same blue.
 * Tapping the arrow or label calls navigateUp on the supplied NavController, returning to the
 * previous destination.
 */
package view.whats_new_view.network_picker

import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

@Composable
fun NetworkPickerTopBar(navController: NavController) {
    val isDarkMode = isSystemInDarkTheme()

    // An elevation of zero removes the app bar's shadow, so no shadow line appears under the bar.
    TopAppBar(
        backgroundColor = if (!isDarkMode) Color.White else Color.Black,
        elevation = 0.dp
    ) {
        // The click target is only the row's own wrapped width, covering the arrow plus label, not
        // the whole bar.
        Row(
            modifier = Modifier.clickable { navController.navigateUp() },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The icon has no description of its own, so the clickable row's merged semantics take
            // their label from the "Retour" text.
            Icon(
                imageVector = Icons.Rounded.ArrowBack,
                contentDescription = null,
                modifier = Modifier
                    .size(30.dp)
                    .align(Alignment.CenterVertically),
                tint = Color(android.graphics.Color.parseColor("#007AFF"))
            )
            Text(
                text = "Retour",
                fontSize = 18.sp,
                color = Color(android.graphics.Color.parseColor("#007AFF"))
            )
        }
    }
}
