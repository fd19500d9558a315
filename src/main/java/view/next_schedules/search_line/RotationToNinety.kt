/*
 * Sets a rotation animatable to 90 with a zero-duration, zero-delay tween, so the value jumps
 * there at once.
 */
package view.next_schedules.search_line

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

class RotationToNinety(private val rotation:Animatable<Float, AnimationVector1D>){
    suspend fun run(){
        rotation.animateTo(90f, tween(0,0))
    }
}
