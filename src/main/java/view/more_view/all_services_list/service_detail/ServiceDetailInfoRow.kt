/*
 * Lays out the shared row of the vehicle detail screen, which the operator, speed, TCI and vehicle
 * rows all reuse with their own icon and text. The main text takes the remaining width and is cut
 * with an ellipsis. The optional trailing text keeps its full width at the end.
 */
package view.more_view.all_services_list.service_detail

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The 45dp rounded info row of the vehicle detail: an icon, a text, and an optional grey text at
 * the end.
 */
@Composable
fun ServiceDetailInfoRow(icon: ImageVector, text: String, trailingText: String? = null) {
    val isDarkMode = isSystemInDarkTheme()
    // Modifier order: the outer padding sets the margin first, then the 45dp height and full width
    // fix the box, the grey or dark card is drawn, and the inner padding insets the content inside
    // the card.
    Row(
        modifier = Modifier
            .padding(horizontal = 15.dp)
            .height(45.dp)
            .fillMaxWidth()
            .background(
                color = if (!isDarkMode) Color(0xFFF5F5F5) else Color(0xFF18191A),
                shape = RoundedCornerShape(10.dp)
            )
            .padding(horizontal = 15.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = if (!isDarkMode) Color.Black else Color.White
        )
        Spacer(modifier = Modifier.width(15.dp))
        // weight(1f) makes the text take only the width left after the icon and the trailing text.
        // A long value is therefore cut with an ellipsis and never pushes the trailing text off
        // the row.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            fontSize = 18.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            color = if (!isDarkMode) Color.Black else Color.White
        )
        // The trailing text and its 10dp spacer appear only when a value is passed. The trailing
        // text is held to one line but has no ellipsis, so it keeps priority over the main text.
        if (trailingText != null) {
            Spacer(modifier = Modifier.width(10.dp))
            Text(text = trailingText, fontSize = 16.sp, maxLines = 1, color = Color.Gray)
        }
    }
}
