/*
 * Suspending press handler that takes the gesture scope and offset and does nothing.
 */
package view.next_schedules.search_line

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.geometry.Offset

class PressGestureNoOp(){
    suspend operator fun invoke(pressGestureScope: PressGestureScope, offset: Offset){

    }
}
