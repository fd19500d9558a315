/*
 * Defines every navigation destination as a singleton object in a sealed hierarchy grouped by tab,
 * so a when over Screens or one of its groups can be exhaustive. Each object holds only its base
 * route. Callers build concrete destinations with withArgs, and the order of the arguments must
 * match the order of the placeholders in the registered route.
 */
package view

import android.net.Uri
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.DirectionsBus
import androidx.compose.material.icons.rounded.MoreHoriz
import androidx.compose.material.icons.rounded.Schedule
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * The navigation routes. A route with arguments is registered as "route/{arg1}/{arg2}..." and
 * navigated to with withArgs(arg1, arg2, ...).
 */
sealed class Screens(val route: String) {

    // Each argument is encoded, so free text such as a stop name may hold "/".
    fun withArgs(vararg args: String): String = route + args.joinToString("") { "/${Uri.encode(it)}" }

    // The bottom bar tabs; name is the tab label.
    sealed class BottomNavigationScreens(route: String, val name: String, val icon: ImageVector) : Screens(route) {
        object LinesMapList : BottomNavigationScreens("linesMapList", "Lignes", Icons.Rounded.DirectionsBus)
        object Prochains : BottomNavigationScreens("prochains", "Prochains", Icons.Rounded.Schedule)
        object Plus : BottomNavigationScreens("plus", "Plus", Icons.Rounded.MoreHoriz)
    }

    /**
     * Example: LineMap.withArgs("12") yields "lineMap/12".
     */
    sealed class LinesMapListScreens(route: String) : Screens(route) {
        // args: lineId
        object LineMap : LinesMapListScreens("lineMap")
    }

    /**
     * withArgs takes only strings, so numeric arguments such as latitude or currentSpeed must be
     * turned into text before navigating.
     */
    sealed class PlusScreens(route: String) : Screens(route) {
        object AllServicesList : PlusScreens("allServicesList")
        // args: lineId, vehicleId, destination, stationId, latitude, longitude, currentSpeed,
        // state, stateTime, pathId
        object ServiceDetail : PlusScreens("serviceDetail")
    }

    /**
     * A stop name such as "Gare / Centre" is encoded by withArgs, with the slash as %2F and spaces
     * as %20, so it stays one path segment.
     */
    sealed class ProchainsScreens(route: String) : Screens(route) {
        object SearchLineView : ProchainsScreens("searchLineView")
        // args: lineId, direction
        object SearchStopList : ProchainsScreens("searchStopList")
        // args: stopId, stopName, lineId, direction, date
        object LineSchedules : ProchainsScreens("lineSchedules")
        // args: vehicleId, stopId, stopName, lineId
        object NextScheduleDetails : ProchainsScreens("nextScheduleDetails")
    }

    sealed class SplashScreens(route: String) : Screens(route) {
        object WhatsNew : SplashScreens("whatsNew")
        object NetworkPicker : SplashScreens("networkPicker")
    }
}
