/*
 * Builds the flat top bar of the "Plus" screen: a bold title whose background and text colours
 * swap with the system theme, plus CustomAppBar, which delegates to moreViewTopBarContent.
 */
package view.more_view

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** Barre du haut de la vue "Plus" : un titre sur un fond blanc ou noir selon le thème */
@Composable
fun MoreTopBar() {
    // Read once and used for both the background and the text, so the two always contrast.
    val isLight = !isSystemInDarkTheme()
    // An elevation of zero draws no shadow under the bar.
    TopAppBar(
        elevation = 0.dp,
        backgroundColor = if (isLight) Color.White else Color.Black
    ) {
        Text(
            text = "Plus",
            modifier = Modifier.padding(horizontal = 15.dp),
            color = if (isLight) Color.Black else Color.White,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.h5
        )
    }
}

// L'autre nom de la même barre, celui de MoreViewMain
@Composable
fun CustomAppBar() = moreViewTopBarContent()
