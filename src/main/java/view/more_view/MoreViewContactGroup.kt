/*
 * Shows a "contact the developer" section: a bold title above a rounded card holding the mail row,
 * a 1 dp divider, then the Insta row. The system dark-theme flag chooses the title, card and
 * divider colors, so the section follows light or dark mode without any state of its own.
 */
package view.more_view

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Takes no parameters and keeps no state, so callers only decide where the section goes.
 */
@Composable
fun MoreViewContactGroup() {
    // This flag is read once and reused for all three color choices, so the title, card and
    // divider always switch theme together.
    val isDarkTheme = isSystemInDarkTheme()
    // The title and card both use a 15 dp start padding, so their left edges line up. The
    // divider's 50 dp start inset is applied before its fill-width, so it spans only the remaining
    // width.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Title
        Text(
            modifier = Modifier
                .padding(start = 15.dp)
                .padding(bottom = 3.dp),
            text = "Contacter le développeur",
            color = if (!isDarkTheme) Color.Black else Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        // Group
        Column(
            modifier = Modifier
                .padding(horizontal = 15.dp)
                .fillMaxWidth()
                .background(
                    color = if (!isDarkTheme) Color(0xFFF5F5F5) else Color(0xFF18191A),
                    shape = RoundedCornerShape(10.dp)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Contact mail row
            MoreViewContactMailRow()
            // Horizontal separator
            Box(
                modifier = Modifier
                    .padding(start = 50.dp)
                    .clip(RectangleShape)
                    .background(if (!isDarkTheme) Color.LightGray else Color.Gray)
                    .fillMaxWidth()
                    .height(1.dp)
            )
            // Contact Insta row
            MoreViewContactInstaRow()
        }
    }
}
