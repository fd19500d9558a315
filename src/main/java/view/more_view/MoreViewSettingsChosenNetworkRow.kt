/*
 * Renders a tappable settings row with the label "Choix du réseau", the logo of the stored network
 * and a forward arrow. Tapping it opens the network picker route. The stored network id comes from
 * a preferences store flow collected in a LaunchedEffect. Each id is resolved through
 * Networks.getNetwork and kept in remembered state, which recomposes the row once a network is
 * known. Background, text, tint and logo alpha all switch on the system dark theme.
 */
package view.more_view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import model.DTO.Network
import model.DTO.Networks
import model.preferences_data_store.StoreChosenNetwork

import view.Screens.SplashScreens
import view.whats_new_view.network_picker.computeNetworkImage

@Composable
fun MoreViewSettingsChosenNetworkRow(
    navController: NavController
) {
    val isDarkTheme = isSystemInDarkTheme()
    val context = LocalContext.current
    val chosenNetworkStore = StoreChosenNetwork(context)
    // Starts as null, so the logo is hidden until the first non-null id has been collected and
    // resolved.
    val chosenNetwork = remember { mutableStateOf<Network?>(null) }
    // Keyed on Unit, the effect starts once when the row enters composition and keeps collecting
    // until it leaves. Every later emission replaces the shown network.
    LaunchedEffect(Unit) {
        chosenNetworkStore.chosenNetwork.collect { networkId ->
            if (networkId != null) {
                // A null id is skipped rather than clearing the state, so a network that was
                // already shown stays visible.
                chosenNetwork.value = Networks.getNetwork(networkId)
            }
        }
    }

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .padding(horizontal = 15.dp)
            .height(45.dp)
            .fillMaxWidth()
            .background(
                color = if (isDarkTheme) Color(0xFF18191A) else Color(0xFFF5F5F5),
                shape = RoundedCornerShape(10.dp)
            )
            .clickable {
                // The whole rounded row is the click target, not just the arrow.
                navController.navigate(route = SplashScreens.NetworkPicker.route)
            }
    ) {
        // SpaceBetween pushes the label to the start and the logo-plus-arrow group to the end.
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.SpaceBetween,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp)
        ) {
            Text(
                text = "Choix du réseau",
                color = if (isDarkTheme) Color.White else Color.Black,
                fontSize = 18.sp,
                modifier = Modifier.align(Alignment.CenterVertically)
            )

            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (chosenNetwork.value != null) {
                    // The non-null assertion relies on the check just above reading the same state
                    // value.
                    val painter = painterResource(id = computeNetworkImage(chosenNetwork.value!!))
                    // In dark theme the logo is tinted white and drawn at 0.8 alpha; in light
                    // theme it keeps its own colors at full opacity.
                    Image(
                        painter = painter,
                        contentDescription = null,
                        modifier = Modifier
                            .height(32.dp)
                            .padding(end = 8.dp)
                            .alpha(alpha = if (isDarkTheme) 0.8f else 1f),
                        colorFilter = if (isDarkTheme) ColorFilter.tint(color = Color.White) else null
                    )
                }

                // The arrow is drawn whether or not a network has been resolved yet.
                Icon(
                    imageVector = Icons.Rounded.ArrowForward,
                    contentDescription = null,
                    tint = if (isDarkTheme) Color.White else Color.Black,
                )
            }
        }
    }
}
