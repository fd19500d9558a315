package view.lines_map_list

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Shared composable lambdas. lambda2 and lambda3 add 50 dp and 300 dp of vertical space.
 */
internal val lambda1: @Composable () -> Unit = {
    LinesMapListTopBar()
}
internal val lambda2: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(50.dp))
}
internal val lambda3: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(300.dp))
}
