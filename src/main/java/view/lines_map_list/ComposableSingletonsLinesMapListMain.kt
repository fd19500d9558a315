/*
 * Top-level composable lambdas are created once and reused by the lines map list for its top bar
 * and end-of-list spacers.
 */
package view.lines_map_list

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Shared composable lambdas. searchResultsEndSpacer and initialResultsEndSpacer add 50 dp and
 * 300 dp of vertical space.
 */
internal val linesMapListTopBarContent: @Composable () -> Unit = {
    LinesMapListTopBar()
}
/**
 * The LazyItemScope receiver lets this lambda be passed directly as an item body in a lazy list.
 */
internal val searchResultsEndSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(50.dp))
}
/**
 * This has the same shape as the search spacer, and only the height differs.
 */
internal val initialResultsEndSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(300.dp))
}
