/*
 * Renders one programmed message as a card: a tinted rounded box with a bold title and severity
 * icon, a thin divider and the body text, then a gray update-time line below the box. Three
 * parallel when expressions map the severity to the tint, icon and title colour. The system dark
 * theme sets the base fill, divider colour and body colour.
 */
package view.lines_map_list.line_map.messages_list

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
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

import java.time.format.DateTimeFormatter

import model.DTO.ProgrammedMessage
import model.DTO.Severity

/**
 * Holds no state of its own, so every recomposition rebuilds the card from the message and the
 * current theme.
 */
@Composable
fun LineMapViewProgrammedMessagesViewRow(programmedMessage: ProgrammedMessage) {
    val isDarkTheme = isSystemInDarkTheme()
    // Each when lists LOW, MIDDLE and IMPORTANT with no else branch, so these expressions stop
    // compiling if a Severity value is added and not handled in all three.
    val backgroundColor = when(programmedMessage.severity){
        // Each tint is the same colour as its title text at 10% alpha, so the card background
        // matches the title.
        Severity.LOW -> Color(0xFF358BCC).copy(alpha = 0.1f)
        Severity.MIDDLE -> Color(0xFFF19138).copy(alpha = 0.1f)
        Severity.IMPORTANT -> Color.Red.copy(alpha = 0.1f)
    }
    val prefix = when(programmedMessage.severity){
        Severity.LOW -> "ℹ️ "
        Severity.MIDDLE -> "⚠️ "
        Severity.IMPORTANT -> "\uD83D\uDD34 "
    }
    val fontColor = when(programmedMessage.severity){
        Severity.LOW -> Color(0xFF358BCC)
        Severity.MIDDLE -> Color(0xFFF19138)
        Severity.IMPORTANT -> Color.Red
    }
    Row(
        modifier = Modifier
            .padding(horizontal = 15.dp)
            .fillMaxWidth()
            .padding(bottom = 15.dp),
        verticalAlignment = Alignment.Top
    ) {
        Column {
            // Two backgrounds are stacked: first a dark fill in dark theme (transparent in light),
            // then the faint severity tint on top, so in dark theme the tint sits on that dark
            // base rather than on whatever is behind the card.
            Column(
                modifier = Modifier
                    .background(
                        color =
                            if (!isDarkTheme) Color.Transparent
                            else Color(0xFF18191A),
                        shape = RoundedCornerShape(10.dp)
                    )
                    .background(
                        color = backgroundColor,
                        shape = RoundedCornerShape(10.dp)
                    )
            ) {
                Text(
                    text = (prefix + programmedMessage.title.replace("\\s+".toRegex(), " ")),
                    fontSize = 18.sp,
                    color = fontColor,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .padding(vertical = 7.dp)
                        .padding(horizontal = 15.dp)
                )
                Row(
                    modifier = Modifier,
                    verticalAlignment = Alignment.Top
                ) {
                    // The spacer shifts the 1 dp divider 15 dp to the right to line up with the
                    // text padding, while the divider still reaches the right edge.
                    Spacer(modifier = Modifier.width(15.dp))
                    Box(
                        modifier = Modifier
                            .clip(RectangleShape)
                            .background(if(!isDarkTheme) Color.LightGray else Color.Gray)
                            .fillMaxWidth()
                            .height(1.dp)
                    )
                }
                Text(
                    text = (programmedMessage.bodyMessage.replace("\\s+".toRegex(), " ")),
                    fontSize = 18.sp,
                    color = if(!isDarkTheme) Color.Black else Color.White,
                    modifier = Modifier
                        .padding(vertical = 7.dp)
                        .padding(horizontal = 15.dp)
                )
            }
            // Formats lastUpdated twice, as zero-padded day/month/year and as 24-hour
            // hours:minutes. This line sits outside the tinted box, so it stays untinted.
            Text(
                text = "Mis à jour le ${programmedMessage.lastUpdated.format(
                    DateTimeFormatter.ofPattern("dd/MM/yyyy"))} à ${programmedMessage.lastUpdated.format(
                        DateTimeFormatter.ofPattern(("HH:mm")))}",
                color = Color.Gray,
                modifier = Modifier
                    .padding(horizontal = 15.dp)
            )
        }

    }
}
