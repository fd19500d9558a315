/*
 * Adapts the what's-new view to a navigation destination's content signature. The composable
 * invoke ignores its animated scope and back-stack entry and forwards the held controller, the
 * splash flag and the current network name.
 */
package com.renviria.ouestmonbus

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import view.whats_new_view.WhatsNewViewMain

// Navigation destination content showing the "what's new" screen
class WhatsNewNavContent(private val navController: NavHostController,
                         private val showSplashScreen: MutableState<Boolean>,
                         private val network: MutableState<String>) {

    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        // network.value is read during composition, so a change to the network state recomposes
        // this content with the new name.
        WhatsNewViewMain(navController = navController,
            showSplashScreen = showSplashScreen,
            network = network.value
        )
    }
}
