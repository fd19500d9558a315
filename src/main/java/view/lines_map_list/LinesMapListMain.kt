/*
 * Displays the list of transit lines for the chosen network, grouped by section, with a search bar
 * over it. The chosen network comes from a data store, and each new value restarts the effects
 * keyed on it: a services poll every 30 seconds and a search that also loads programmed messages
 * for "tbm". The sections, services and loading flag are passed down as MutableState objects, so
 * rows and groups read the same shared values. The body switches on state.searchDisplay between a
 * no-result text, a flat list of search results and the sectioned initial list.
 */
package view.lines_map_list

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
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
import model.DTO.Line
import model.DTO.Lines
import model.DTO.ProgrammedMessage
import model.DTO.ProgrammedMessages
import model.DTO.Service
import model.DTO.Services
import model.preferences_data_store.StoreChosenNetwork

/**
 * Composable principal de l'affichage de la liste des lignes
 */
@Composable
fun LinesMapListMain(state: LinesMapListSearchState = rememberSearchState(),
                     navController: NavController,
                     refreshLinesAction: String?) {
    val context  = LocalContext.current
    // Built once on first composition and restored after configuration changes; only the "reload"
    // effect below replaces it.
    val linesBySection: MutableState<List<List<Line>>> =
        rememberSaveable { mutableStateOf(Lines.getAllLinesBySection(app = context).toMutableList()) }
    val isLightTheme = !isSystemInDarkTheme()
    val allServices: MutableState<List<Service>> = rememberSaveable { mutableStateOf(arrayListOf()) }
    // Starts true and becomes false only in the first services callback, so it stays true while no
    // network is known.
    val isLoading: MutableState<Boolean> = rememberSaveable { mutableStateOf(true) }
    // messages programmés
    val programmedMessages = remember { mutableStateListOf<ProgrammedMessage>() }
    val debounce = 100L
    val searchText: MutableState<String> = rememberSaveable { mutableStateOf("") }
    val storeChosenNetwork = StoreChosenNetwork(context)
    // Empty until the data store emits; a null emission also maps to "".
    val network: MutableState<String> = rememberSaveable { mutableStateOf("") }
    // Saving the scroll position with LazyListState.Saver keeps the sectioned list at the same
    // place when the screen is restored.
    val listState = rememberSaveable(saver = LazyListState.Saver) { LazyListState() }

    // Keyed on Unit, so collection lasts as long as the composition; each emission changes network
    // and restarts the effects keyed on it.
    LaunchedEffect(Unit) {
        storeChosenNetwork
            .chosenNetwork.collect {
                    networkValue: String? -> network.value = networkValue ?: "" }
    }
    // When network changes, the running loop is cancelled at its delay and a new loop starts for
    // the new network; an empty network starts nothing.
    LaunchedEffect(network.value) {
        if (network.value.isNotEmpty()) {
            while (true) {
                // The result arrives through a callback, so the loop does not wait for it; the
                // next request follows 30000 ms later whatever the callback timing.
                Services.getAllServices(network.value) { services: ArrayList<Service> ->
                    allServices.value = services
                    isLoading.value = false
                }
                delay(30000)
            }
        }
    }
    // Runs again only when the value changes, so the same "reload" passed twice in a row rebuilds
    // the sections only once; null and any other value do nothing.
    LaunchedEffect(refreshLinesAction) {
        when(refreshLinesAction) {
            "reload" -> {
                // A new list, so the sections recompose.
                linesBySection.value = Lines.getAllLinesBySection(app = context)
            }
            else -> {}
        }
    }
    // Each keystroke restarts this effect and cancels a run still waiting in delay, so typing "a"
    // then "ab" within 100 ms searches only "ab".
    LaunchedEffect(state.query.text, network.value) {
        searchText.value = state.query.text
        // For any other network the message list is not cleared and keeps what it last held.
        if (network.value == "tbm") {
            ProgrammedMessages.getAllProgrammedMessages({ messages: List<ProgrammedMessage> ->
                programmedMessages.clear()
                programmedMessages.addAll(messages)
            })
        }
        // on lance recherche
        state.searching = true
        delay(debounce)
        state.searchResults = Lines.getLinesBySearchText(state.query.text)
        state.searching = false
    }

    Scaffold(topBar = linesMapListTopBarContent) {
            innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(if ( isLightTheme ) Color.White else Color.Black)
        ) {
            LinesMapListSearchBar(
                searching = state.searching,
                text = state.query,
                onTextChange = { state.query = it },
                onSearchFocusChange = { state.focused = it },
                onCloseClicked = { state.query = TextFieldValue("") },
                onClearQueryClicked = { state.query = TextFieldValue("") },
                focused = state.focused
            )
            when (state.searchDisplay) {
                SearchDisplay.NORESULT ->
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            "Aucun résultat",
                            modifier = Modifier.padding(
                                vertical = 10.dp),
                            color = if ( isLightTheme ) Color.Black else Color.White,
                            textAlign = TextAlign.Center )
                    }
                SearchDisplay.RESULTS ->
                    LazyColumn {
                        itemsIndexed(state.searchResults) { index, item ->
                            val numberMessages = programmedMessages.count{ m: ProgrammedMessage -> m.lineId == item.id }
                            LinesMapListRow(
                                rowLine = item,
                                linesByGroup = linesBySection,
                                navController = navController,
                                services = allServices,
                                isLoading = isLoading,
                                programmedMessagesCount = numberMessages,
                                clickRowLine = false,
                                index = index,
                                searchText = searchText
                            )
                        }
                        // A trailing item added after the last result row.
                        item(content = searchResultsEndSpacer)
                    }
                SearchDisplay.INITIALRESULTS ->
                    LazyColumn(modifier =
                                Modifier
                                    .background(
                                        if ( isLightTheme )
                                            Color.White else Color.Black
                                    ),
                                state = listState) {
                        // One group per section, looked up by index in the current list.
                        items(linesBySection.value.size) {
                            LinesMapListGroup(
                                lines = linesBySection.value[it],
                                isFavorite = it == 0 && linesBySection.value[0].isNotEmpty(),
                                linesByGroup = linesBySection,
                                navController = navController,
                                services = allServices,
                                isLoading = isLoading,
                                programmedMessages = programmedMessages)
                        }
                        // A trailing item added after the last section group.
                        item(content = initialResultsEndSpacer)
                    }

            }

        }
    }
}
