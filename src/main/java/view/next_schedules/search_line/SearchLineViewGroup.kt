/*
 * Renders one group of lines as a column, with a bold "Favoris" heading when the group holds
 * favorites and is non-empty. Each line becomes a row that is told whether any service exists for
 * it. A banner advert follows each group's last line, except for a group equal to the final group
 * in linesByGroup.
 */
package view.next_schedules.search_line

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import model.DTO.Line
import model.DTO.Service
import view.advert_view.AdvertView

@Composable
fun SearchLineViewGroup(linesByGroup : MutableState<List<List<Line>>>, lines: List<Line>, isFavorite:Boolean, navController: NavController, allServices: List<Service>, areServicesLoading:Boolean){
    // Read during composition to choose the heading colour.
    val darkTheme = isSystemInDarkTheme()
    // An empty group gets no vertical padding, so it takes no space.
    Column(modifier=Modifier.padding(vertical = if(lines.isEmpty()) 0.dp else 10.dp)) {
        if(isFavorite && lines.isNotEmpty()) {
            Text (
                "Favoris",
                modifier = Modifier.padding(start = 15.dp),
                color =  if (!darkTheme) Color.Black else Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold)
        }
        lines.forEach() {
            // Keyed by the line id, so a row's state stays with its line when the group changes.
            key(it.id) { Column() {
                // null while the services are still loading
                val hasService = if(areServicesLoading) null else allServices.any { service -> service.lineId == it.id}
                SearchLineViewRow(linesByGroup, it, navController, hasService)
                // Groups are compared by list equality, so an earlier group with the same lines as
                // the final one also gets no advert.
                if(it == lines.last() && lines != linesByGroup.value.last()){
                    Spacer(Modifier.height(25.dp))
                    AdvertView(
                        idAdUnit = "AD_UNIT_ID",
                        modifier = Modifier.height(50.dp)
                    )
                }
            } }
        }
    }
}
