/*
 * Provides a navigation enter transition as a function object that slides the incoming screen
 * leftward into the container.
 */
package com.renviria.ouestmonbus

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

class NavEnterLeftTransition: (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {

    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
        // The 300 ms tween ends before the 450 ms exit slides defined in the exit transition
        // classes when both run together.
        return scope.slideIntoContainer(
            animationSpec = tween(300),
            towards = AnimatedContentTransitionScope.SlideDirection.Left
        )
    }
}
