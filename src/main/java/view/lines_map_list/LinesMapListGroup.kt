/*
 * Renders one group of lines as a column. An optional bold "Favoris" header comes first, then one
 * row per line showing that line's count of programmed messages. An advert follows the group
 * unless it is the final group in linesByGroup. The shared state objects linesByGroup, services
 * and isLoading are passed unchanged to every LinesMapListRow.
 */
package view.lines_map_list

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import model.DTO.Line
import model.DTO.ProgrammedMessage
import model.DTO.Service
import view.advert_view.AdvertView

@Composable
fun LinesMapListGroup(
    lines : List<Line>,
    isFavorite : Boolean,
    linesByGroup: MutableState<List<List<Line>>>,
    navController: NavController,
    services: MutableState<List<Service>>,
    isLoading: MutableState<Boolean>,
    programmedMessages: List<ProgrammedMessage>
) {
    // The theme is read during composition, so the header is white in dark theme and black
    // otherwise.
    val isInDarkTheme = isSystemInDarkTheme()
    // An empty group gets no vertical padding and so takes up no height; a non-empty group gets 10
    // dp above and below.
    Column(
        modifier = Modifier.padding(vertical
            = if (lines.isEmpty()) {
            0.dp
        } else {
            10.dp
        }, horizontal = 0.dp)
    ) {
        // The header appears only for the favorites group with at least one line, so an empty
        // favorites group shows nothing.
        if (isFavorite && lines.isNotEmpty()) {
            Text(
                modifier = Modifier.padding(start = 15.dp),
                text = "Favoris",
                color = (if (isInDarkTheme) Color.White else Color.Black),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
                )
        }
        lines.forEach {line ->
            Column {
                // Messages are counted by matching lineId to line.id, so a line with no messages
                // gets 0.
                val nbMessages = programmedMessages.count { it.lineId == line.id }
                LinesMapListRow(
                    rowLine = line,
                    linesByGroup = linesByGroup,
                    clickRowLine = true,
                    navController = navController,
                    services = services,
                    isLoading = isLoading,
                    programmedMessagesCount = nbMessages
                )
                // The advert block is placed after the group's final row.
                if (line == lines.last()) {
                    // The final group in linesByGroup gets no advert; with three groups, only the
                    // first two are followed by an ad.
                    if (lines != linesByGroup.value.last()) {
                        Spacer(modifier = Modifier.size(25.dp))
                        AdvertView("YOUR_AD_UNIT_ID", Modifier.height(50.dp))
                    }
                }
            }
        }
    }
}
