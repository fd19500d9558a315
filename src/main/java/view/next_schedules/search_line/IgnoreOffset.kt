/*
 * Gesture callback that takes a press offset and does nothing.
 */
package view.next_schedules.search_line

import androidx.compose.ui.geometry.Offset

object IgnoreOffset:(Offset)->Unit{
    override fun invoke(offset: Offset) { }
}
