/*
 * Provides a navigation enter transition as a function object that slides the incoming screen
 * rightward into the container.
 */
package com.renviria.ouestmonbus

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

class NavEnterRightTransition: (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {

    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
        // The tween lasts 300 ms, which is shorter than the 450 ms exits, so the new screen
        // arrives before the old one has fully left.
        return scope.slideIntoContainer(
            animationSpec = tween(300),
            towards = AnimatedContentTransitionScope.SlideDirection.Right
        )
    }
}
