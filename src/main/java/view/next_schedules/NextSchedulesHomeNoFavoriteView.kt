/*
 * Shows a centered prompt asking the user to add stops to favorites, as a full-width column with a
 * large heart icon above a bold heading and a longer explanation in French. It takes no parameters
 * and holds no state. Every element is drawn in light gray, and both texts get 15 dp of horizontal
 * padding.
 */
package view.next_schedules

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun NextSchedulesHomeNoFavoriteView() {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Decorative only: the null contentDescription keeps screen readers from announcing the
        // icon.
        Icon(
            imageVector = Icons.Rounded.Favorite,
            contentDescription = null,
            modifier = Modifier.size(175.dp),
            tint = Color.LightGray
        )
        // The heading is bold at 20 sp, so it stands out over the 18 sp body below.
        Text(
            text = "Ajouter des arrêts aux favoris",
            modifier = Modifier.padding(horizontal = 15.dp),
            color = Color.LightGray,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        // The trailing comma after textAlign is legal Kotlin and has no effect.
        Text(
            text = "Vous pouvez ajouter des arrêts aux favoris, et les visionner ici. L'ajout d'un arrêt se fait directement depuis la vue de celui-ci, depuis les recherches, via le bouton favori situé en haut à droite de l'écran.",
            modifier = Modifier.padding(horizontal = 15.dp),
            color = Color.LightGray,
            fontSize = 18.sp,
            textAlign = TextAlign.Center,
        )
    }
}
