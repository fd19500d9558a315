/*
 * Loads the destination names for one line in the direction of its paths and shows them in a
 * destination row, followed by a 15 dp gap. The effect restarts whenever paths changes. It clears
 * the remembered state list and refills it through the loader's callback, so the row recomposes
 * once results are added.
 */
package view.next_schedules.search_line

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import model.DTO.AllerDestinations
import model.DTO.Line
import model.DTO.Path
import model.DTO.RetourDestinations

@Composable
fun SearchLineViewDestination(paths : List<Path>, line: Line, navController : NavController) {
    // Remembered across recompositions. Each element is one list of destination names.
    val destinationList = remember { mutableStateListOf<List<String>>() }
    LaunchedEffect(paths){
        // A reload replaces the destinations of the previous paths.
        destinationList.clear()
        // Only the first path decides the source, so paths must be non-empty, since first() throws
        // on an empty list. Any direction other than "ALLER" uses the return destinations.
        if(paths.first().direction == "ALLER"){
            AllerDestinations.getListOfDestinations(line.id ){
                destinationList.addAll(it)
            }
        }else {
            RetourDestinations.getListOfDestinations(line.id ) {
                destinationList.addAll(it)
            }
        }
    }
    SearchLineViewDestinationRow(
        paths,
        destinationList,
        line.id.toString(),
        navController,
    )
    Spacer(Modifier.height(15.dp))
}
