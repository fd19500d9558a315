/*
 * Draws a "Rechercher par" heading above one rounded, full-width row labelled "Ligne" with a
 * forward arrow, and tapping that row navigates to the line search screen. Text, icon and row
 * background colours switch between light and dark values according to the system theme.
 */
package view.next_schedules

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import view.Screens.ProchainsScreens

@Composable
fun NextSchedulesHomeViewSearchGroup(navController: NavController) {
    // Read once per composition and reused for every colour choice below, so all elements switch
    // theme together.
    val isDarkTheme = isSystemInDarkTheme()
    Column (
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "Rechercher par",
            modifier = Modifier
                .padding(start = 15.dp)
                .padding(bottom = 3.dp),
            color = if (!isDarkTheme) Color.Black else Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        // Padding comes before background and clickable, so the 15dp side margins stay outside
        // both the tinted area and the tap target, while the whole 45dp rounded box responds to
        // taps.
        Row (
            modifier = Modifier
                .padding(horizontal = 15.dp)
                .height(45.dp)
                .fillMaxWidth()
                .background(
                    color = if (!isDarkTheme) Color(0xfff5f5f5) else Color(0xff18191a),
                    shape = RoundedCornerShape(10.dp)
                ).clickable {
                    // The tap handler only navigates, using the route defined on
                    // ProchainsScreens.SearchLineView.
                    navController.navigate(ProchainsScreens.SearchLineView.route)
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Filling the width with SpaceBetween puts the label at the left edge and the arrow at
            // the right edge. The CenterVertically alignment overrides the outer Row's Top
            // alignment, so the content sits in the middle of the 45dp height.
            Row (
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp)
                    .align(Alignment.CenterVertically),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = "Ligne",
                    color = if (!isDarkTheme) Color.Black else Color.White,
                    fontSize = 18.sp
                )

                // No content description is given, so the icon is decorative and the "Ligne" text
                // carries the meaning.
                Icon(
                    imageVector = Icons.Rounded.ArrowForward,
                    contentDescription = null,
                    tint = if (!isDarkTheme) Color.Black else Color.White
                )
            }
        }
    }
}
