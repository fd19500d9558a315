/*
 * Builds the line search screen: a search bar on top, and below it either every active line
 * grouped by section, a no-result message, or the matching lines. The chosen network comes from
 * the preferences store and, once known, drives a load of that network's services, which tell each
 * result row whether its line is in service. Each change of query text or network restarts a short
 * debounced search that fills state.searchResults, while state.searchDisplay picks which view is
 * drawn.
 */
package view.next_schedules.search_line

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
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
import model.DTO.Lines
import model.DTO.Service
import model.DTO.Services
import model.preferences_data_store.StoreChosenNetwork
import view.lines_map_list.LinesMapListSearchBar
import view.lines_map_list.LinesMapListSearchState
import view.lines_map_list.SearchDisplay
import view.lines_map_list.rememberSearchState

@Composable
fun SearchLineViewMain(navController: NavController,
                       state: LinesMapListSearchState = rememberSearchState()) {

    val context = LocalContext.current
    // Computed on the first composition with active lines only, then reused on recomposition and
    // handed to every group and row below.
    val linesInSections = rememberSaveable { mutableStateOf(Lines.getAllLinesBySection(context, activeLinesOnly = true)) }
    val isLightTheme = !isSystemInDarkTheme()
    // Filled by the services callback in the search effect, and empty until that callback runs.
    val allServices = remember { mutableStateListOf<Service>() }
    var areServicesLoading = remember { mutableStateOf(true) }

    val network = StoreChosenNetwork(context)
    val chosenNetwork = remember {  mutableStateOf("") }
    // Keyed on Unit, so collection starts once and runs while the screen stays composed; a null
    // network becomes an empty string, which the search effect treats as not chosen yet.
    LaunchedEffect(Unit) {
        network.chosenNetwork.collect {
            chosenNetwork.value = it ?: ""
        }
    }

    Scaffold (
        topBar = { SearchLineViewTopBar(navController) }
    ) { padding ->
        Column(modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .background(if (isLightTheme) Color.White else Color.Black)) {

            LinesMapListSearchBar (
                state.query,
                { state.query = it },
                { state.focused = it },
                { state.query = TextFieldValue("")},
                { state.query = TextFieldValue("") },
                state.searching,
                state.focused
            )

            LaunchedEffect(state.query.text, chosenNetwork.value) { // démarre la recherche, et répète si state.query ou chosenNetwork change
                if (chosenNetwork.value.isNotEmpty() ) {
                    // Services are requested only while the list is empty, so later queries reuse
                    // them; the callback replaces the contents and ends the loading state. If the
                    // callback delivers an empty list, the next query or network change requests
                    // services again.
                    if (allServices.isEmpty())
                        Services.getAllServices(chosenNetwork.value) { newList ->
                            allServices.clear()
                            allServices.addAll(newList)
                            areServicesLoading.value = false
                        }

                    state.searching = true

                    // The pause debounces typing: a new key cancels this effect while it waits, so
                    // typing T then T1 quickly runs only the search for T1, and searching stays
                    // true in between.
                    delay(100L)

                    state.searchResults = Lines.getLinesBySearchText(state.query.text, true)

                    state.searching = false
                }
            }

            when (state.searchDisplay) {
                SearchDisplay.INITIALRESULTS -> {

                    Column(modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())) {

                        // Draws one group per section index; the flag argument is true only for
                        // section 0, and only when that section has lines.
                        for (section in 0..<linesInSections.value.size) {
                            SearchLineViewGroup(
                                linesInSections,
                                linesInSections.value[section],
                                (section == 0 && linesInSections.value[0].isNotEmpty()),
                                navController,
                                allServices,
                                areServicesLoading.value
                            )
                        }
                    }
                }

                SearchDisplay.NORESULT -> {
                    Column(modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text("Aucun résultat",
                            modifier = Modifier.padding(vertical = 10.dp),
                            textAlign = TextAlign.Center
                        )
                    }
                }

                SearchDisplay.RESULTS -> {
                    LazyColumn {
                        // Keyed by the line id, so a row's state stays with its line when the results change.
                        items(state.searchResults.size, key = { state.searchResults[it].id }) { index ->
                            val line = state.searchResults[index]
                            SearchLineViewRow(
                                linesInSections,
                                line,
                                navController,
                                isLineInService = if (areServicesLoading.value) null else allServices.any { it.lineId == line.id }
                            )
                        }

                        // After the last result row come a divider and then the shared spacer
                        // item.
                        item {
                            Divider(thickness = 1.dp,
                                color = Color.DarkGray.copy(alpha = 0.5f),
                                modifier = Modifier.padding(top = 20.dp))
                        }

                        item(content = searchLineItemSpacer)
                    }
                }
            }

        }
    }
}
