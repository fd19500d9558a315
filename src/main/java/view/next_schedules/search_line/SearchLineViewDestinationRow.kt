/*
 * Renders one tappable card for a line direction: a play icon, a column of entries, and a trailing
 * arrow. By default the entries are the distinct destination names that a keyed effect collects
 * from paths into a state list. When list is non-empty, they are instead caption/main-text pairs
 * supplied by the caller. Tapping anywhere on the card navigates to the stop list screen with
 * lineId and the first path's direction.
 */
package view.next_schedules.search_line

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import model.DTO.Path
import view.Screens.ProchainsScreens

/**
 * paths feeds both the destination names and the navigation argument, while list only chooses what
 * the column shows. Each inner list gives its first element as a small gray caption and its last
 * as the main text.
 */
@Composable
fun SearchLineViewDestinationRow(paths : List<Path>, list : List<List<String>> = emptyList(), lineId : String, navController: NavController) {

    // Compose state, so the names added by the effect below show. Insertion order is kept, so
    // last() is the last name added.
    val destinationTrips = remember { mutableStateListOf<String>() }
    // Read on each composition; every colour below picks its light or dark variant from this flag.
    val isDarkMode = isSystemInDarkTheme()

    // Récupère les destinations possible
    LaunchedEffect(paths) {
        // Names from earlier paths go; paths sharing a destinationName collapse into one entry.
        destinationTrips.clear()
        // The effect is keyed on paths, so it restarts whenever a different list is passed. It
        // runs after composition, so the first frame shows no names. Example: paths with
        // destinations A, B, A yield [A, B].
        for(path in paths) {
            if (path.destinationName !in destinationTrips) destinationTrips.add(path.destinationName)
        }
    }

    // Background comes before padding, so the rounded fill and the click area both cover the
    // padded edges as well as the content.
    Row(
        modifier = Modifier
            .background(
                color = if (!isDarkMode) Color.White.copy(alpha = 0.4f)
                else Color(0xFF18191A).copy(alpha = 0.4f),
                shape = RoundedCornerShape(10.dp)
            )
            .clickable {
                // paths must be non-empty when tapped, since first() throws on an empty list. The
                // directions of the other paths are not used.
                navController.navigate(ProchainsScreens.SearchStopList.withArgs(lineId, paths.first().direction))
            }
            .padding(horizontal = 15.dp).padding(vertical = 2.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // The negative offset shifts the icon 7dp left into the row's horizontal padding.
            Icon(
                modifier = Modifier.align(Alignment.CenterVertically)
                    .offset(x = (-7).dp),
                imageVector = Icons.Rounded.PlayArrow,
                contentDescription = null,
                tint = if (!isDarkMode) Color.Black
                else Color.White)

            Column(
                modifier = Modifier
                    .align(Alignment.CenterVertically),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {

                // In this branch the names come from destinationTrips. In the else branch paths
                // only matters for the click target.
                if(list.isEmpty()) { // Retourne la liste sans les heures aux destinations

                    // The 0.85 width fraction on text and separators leaves room for the trailing
                    // arrow.
                    destinationTrips.forEach{ destinationName ->
                        Text(
                            modifier = Modifier.padding(vertical = 8.dp).fillMaxWidth(0.85f),
                            text = destinationName,
                            fontSize = 18.sp,
                            color = if (!isDarkMode) Color.Black
                            else Color.White
                        )
                        // A separator goes between names but not after the last. Entries are
                        // unique, so only the final name skips it.
                        if(destinationName != destinationTrips.last()) {
                            Box(
                                modifier = Modifier.clip(RectangleShape)
                                    .background(color = if (!isDarkMode) Color.LightGray
                                    else Color.Gray)
                                    .fillMaxWidth(0.85f).height(1.dp))
                        }
                    }

                } else { // Retourne la liste avec les heures de passages

                    // Every inner list must be non-empty, because first() and last() throw
                    // otherwise. ["a", "b", "c"] shows a as caption and c as main text, and b is
                    // never shown. A one-element list shows the same string twice.
                    list.forEach { i ->
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start) {

                            // This +2dp offset and the -2dp offset on the main text pull the two
                            // lines toward each other around the 3dp spacer.
                            Text(
                                modifier = Modifier.offset(y = 2.dp),
                                text = i.first(),
                                fontSize = 13.sp,
                                color = Color.Gray
                            )

                            Spacer(modifier = Modifier.height(3.dp))

                            Text(
                                modifier = Modifier.offset(y = (-2).dp),
                                text = i.last(),
                                fontSize = 18.sp,
                                color = if (!isDarkMode) Color.Black else Color.White
                            )
                        }
                        // Lists compare by content, so any inner list equal to the final one also
                        // gets no separator.
                        if(i != list.last()) {
                            Box(
                                modifier = Modifier.clip(RectangleShape)
                                    .background(color = if (!isDarkMode) Color.LightGray
                                    else Color.Gray)
                                    .fillMaxWidth(0.85f).height(1.dp))
                        }
                    }
                }
            }
        }
        // SpaceBetween on the outer Row pushes this arrow to the right edge.
        Icon(
            modifier = Modifier.align(Alignment.CenterVertically),
            imageVector = Icons.Rounded.ArrowForward,
            contentDescription = null,
            tint = if (!isDarkMode) Color.Black else Color.White)
    }
}
