/*
 * Provides a navigation exit transition as a function object that slides the outgoing screen
 * leftward out of the container.
 */
package com.renviria.ouestmonbus

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

class NavExitLeftTransition: (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {

    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
        // The 450 ms exit outlasts the 300 ms enter slides, and the tween uses its default easing
        // because none is passed.
        return scope.slideOutOfContainer(
            animationSpec = tween(450),
            towards = AnimatedContentTransitionScope.SlideDirection.Left
        )
    }
}
