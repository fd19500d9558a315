/*
 * Press callback that ignores the offset and sets the shared menu state to shown.
 */
package view.next_schedules.search_line

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

class ShowMenuOnPress(private val menuShown:MutableState<Boolean>):(Offset)->Unit{
    override fun invoke(offset: Offset) {
        menuShown.value=true
    }

}
