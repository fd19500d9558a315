/*
 * Compose screen where the user picks a transport network and confirms it. The chosen network
 * lives in one state that starts empty, is filled from the flow of StoreChosenNetwork and is
 * handed to every NetworkPickerRow. The Confirm row reacts to that state. A tap runs three steps
 * in order: it saves the network, runs the Supabase database sync on an IO thread and then leaves
 * the screen. It leaves either by navigating up or by clearing the splash-screen flag owned by the
 * caller.
 */
package view.whats_new_view.network_picker

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.DTO.Networks
import model.SupabaseManager
import model.preferences_data_store.StoreChosenNetwork

@Composable
fun NetworkPickerMain(navController: NavController, refreshLinesAction: MutableState<String>, showSplashScreen: MutableState<Boolean>){
    // Read on every recomposition, so the background and text colours follow the system theme
    // while the screen is open.
    val isLightTheme = (!isSystemInDarkTheme())
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    // The effect below reads this store and the Confirm tap writes to it.
    val store = StoreChosenNetwork(context)
    // An empty string means no network is chosen. That greys out the Confirm row and disables its
    // click until the stored value arrives or a row sets one.
    var chosenNetwork = remember { mutableStateOf("") }
    // True from a Confirm tap until the screen is left, so a second tap starts no second sync.
    val isSyncing = remember { mutableStateOf(false) }
    // With Unit as the key, the collection starts once per entry into composition. It keeps
    // updating chosenNetwork for as long as the flow emits, mapping a null stored value to empty.
    LaunchedEffect(Unit) {
        store.chosenNetwork.collect { selectedNetwork ->
            chosenNetwork.value = selectedNetwork ?: ""
        }
    }


    // The Scaffold padding goes onto the Column so the content starts below the top bar.
    Scaffold(
        topBar = { NetworkPickerTopBar(navController) })
    {paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .padding(paddingValues)
                .background(if (isLightTheme) {
                    Color.White
                } else {
                    Color.Black
                }),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            // This is the only weighted child, so it takes whatever height the Confirm row leaves.
            // It scrolls when the list is taller, which keeps the button pinned at the bottom.
            Column (
                modifier = Modifier.verticalScroll(rememberScrollState()).weight(0.1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ){
                Spacer(modifier = Modifier.size(50.dp))
                Text(
                    text = "Choisissez votre réseau de transports",
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 15.dp),
                    color = if (isLightTheme){
                        Color.Black
                    }else{
                        Color.White
                    },
                    fontSize = 34.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )

                Spacer(modifier = Modifier.size(50.dp))
                Column (
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.Start
                ){
                    // Every row shares the same chosenNetwork state, so a choice made in any row
                    // recolours and enables the Confirm row.
                    Networks.allNetworks.forEach{network ->
                        NetworkPickerRow(chosenNetwork, network)
                    }
                }
            }
            // Modifier order matters here. The padding comes first so the shadow and clip wrap
            // only the 45dp inner area. The clip comes before the background and the clickable, so
            // both the fill and the ripple are rounded.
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
                    .background(
                        if (chosenNetwork.value == ""){
                            // The grey case matches the disabled click state. Once a network is
                            // chosen, the fill is a fixed blue.
                            if (isLightTheme){
                                Color.LightGray
                            } else {
                                Color.DarkGray
                            }
                        }else{
                            Color(
                                android.graphics.Color.parseColor("#007AFF")
                            )
                        }
                    )
                    .clickable(enabled = chosenNetwork.value != "" && !isSyncing.value) {
                        // The flag is set synchronously before the coroutine starts, so the
                        // clickable guard already holds for any tap that follows.
                        isSyncing.value = true
                        coroutineScope.launch {
                            // setNetwork finishes before the sync starts, so the choice is stored
                            // first.
                            store.setNetwork(chosenNetwork.value)
                            // The coroutine suspends here until the sync returns, so the screen is
                            // left only after the sync completes.
                            withContext(Dispatchers.IO){
                                // Each string the sync reports is written to refreshLinesAction,
                                // so composables reading that state can react.
                                SupabaseManager.beginSyncDatabaseProcess(chosenNetwork.value, context, updateRefreshLink = { str->
                                    refreshLinesAction.value = str
                                })
                            }
                            // When the splash flag is set, clearing it lets the caller move on.
                            // Otherwise this screen was pushed onto the back stack and is popped.
                            if (!showSplashScreen.value){
                                navController.navigateUp()
                            }else{
                                showSplashScreen.value = false
                            }
                        }
                    },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ){
                // The label is white because both the grey and the blue background sit behind it.
                Text(
                    "Confirmer",
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}
