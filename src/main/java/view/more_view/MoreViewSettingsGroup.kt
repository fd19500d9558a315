/*
 * Builds the "Réglages" settings section: a bold title, the network-choice row and, only while the
 * stored network equals "tbm", a spaced notification-count row. The chosen network flows from the
 * preferences store into local state, so that conditional row appears or disappears as stored
 * values arrive.
 */
package view.more_view

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

import model.preferences_data_store.StoreChosenNetwork

@Composable
fun MoreViewSettingsGroup (navController: NavController) {
    val isDarkMode = isSystemInDarkTheme()
    val context = LocalContext.current
    val storeChosenNetwork = StoreChosenNetwork(context)
    // Starts as an empty string, so the "tbm" row stays hidden until the store emits.
    val chosenNetwork = remember { mutableStateOf("") }

    // Keyed on Unit, collection starts once when entering composition and keeps running until it
    // leaves; each emission updates the state and triggers recomposition.
    LaunchedEffect(Unit) {
        storeChosenNetwork.chosenNetwork.collect {
            // A null stored value becomes "", which also hides the "tbm" row.
            chosenNetwork.value = it ?: ""
        }
    }

    // ================================================
    // Title "Reglages"

    Text(
        text = "Réglages",
        modifier = Modifier
            .padding(start = 15.dp)
            .padding(bottom = 3.dp),
        color = if (!isDarkMode) Color.Black else Color.White,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold
    )

    // ================================================
    // Setting of screen "Choose your network"

    MoreViewSettingsChosenNetworkRow(navController)


    // ================================================
    // Notification count display setting, only when the network is "tbm"

    if  (chosenNetwork.value == "tbm") {
        Spacer(modifier = Modifier.height(30.dp))
        MoreViewSettingsDisplayNotifCountRow()
    }
}
