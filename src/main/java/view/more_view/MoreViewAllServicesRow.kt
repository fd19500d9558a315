/*
 * Draws a tappable "vehicle list" tile for the "more" view, with a gray caption below it. Tapping
 * the tile opens the all-services list route through the given NavController. The system
 * dark-theme flag picks the tile background and the title and arrow colors, while the caption
 * stays gray in both themes. The function holds no state of its own, so each recomposition reads
 * the theme again.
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import view.Screens.PlusScreens

/** Affiche la liste de tous les vehicules en circulation
*  @param navController controleur pour changer de "page" de navigation */
@Composable
fun MoreViewAllServicesRow(
    navController: NavController
) {
    // Read once and reused for the background, title and arrow, so all three always switch theme
    // together.
    val isDarkMode = isSystemInDarkTheme()
    //Contient le titre de la ligne, on peut cliquer dessus pour voir la page : "Montre des infos sur tous les vehicules"
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        //Row contient le titre de l'éléments
        Row(
            modifier = Modifier
                .padding(horizontal = 15.dp, vertical = 0.dp)
                .height(45.dp)
                .fillMaxWidth()
                .background(
                    color = Color(
                        if (!isDarkMode) {
                            // Light-theme background; the else branch gives the dark-theme one,
                            // and both are clipped to 10 dp rounded corners.
                            0xFFF5F5F5
                        } else {
                            0xFF18191A
                        }
                    ),
                    shape = RoundedCornerShape(10.dp)
                )
                .clickable {
                    // Modifier order matters: clickable comes after padding, so the 15 dp side
                    // margins do not react to taps, only the colored rounded box does.
                    navController.navigate(PlusScreens.AllServicesList.route)
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Centered vertically inside the fixed 45 dp height; its own 15 dp inset plus the
            // outer 15 dp puts the title 30 dp from the edge.
            Row(
                modifier = Modifier
                    .padding(horizontal = 15.dp, vertical = 0.dp)
                    .align(Alignment.CenterVertically),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = "Liste des véhicules",
                    color = if (!isDarkMode) Color.Black else Color.White,
                    fontSize = 18.sp
                )
                // Filling the width left over after the title pushes the arrow to the far right of
                // the tile.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    // The arrow is decorative, so a null description keeps screen readers from
                    // announcing it.
                    Icon(
                        imageVector = Icons.Rounded.ArrowForward,
                        contentDescription = null,
                        tint = if (!isDarkMode) Color.Black else Color.White
                    )
                }
            }
        }
        // The 30 dp inset lines the caption up with the title text (15 dp outer plus 15 dp inner).
        Text(
            text = "Affiche la liste de tous les véhicules actuellement en circulation sur le réseau actuellement sélectionné",
            modifier = Modifier
                .padding(horizontal = 30.dp)
                .padding(top = 3.dp),
            color = Color.Gray
        )
    }
}
