/*
 * Lists every service running on the chosen network, grouped by vehicle, with a search over parkId
 * and fullName. The network code comes from the data store; once it is not empty, one load fills a
 * list of groups held in a MutableState. That list is changed in place, so the screen learns of
 * new data through isLoading and refreshDate, not through the list itself. The search effect
 * reruns on each query or refreshDate change and writes its results into the state object, whose
 * searchDisplay chooses what is shown. Collapse flags are kept in a saveable list indexed by group
 * position.
 */
package view.more_view.all_services_list

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import kotlinx.coroutines.delay
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import model.DTO.Service
import model.DTO.Services
import model.preferences_data_store.StoreChosenNetwork
import view.lines_map_list.SearchDisplay

/**
 * Liste de tous les véhicules en circulation sur le réseau choisi, groupés par modèle, avec une
 * recherche par numéro de parc ou par modèle.
 */
@Composable
fun AllServicesListMain(state: AllServicesListSearchState = rememberSearchState(),
                        navController: NavController) {
    val context = LocalContext.current
    val isLight = !isSystemInDarkTheme()
    // The ArrayList inside is cleared and refilled, never replaced, so writing to it recomposes
    // nothing by itself. The top bar receives this same state.
    val services: MutableState<ArrayList<List<Service>>> = remember { mutableStateOf(arrayListOf()) }
    val isLoading: MutableState<Boolean> = remember { mutableStateOf(true) }
    val refreshDate: MutableState<Date> = remember { mutableStateOf(Calendar.getInstance().time) }
    // One collapsed flag per vehicle model, read by each group when it is first composed.
    val collapsedGroupHandler: ArrayList<Boolean> = rememberSaveable { arrayListOf() }
    val network = remember { mutableStateOf("") }

    LaunchedEffect(Unit) {
        // A null code is stored as an empty string. The collection lasts as long as the screen.
        StoreChosenNetwork(context).chosenNetwork.collect { network.value = it ?: "" }
    }
    // The first load; the top bar's refresh button reloads the same way.
    LaunchedEffect(network.value) {
        // While the code is empty, nothing loads and isLoading stays true, so no groups and no
        // time are shown.
        if (network.value.isNotEmpty()) {
            // Setting this first empties the groups while the request runs.
            isLoading.value = true
            // The callback replaces the groups wholesale and only then clears the loading flag.
            Services.getAllServices(network.value) { webServices ->
                services.value.clear()
                services.value.addAll(Services.filterServicesByVehicle(webServices))
                isLoading.value = false
                // Changing the date also restarts the search effect, so the search results follow
                // the new data.
                refreshDate.value = Calendar.getInstance().time
            }
        }
    }
    // Each keystroke or reload restarts the search after a 100 ms pause.
    LaunchedEffect(state.query.text, refreshDate.value) {
        // A new query or a reload cancels the previous run of this effect, even during its delay.
        state.searching = true
        // A keystroke within 100 ms cancels this run before it writes anything, so only the last
        // query of a burst is searched.
        delay(100)
        // After trimming, an empty query matches every service, since contains("") is always true.
        val text = state.query.text.trim()
        // For example, the query "12" keeps a service whose parkId is "1234" or whose fullName
        // contains "12". Groups left with no match are dropped.
        state.searchResults = services.value
            .map { group ->
                group.filter {
                    it.vehicle.parkId.contains(text, ignoreCase = true) ||
                            it.vehicle.fullName.contains(text, ignoreCase = true)
                }
            }
            .filter { it.isNotEmpty() }
        // This is reached only if the run was not cancelled, so the flag clears only after results
        // are written.
        state.searching = false
    }
    // The groups are listed anew after each load, since the top bar refills the same list.
    val groups: List<List<Service>> = if (isLoading.value) emptyList() else services.value.toList()
    // For example, 3 flags and 5 groups get two false flags appended, and existing flags are kept.
    while (collapsedGroupHandler.size < groups.size) collapsedGroupHandler.add(false)

    // The top bar receives the states themselves, because it can reload the list and change the
    // loading flag and the date.
    Scaffold(topBar = { AllServicesListTopBar(navController, services, isLoading, refreshDate) }) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(if (isLight) Color.White else Color.Black)
        ) {
            AllServicesListSearchBar(
                query = state.query,
                onQueryChange = { state.query = it },
                onSearchFocusChange = { state.focused = it },
                onClearQuery = { state.query = TextFieldValue("") },
                onBack = { state.query = TextFieldValue("") },
                searching = state.searching,
                focused = state.focused
            )
            // The time is hidden during a load, because a load sets isLoading back to true.
            if (!isLoading.value) {
                // Shows, for example, "Mis à jour à 14:05:09" in 24-hour time.
                Text(
                    text = "Mis à jour à " + SimpleDateFormat("HH:mm:ss", Locale.FRANCE).format(refreshDate.value),
                    modifier = Modifier.padding(horizontal = 15.dp).padding(bottom = 10.dp),
                    color = Color.Gray
                )
            }
            // The state object derives this value from its own fields.
            when (state.searchDisplay) {
                SearchDisplay.NORESULT ->
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            "Aucun résultat",
                            modifier = Modifier.padding(vertical = 10.dp),
                            color = if (isLight) Color.Black else Color.White,
                            textAlign = TextAlign.Center
                        )
                    }
                SearchDisplay.RESULTS -> {
                    val results = state.searchResults
                    // A new all-false list is made for each new result list, so collapsing a group
                    // in the results is not saved and does not touch collapsedGroupHandler.
                    val resultsCollapsed = remember(results) { MutableList(results.size) { false } }
                    LazyColumn {
                        // Empty groups were filtered out, so first() has an element here. Keys
                        // must be unique within the list, which means each group's first fullName
                        // must differ.
                        items(results.size, key = { results[it].first().vehicle.fullName }) {
                            // The group gets a copy, so any change it makes to its list does not
                            // reach the stored results.
                            AllServicesListGroup(results[it].toMutableList(), navController, resultsCollapsed, it)
                        }
                    }
                }
                SearchDisplay.INITIALRESULTS ->
                    LazyColumn {
                        // The groups list is empty during a load, so no rows show until the data
                        // arrives.
                        items(groups.size, key = { groups[it].first().vehicle.fullName }) {
                            AllServicesListGroup(groups[it].toMutableList(), navController, collapsedGroupHandler, it)
                        }
                    }
            }
        }
    }
}
