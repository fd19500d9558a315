/*
 * Provides a navigation exit transition as a function object that slides the outgoing screen
 * rightward out of the container.
 */
package com.renviria.ouestmonbus

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

class NavExitRightTransition: (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {

    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
        // The exit takes 450 ms, so it runs 150 ms longer than the matching enter transitions.
        return scope.slideOutOfContainer(
            animationSpec = tween(450),
            towards = AnimatedContentTransitionScope.SlideDirection.Right
        )
    }
}
