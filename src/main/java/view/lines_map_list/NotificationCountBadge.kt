/*
 * Draws a count inside a red shape that is at least a 22 dp circle. Small counts sit centred in
 * the circle, and longer numbers widen it into a pill.
 */
package view.lines_map_list

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A red round badge with the number of messages of a line.
 */
@Composable
fun NotificationCountBadge(count: Int) {
    // The first padding lies outside the red background, while the 6 dp padding after the
    // background pads the text inside it. For example, "3" keeps the 22 dp circle, and "128"
    // widens the box, so CircleShape rounds it into a pill.
    Box(
        modifier = Modifier
            .padding(top = 5.dp)
            .defaultMinSize(minWidth = 22.dp, minHeight = 22.dp)
            .background(Color.Red, CircleShape)
            .padding(horizontal = 6.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = count.toString(),
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
