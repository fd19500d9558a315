/*
 * Builds the "more" screen: it reads the stored chosen network into remembered state and lays out
 * contact, an optional web-version row, services, settings and app-info sections in one scrolling
 * column under a custom app bar. Only the services and settings sections get the navigation
 * controller.
 */
package view.more_view

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Scaffold
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import model.preferences_data_store.StoreChosenNetwork

@Composable
fun MoreViewMain(navController: NavController) {
    val isLight = !isSystemInDarkTheme()
    val context = LocalContext.current
    val chosenNetwork = StoreChosenNetwork(context)
    // Starts empty, so the web-version row stays hidden until the store emits; a null network also
    // becomes empty.
    val chosenNetworkState = remember { mutableStateOf("") }
    // Keyed on Unit, so collection starts once when the screen enters composition and is cancelled
    // when it leaves.
    LaunchedEffect(Unit) {
        chosenNetwork.chosenNetwork.collect { network ->
            chosenNetworkState.value = network ?: ""
        }
    }

    Scaffold(topBar = {CustomAppBar()}, content = { paddingValues ->
        LazyColumn(modifier = Modifier
            .padding(paddingValues)
            .fillMaxHeight()
            .background(if(isLight) Color.White else Color.Black)) {
            // All sections sit in one item, so the lazy column composes them together rather than
            // one by one.
            item {
                MoreViewContactGroup()
                Spacer(Modifier.height(30.dp))
                // The web version row is only offered for the "tbm" network
                if (chosenNetworkState.value == "tbm"){
                    MoreViewWebVersionRow()
                    Spacer(Modifier.height(30.dp))
                }
                MoreViewAllServicesRow(navController)
                Spacer(Modifier.height(30.dp))
                MoreViewSettingsGroup(navController)
                Spacer(Modifier.height(30.dp))
                MoreViewAppInfoGroup()
            }
        }
    })
}
