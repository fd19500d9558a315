/*
 * Shows a scrolling list of the version's new features above a fixed "Continuer" button. The
 * button's action depends only on the network argument: when it is empty the user is sent to the
 * network picker, otherwise the caller-owned showSplashScreen flag is set to false.
 * whatsNewElements supplies the rows in display order.
 */
package view.whats_new_view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.DirectionsBus
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material.icons.rounded.Schedule
import androidx.compose.material.icons.rounded.Star
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import model.DTO.WhatsNewElement
import view.Screens.SplashScreens

/**
 * Built once at file level; each entry pairs an icon, a title and a description, and the list
 * order is the order on screen.
 */
private val whatsNewElements = listOf(
    WhatsNewElement(Icons.Rounded.DirectionsBus, "Véhicules en direct", "Suivez sur la carte les véhicules en service de chaque ligne."),
    WhatsNewElement(Icons.Rounded.Schedule, "Prochains passages", "Consultez les prochains départs à vos arrêts (réseau TBM)."),
    WhatsNewElement(Icons.Rounded.Star, "Favoris", "Gardez vos lignes et vos arrêts préférés en tête de liste."),
    WhatsNewElement(Icons.Rounded.Notifications, "Messages de service", "Le nombre de messages en cours s'affiche sur chaque ligne.")
)

/**
 * The "what's new" screen. Continuer opens the network picker while no network is chosen, and
 * otherwise closes the splash screens.
 */
@Composable
fun WhatsNewViewMain(navController: NavHostController, showSplashScreen: MutableState<Boolean>, network: String) {
    val isLightTheme = !isSystemInDarkTheme()
    // SpaceBetween keeps the button at the bottom edge while the list sits at the top.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(if (isLightTheme) Color.White else Color.Black),
        verticalArrangement = Arrangement.SpaceBetween
    ) {
        // As the only weighted child, this column takes all the height the button row leaves,
        // whatever the weight value. So the list scrolls inside that space and the button stays
        // visible.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()).weight(0.1f),
            verticalArrangement = Arrangement.spacedBy(25.dp)
        ) {
            // Together with spacedBy, this puts 50 dp above the title: 25 from the spacer and 25
            // from the spacing.
            Spacer(modifier = Modifier.size(25.dp))
            Text(
                text = "Nouveautés de la version 3.8",
                modifier = Modifier.fillMaxWidth().padding(horizontal = 15.dp),
                color = if (isLightTheme) Color.Black else Color.White,
                fontSize = 34.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            // Rows are indented 30 dp, twice the title's horizontal padding.
            whatsNewElements.forEach {
                WhatsNewViewRow(it, Modifier.padding(horizontal = 30.dp))
            }
        }
        // Styled as NetworkPickerMain's "Confirmer" button.
        Row(
            modifier = Modifier
                .padding(bottom = 50.dp)
                .padding(top = 8.dp)
                .fillMaxWidth()
                .height(45.dp)
                .padding(horizontal = 20.dp)
                .shadow(
                    elevation = 10.dp,
                    shape = RoundedCornerShape(10.dp),
                    ambientColor = Color.Black.copy(alpha = 0.3f),
                    spotColor = Color.Black.copy(alpha = 0.7f)
                )
                .clip(RoundedCornerShape(10.dp))
                .background(Color(android.graphics.Color.parseColor("#007AFF")))
                .clickable {
                    // The modifier chain pads before shadow, clip and background, so only the 45
                    // dp high inner bar is shaded, blue and tappable. An empty network opens the
                    // picker; any other value dismisses the splash screens through the shared
                    // flag.
                    if (network.isEmpty()) {
                        // Navigating leaves showSplashScreen untouched, so the picker is shown
                        // while the splash flow is still active.
                        navController.navigate(SplashScreens.NetworkPicker.route)
                    } else {
                        showSplashScreen.value = false
                    }
                },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "Continuer",
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
