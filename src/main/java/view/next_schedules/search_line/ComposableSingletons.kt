/*
 * Holds a reusable lazy-list item lambda that emits only an empty spacer 300 dp tall.
 */
package view.next_schedules.search_line

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

val searchLineItemSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(300.dp))
}
