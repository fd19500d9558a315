package view.next_schedules.search_line.search_stop_list.next_line_schedules.next_schedule_details

import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

/**
 * Top bar of the followed vehicle: back arrow and "Véhicule n°parkId".
 */
@Composable
fun NextScheduleDetailsTopBar(navController: NavController, parkId: String) {
    val isLight = !isSystemInDarkTheme()
    val navigateUp = remember(navController) { NavigateUpAction(navController) }
    TopAppBar(
        elevation = 0.dp,
        backgroundColor = if (isLight) Color.White else Color.Black
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                Icons.Rounded.ArrowBack,
                contentDescription = null,
                tint = if (isLight) Color.Black else Color.White,
                modifier = Modifier
                    .clickable(onClick = navigateUp)
                    .size(30.dp)
            )
            Text(
                text = "Véhicule n°$parkId",
                modifier = Modifier.padding(horizontal = 15.dp),
                color = if (isLight) Color.Black else Color.White,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.h5
            )
        }
    }
}
