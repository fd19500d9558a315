/*
 * Draws a filled circle of the given color and diameter, with no content inside.
 */
package view.lines_map_list

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

@Composable
fun ColorIndicatorDot(color: Color, size: Dp, modifier: Modifier) {
    // The caller's modifier is chained after the size, circular clip and fill, so it acts on the
    // circle that is already clipped and colored.
    Box(
        Modifier
            .size(size)
            .clip(CircleShape)
            .background(color)
            .then(modifier)
    )
}
