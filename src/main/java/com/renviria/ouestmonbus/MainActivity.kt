/*
 * Runs the app's Compose UI. One LaunchedEffect runs the first-launch setup and then the network
 * startup. Three mutable states, shared with that startup, decide which navigation graph is shown.
 * When showSplashScreen is true, a two-screen graph (what's new, then the network picker) replaces
 * everything. Otherwise a Scaffold with a three-tab bottom bar hosts every other screen. The
 * startup step receives network, refreshLinesAction and showSplashScreen, so its writes switch
 * graphs or reload lines through recomposition alone. Screens get their arguments either as path
 * segments read back as strings or, for one destination, as a typed route object.
 */
package com.renviria.ouestmonbus

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import kotlinx.coroutines.flow.firstOrNull
import model.preferences_data_store.StoreChosenNetwork
import model.preferences_data_store.StoreDisplayNotifCountParam
import model.preferences_data_store.StoreFirstLaunch
import model.preferences_data_store.StoreVersionCheck
import view.BottomNavigationBar
import view.Screens.BottomNavigationScreens
import view.Screens.LinesMapListScreens
import view.Screens.PlusScreens
import view.Screens.ProchainsScreens
import view.Screens.SplashScreens
import view.lines_map_list.LinesMapListMain
import view.lines_map_list.line_map.LineMapViewMain
import view.more_view.MoreViewMain
import view.more_view.all_services_list.AllServicesListMain
import view.more_view.all_services_list.service_detail.ServiceDetailMain
import view.next_schedules.NextSchedulesHomeViewMain
import view.next_schedules.NextSchedulesState
import view.next_schedules.favorite_stop_detail.FavoriteStopDetailMain
import view.next_schedules.search_line.SearchLineViewMain
import view.next_schedules.search_line.search_stop_list.SearchStopListMain
import view.next_schedules.search_line.search_stop_list.next_line_schedules.line_schedules.LineSchedulesMain
import view.next_schedules.search_line.search_stop_list.next_line_schedules.next_schedule_details.NextScheduleDetailsMain
import view.whats_new_view.network_picker.NetworkPickerMain

/**
 * The three states are fields of the activity, so when the activity is recreated they start again
 * at their initial values and the LaunchedEffect in onCreate runs again.
 */
class MainActivity : ComponentActivity() {

    // The chosen network code, "" until NetworkStartupCoroutine reads it.
    private val network = mutableStateOf("")
    // Set to "reload" by the database sync once the lines are replaced.
    private val refreshLinesAction = mutableStateOf("")
    // True while the what's-new and network-picker screens replace the tabs.
    private val showSplashScreen = mutableStateOf(false)

    /**
     * BottomNavigationBar receives the tabs in this order. LinesMapList is also the start
     * destination of the main graph below.
     */
    private val tabs = listOf(
        BottomNavigationScreens.LinesMapList,
        BottomNavigationScreens.Prochains,
        BottomNavigationScreens.Plus
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // This scope belongs to the composition, not to the LaunchedEffect. Work launched in
            // it can outlive run() and is cancelled only when this content leaves the composition.
            val scope = rememberCoroutineScope()
            // It is keyed on Unit, so it runs once per composition of this content and not on the
            // recompositions the three states cause.
            LaunchedEffect(Unit) {
                val firstLaunch = StoreFirstLaunch(this@MainActivity)
                // firstOrNull reads one value from the flag's flow. Both a missing value and false
                // run the setup, so only a stored true skips it. run() is called before the
                // network step is built.
                if (firstLaunch.isEnabled.firstOrNull() != true) {
                    LaunchSetupCoroutine(firstLaunch, StoreDisplayNotifCountParam(this@MainActivity)).run()
                }
                // This step receives the three shared states and the composition scope. Its writes
                // to showSplashScreen or refreshLinesAction take effect by recomposing the
                // branches below.
                NetworkStartupCoroutine(
                    StoreChosenNetwork(this@MainActivity),
                    StoreVersionCheck(this@MainActivity),
                    network,
                    this@MainActivity,
                    refreshLinesAction,
                    showSplashScreen,
                    scope
                ).run()
            }

            // Reading .value subscribes this content to the state, so flipping it swaps graphs.
            // Each branch remembers its own NavController, so one graph's back stack is dropped
            // when the other is shown.
            if (showSplashScreen.value) {
                val navController = rememberNavController()
                NavHost(
                    navController = navController,
                    startDestination = SplashScreens.WhatsNew.route,
                    enterTransition = NavEnterLeftTransition(),
                    exitTransition = NavExitLeftTransition(),
                    popEnterTransition = NavEnterRightTransition(),
                    popExitTransition = NavExitRightTransition()
                ) {
                    composable(SplashScreens.WhatsNew.route) {
                        // WhatsNewNavContent returns a function value. It is called at once with
                        // this destination's AnimatedContentScope receiver and its back stack
                        // entry.
                        WhatsNewNavContent(navController, showSplashScreen, network)(this, it)
                    }
                    composable(SplashScreens.NetworkPicker.route) {
                        // The picker gets this graph's controller plus refreshLinesAction and
                        // showSplashScreen, the same states the startup step writes.
                        NetworkPickerMain(navController, refreshLinesAction, showSplashScreen)
                    }
                }
            } else {
                val navController = rememberNavController()
                // The bar gets the same controller as the NavHost below. innerPadding is applied
                // to the NavHost so its screens are laid out in the space the bar leaves.
                Scaffold(
                    bottomBar = { BottomNavigationBar(navController, tabs) }
                ) { innerPadding ->
                    NavHost(
                        navController = navController,
                        startDestination = BottomNavigationScreens.LinesMapList.route,
                        modifier = Modifier.padding(innerPadding),
                        enterTransition = NavEnterLeftTransition(),
                        exitTransition = NavExitLeftTransition(),
                        popEnterTransition = NavEnterRightTransition(),
                        popExitTransition = NavExitRightTransition()
                    ) {
                        composable(BottomNavigationScreens.LinesMapList.route) {
                            // The current value is passed, not the state. When it becomes
                            // "reload", this screen recomposes with the new argument.
                            LinesMapListMain(navController = navController, refreshLinesAction = refreshLinesAction.value)
                        }
                        composable(LinesMapListScreens.LineMap.route + "/{lineId}") {
                            // No navArgument types are declared, so each segment is read as a
                            // String. A route built as LineMap.route + "/12" arrives with lineId
                            // "12".
                            LineMapViewMain(navController, it.arguments?.getString("lineId"))
                        }
                        composable(BottomNavigationScreens.Prochains.route) { NextSchedulesHomeViewMain(navController) }
                        composable(ProchainsScreens.SearchLineView.route) { SearchLineViewMain(navController) }
                        // This pattern matches the route plus two segments. For example, route +
                        // "/3/north" gives lineId "3" and direction "north".
                        composable(ProchainsScreens.SearchStopList.route + "/{lineId}/{direction}") {
                            SearchStopListMain(navController, it.arguments?.getString("lineId"), it.arguments?.getString("direction"))
                        }
                        // A favourite stop, or a stop chosen in the stop list, with one of its lines.
                        composable<NextSchedulesState>(typeMap = NextSchedulesState.typeMap) {
                            // The typeMap supplies the NavTypes this destination needs to decode
                            // NextSchedulesState's non-primitive fields.
                            val state = it.toRoute<NextSchedulesState>()
                            // line.id is passed as a String, like the ids the path-based screens
                            // below receive.
                            FavoriteStopDetailMain(navController, state.station.stationId, state.station.name, state.line.id.toString(), state.direction)
                        }
                        // Values are matched by position. A route built with its fields in another
                        // order hands the screen swapped values, because the names here only label
                        // the segments.
                        composable(ProchainsScreens.LineSchedules.route + "/{stopId}/{stopName}/{lineId}/{direction}/{date}") {
                            val args = it.arguments
                            LineSchedulesMain(
                                navController,
                                args?.getString("stopId"),
                                args?.getString("stopName"),
                                args?.getString("lineId"),
                                args?.getString("direction"),
                                args?.getString("date")
                            )
                        }
                        // Each value fills one path segment. A stopName containing "/" has to be
                        // URL-encoded when the route is built, or the route will not match this
                        // pattern.
                        composable(ProchainsScreens.NextScheduleDetails.route + "/{vehicleId}/{stopId}/{stopName}/{lineId}") {
                            val args = it.arguments
                            NextScheduleDetailsMain(
                                navController,
                                args?.getString("vehicleId"),
                                args?.getString("stopId"),
                                args?.getString("stopName"),
                                args?.getString("lineId")
                            )
                        }
                        composable(BottomNavigationScreens.Plus.route) { MoreViewMain(navController) }
                        composable(PlusScreens.AllServicesList.route) { AllServicesListMain(navController = navController) }
                        // All ten segments arrive as strings. latitude, longitude and currentSpeed
                        // reach ServiceDetailMain unparsed.
                        composable(PlusScreens.ServiceDetail.route + "/{lineId}/{vehicleId}/{destination}/{stationId}/{latitude}/{longitude}/{currentSpeed}/{state}/{stateTime}/{pathId}") {
                            val args = it.arguments
                            ServiceDetailMain(
                                navController,
                                args?.getString("lineId"),
                                args?.getString("vehicleId"),
                                args?.getString("destination"),
                                args?.getString("stationId"),
                                args?.getString("latitude"),
                                args?.getString("longitude"),
                                args?.getString("currentSpeed"),
                                args?.getString("state"),
                                args?.getString("stateTime"),
                                args?.getString("pathId")
                            )
                        }
                        // The picker can also be reached from the tab graph, with that graph's
                        // controller, so it can open without showSplashScreen being set.
                        composable(SplashScreens.NetworkPicker.route) {
                            NetworkPickerMain(navController, refreshLinesAction, showSplashScreen)
                        }
                    }
                }
            }
        }
    }
}
