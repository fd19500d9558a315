/*
 * Shows a Material bottom navigation bar with one item per screen and highlights the item whose
 * route matches the current back-stack entry. The chosen network is collected from a preferences
 * store into remembered state, and that state decides whether the Prochains item appears. Clicking
 * an item navigates only when its route differs from the current one.
 */
package view

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import model.preferences_data_store.StoreChosenNetwork
import view.Screens.BottomNavigationScreens

@Composable
fun BottomNavigationBar(
    navController: NavController,
    items: List<BottomNavigationScreens>
) {
    // Light theme gives a white bar with black icons and labels; dark theme gives the 0xFF18191A
    // bar with white ones.
    val isLight = !isSystemInDarkTheme()

    val context = LocalContext.current
    val storeChosenNetwork = StoreChosenNetwork(context)
    // Starts empty, so Prochains stays hidden until the store's first emission arrives.
    val chosenNetwork = remember { mutableStateOf("") }

    // Keyed on Unit, so collection starts once when the bar enters composition and stops when it
    // leaves; a null value becomes "".
    LaunchedEffect(Unit) {
        storeChosenNetwork.chosenNetwork.collect {
            chosenNetwork.value = it ?: ""
        }
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        BottomNavigation(
            backgroundColor = if (isLight) Color.White else Color(0xFF18191A)
        ) {
            // Backed by back-stack state, so this block recomposes after each navigation and the
            // selection follows.
            val currentRoute = currentRoute(navController)
            items
                .filter {
                    // The "Prochains" tab is only available on the "tbm" network
                    when {
                        // A value of "tbm" keeps the item; "" or any other network removes it.
                        it == BottomNavigationScreens.Prochains -> chosenNetwork.value == "tbm"
                        else -> true
                    }
                }
                .forEach { screens ->
                    BottomNavigationItem(
                        selected = currentRoute == screens.route,
                        onClick = {
                            if (currentRoute != screens.route) {
                                // The guard above avoids pushing a second entry for the screen
                                // already shown.
                                navController.navigate(screens.route)
                            }
                        },
                        icon = {
                            Icon(
                                imageVector = screens.icon,
                                contentDescription = null,
                                tint = if (isLight) Color.Black else Color.White
                            )
                        },
                        label = {
                            Text(
                                text = screens.name,
                                color = if (isLight) Color.Black else Color.White
                            )
                        },
                        alwaysShowLabel = true
                    )
                }
        }
    }
}

@Composable
fun currentRoute(navController: NavController): String? {
    // Null when there is no entry or no route, and then no item is selected.
    return navController.currentBackStackEntryAsState().value?.destination?.route
}
