/*
 * Shows text that shrinks its font until it fits. The font size is kept in remembered state and
 * starts at the top of fontSizeRange. Each layout that overflows lowers the size by one, and that
 * state change recomposes the Text and lays it out again. This repeats until the text fits or the
 * size reaches the bottom of the range.
 */
package view.helpers

import androidx.compose.foundation.layout.Box
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

@Composable
fun AutoSizeText(
    text: String,
    modifier: Modifier = Modifier,
    fontSizeRange: ClosedFloatingPointRange<Float> = 12f..20f,
    maxLines: Int = 1,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
) {
    // Writing this state from onTextLayout causes a recomposition, so each overflowing layout
    // leads to another layout at the smaller size.
    var textSize by remember { mutableStateOf(fontSizeRange.endInclusive) }

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        Text(
            text = text,
            color = color,
            fontWeight = fontWeight,
            textAlign = textAlign,
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines,
            onTextLayout = { textLayoutResult ->
                // When we detect that text overflows and textSize can be reduced, do so
                if (textLayoutResult.hasVisualOverflow && textSize > fontSizeRange.start) {
                    // With the default 12..20 range this runs at most eight times, going from 20
                    // down to 12. At 12 the check stops it even if the text still overflows, and
                    // the ellipsis then cuts the text.
                    textSize -= 1f // Adjust the increment to control the resizing step
                }
            },
            style = TextStyle(fontSize = textSize.sp)
        )
    }
}
