/*
 * Draws a full-width, rounded, clickable row with a timer icon and a label that, when tapped,
 * opens the line schedules screen for the given stop, line, direction and date. The row's colours
 * come from the line's hex colour, and dark mode swaps them for a dark base with white content.
 * Tapping goes straight to NavController.navigate with the route that
 * ProchainsScreens.LineSchedules.withArgs builds.
 */
package view.next_schedules.search_line.search_stop_list.next_line_schedules

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.renviria.ouestmonbus.R
import model.DTO.Line
import view.Screens.ProchainsScreens
import java.time.LocalDate

/**
 * Null stopId, stopName and direction are passed to the route as empty strings. selectedDate is
 * passed through LocalDate.toString, which gives its ISO-8601 text.
 */
@Composable
fun NextLineSchedulesButton(
    line: Line?,
    navController: NavController,
    stopId: String?,
    stopName: String?,
    direction: String?,
    selectedDate: LocalDate
) {
    // The theme is read once per composition and drives both background layers and the icon and
    // label tint.
    val isDarkMode = isSystemInDarkTheme()
    // The two background modifiers stack. The first paints a near-black base in dark mode and
    // nothing in light mode, and the second lays the line colour at 20% alpha over it, or nothing
    // when line is null. parseColor throws IllegalArgumentException when colorHex is not a colour
    // string it can parse.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp)
            .background( if (isDarkMode) Color(0xFF18191A) else Color.Transparent, shape = RoundedCornerShape(10.dp))
            .background(
                if (line == null) Color.Transparent
                else Color(android.graphics.Color.parseColor(line.colorHex)).copy(alpha = 0.2f), shape = RoundedCornerShape(10.dp)
            )
            .height(45.dp)
            .clickable(
                onClick = {
                    navController.navigate(
                        ProchainsScreens.LineSchedules.withArgs(
                            stopId ?: "",
                            stopName ?: "",
                            line?.id.toString(),
                            direction ?: "",
                            selectedDate.toString()
                        ))
                })
        ,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // Icône et texte
        Icon(
            painter = painterResource(id = R.drawable.timer),
            contentDescription = null,
            modifier = Modifier
                .size(25.dp),
            tint =
                if (!isDarkMode) {
                    // In light mode the icon takes the line colour at full opacity, and a null
                    // line makes it transparent. In dark mode it is always white.
                    if (line == null ) Color.Transparent
                    else Color(android.graphics.Color.parseColor(line.colorHex))
                } else Color.White
        )

        // This adds a fixed 10dp gap between the icon and the label, and the row centres the pair
        // as one group.
        Spacer(modifier = Modifier.width(10.dp))

        // The label is fixed text and uses the same tint as the icon so that the two always match.
        Text(
            text = "Afficher les horaires",
            color =
                if (!isDarkMode) {
                    // This is the same rule as the icon tint: line colour in light mode,
                    // transparent when line is null, white in dark mode.
                    if (line == null ) Color.Transparent
                    else Color(android.graphics.Color.parseColor(line.colorHex))
                } else Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
