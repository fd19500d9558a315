/*
 * Draws the top bar of the vehicle list screen: a back arrow that pops the navigation stack, a
 * bold title, and either a spinner or a refresh icon depending on the caller's loading flag. The
 * chosen network name is read from a preference store into local state. The refresh action passes
 * that name to Services.getAllServices. Its callback refills the shared services list in place,
 * clears the loading flag and stamps refreshDate. All four state holders belong to the caller, so
 * the list screen sees every change made here.
 */
package view.more_view.all_services_list

import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import java.util.Calendar
import java.util.Date
import model.DTO.Service
import model.DTO.Services
import model.preferences_data_store.StoreChosenNetwork

@Composable
fun AllServicesListTopBar(
    navController: NavController,
    services: MutableState<ArrayList<List<Service>>>,
    isLoading: MutableState<Boolean>,
    refreshDate: MutableState<Date>
) {
    // System Theme Manager
    val isLight = !isSystemInDarkTheme()
    // Network name
    val context = LocalContext.current
    // A new StoreChosenNetwork is built on each recomposition, but only the instance captured by
    // the first LaunchedEffect run is collected.
    val storeNetwork = StoreChosenNetwork(context)
    // Starts empty, so a refresh tapped before the store emits sends "" as the network; a null
    // stored value also becomes "".
    val network = remember { mutableStateOf("") }
    // Keyed on Unit, the collection starts once when the bar enters composition and keeps updating
    // network until the bar leaves it.
    LaunchedEffect(Unit) {
        storeNetwork.chosenNetwork.collect { currentNetwork ->
            network.value = currentNetwork ?: ""
        }
    }
    TopAppBar(
        elevation = 0.dp,
        backgroundColor = if (isLight) Color.White else Color.Black
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start
        ) {
            Icon(
                Icons.Rounded.ArrowBack,
                contentDescription = null,
                tint = if (isLight) Color.Black else Color.White,
                modifier = Modifier
                    .clickable { navController.navigateUp() }
                    .size(30.dp)
                    .align(Alignment.CenterVertically)
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.CenterVertically),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = "Liste des véhicules",
                    modifier = Modifier.padding(horizontal = 15.dp, vertical = 0.dp),
                    color = if (isLight) Color.Black else Color.White,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h5
                )
                // While the flag is true the refresh icon is replaced by the spinner, so a second
                // refresh cannot start before the callback resets the flag.
                if (isLoading.value)
                    CircularProgressIndicator(
                        modifier = Modifier
                            .size(25.dp)
                            .align(Alignment.CenterVertically)
                    )
                else {
                    // The lambda is remembered against the state holders, not their values, so it
                    // reads network.value at tap time and is rebuilt only if the caller passes new
                    // holders.
                    val onRefresh = remember(isLoading, network, services, refreshDate) {
                        {
                            isLoading.value = true
                            Services.getAllServices(network.value) { webServices ->
                                services.value.clear()
                                services.value.addAll(Services.filterServicesByVehicle(webServices))
                                isLoading.value = false
                                // Calendar.getInstance().time is the current moment, and it is
                                // recorded only once a fetch has called back.
                                refreshDate.value = Calendar.getInstance().time
                            }
                        }
                    }
                    Icon(
                        Icons.Rounded.Refresh,
                        contentDescription = null,
                        tint = if (isLight) Color.Black else Color.White,
                        modifier = Modifier
                            .clickable(onClick = onRefresh)
                            .size(30.dp)
                    )
                }
            }
        }
    }
}
