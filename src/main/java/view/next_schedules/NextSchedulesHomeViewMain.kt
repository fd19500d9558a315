/*
 * Builds a scaffold with a top bar and one scrolling list whose background follows the system
 * theme, white in light mode and black in dark. The list shows the search group, an advert and the
 * favorites group.
 */
package view.next_schedules

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import view.advert_view.AdvertView

@Composable
fun NextSchedulesHomeViewMain(navController: NavController) {
    val isLightTheme = !isSystemInDarkTheme()

    // The scaffold's content padding is applied to the list so it does not sit under the top bar.
    Scaffold(
        topBar = { NextSchedulesHomeViewTopBar() }
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .padding(padding)
                .fillMaxHeight()
                .background(if (isLightTheme) Color.White else Color.Black)
        ) {
            // All sections sit in one item, so they scroll as a single block and are not loaded
            // one by one.
            item {
                NextSchedulesHomeViewSearchGroup(navController)

                Spacer(modifier = Modifier.height(20.dp))

                AdvertView("YOUR_AD_UNIT_ID")

                Spacer(modifier = Modifier.height(20.dp))

                NextSchedulesHomeViewFavoritesGroup(navController)
            }
        }
    }
}
