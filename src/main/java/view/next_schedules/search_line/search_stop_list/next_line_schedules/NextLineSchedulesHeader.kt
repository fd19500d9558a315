/*
 * Draws a header card for one line: a top row with the line's image and name, and below it a panel
 * that lists where the line goes, all tinted with the line's colour. The panel picks one source of
 * rows in order: the `destinations` pairs if any are given, else the distinct destination names of
 * `paths`, else a progress spinner. Nothing is remembered between compositions, so the card
 * follows whatever `line`, `paths` and `destinations` the caller passes each time. Colours switch
 * between light and dark with the system theme.
 */
package view.next_schedules.search_line.search_stop_list.next_line_schedules

import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.decode.SvgDecoder
import coil.request.ImageRequest
import model.DTO.Line
import model.DTO.Path

@Composable
fun NextLineSchedulesHeader(line: Line?, paths: List<Path>, destinations:List<List<String>> = emptyList()
) {
    // Unique destination names taken from the current paths, built again on each composition
    val destinationsList = mutableSetOf<String>()
    // A set drops repeated names, and Kotlin's `mutableSetOf` keeps first-insertion order. For
    // example, paths ending at A, B, A give the rows A then B.
    for( i in paths) {
        destinationsList.add(i.destinationName)
    }
    // Two backgrounds are stacked: a dark base in dark theme, then the line colour at 20% alpha.
    // `parseColor` throws on a string it cannot read, so `colorHex` must be in a form it accepts,
    // such as "#RRGGBB". A null `line` leaves only the base.
    Column(
        modifier =
        Modifier
            .padding(horizontal = 15.dp)
            .background(if(isSystemInDarkTheme()) Color(0xFF18191A) else Color.Transparent, RoundedCornerShape(10.dp))
            .background(if (line != null) Color(android.graphics.Color.parseColor(line.colorHex)).copy(alpha = 0.2F) else Color.Transparent, RoundedCornerShape(10.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {

            // Uses an SVG decoder so that vector images from `imageUrl` can be drawn. When `line`
            // is null the request has no data and nothing is shown.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(line?.imageUrl)
                    .decoderFactory(SvgDecoder.Factory())
                    .build(),
                modifier = Modifier
                    .size(50.dp)
                    .align(Alignment.CenterVertically),
                contentDescription = null,
            )

            // An empty string keeps the row's height while the line is still null.
            Text(
                modifier = Modifier
                    .padding(horizontal = 15.dp)
                    .padding(vertical = 13.dp)
                    .align(Alignment.CenterVertically),
                text = line?.name ?: "",
                color = if (isSystemInDarkTheme().not()) Color.Black else Color.White,
                fontSize = 23.sp,
                fontWeight = FontWeight.Bold,
            )
        }

        // This column paints the same 20% line tint again, with only the bottom corners rounded.
        // Where it overlaps the outer tint, the lower panel comes out darker than the title row.
        Column(
            modifier = Modifier
                .background(if (line != null) Color(android.graphics.Color.parseColor(line.colorHex)).copy(alpha = 0.2F) else Color.Transparent, RoundedCornerShape(bottomEnd = 10.dp, bottomStart = 10.dp))
                .fillMaxWidth()
                .padding(horizontal = 15.dp)
                .padding(top = 15.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .background(
                        if (!isSystemInDarkTheme()) Color.White.copy(alpha = 0.4f) else Color(0xFF18191A).copy(
                            alpha = 0.4f
                        ), RoundedCornerShape(10.dp)
                    )
                    .padding(start = 15.dp)
                    .padding(vertical = 2.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // The negative x offset pulls the arrow 7dp left into the row's 15dp start
                    // padding, so it sits closer to the edge.
                    Icon(
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .offset(x = (-7).dp),
                        tint = if (isSystemInDarkTheme().not()) Color.Black else Color.White,
                        imageVector = Icons.Rounded.PlayArrow,
                        contentDescription = null,
                    )
                    // Explicit `destinations` always win over names taken from `paths`. The
                    // spinner appears only when both are empty, which treats "no paths yet" as
                    // still loading.
                    if (destinations.isEmpty()){
                        if (destinationsList.isEmpty()){
                            CircularProgressIndicator(
                                modifier = Modifier
                                    .size(20.dp),
                            )
                        }else{
                            Column(
                                modifier = Modifier.align(Alignment.CenterVertically),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // Each name gets 85% of the width, so long names wrap before
                                // reaching the row's end.
                                for (i in destinationsList){
                                    Text(
                                        modifier = Modifier
                                            .padding(vertical = 8.dp)
                                            .padding(end = 15.dp)
                                            .fillMaxWidth(0.85f),
                                        text = i,
                                        color = if (!isSystemInDarkTheme()) Color.Black else Color.White,
                                        fontSize = 18.sp
                                    )
                                    // Draws a 1dp divider between names but not after the last
                                    // one. Set entries are unique, so only the final name matches
                                    // `last()`.
                                    if(i != destinationsList.last()){
                                        Box(modifier = Modifier
                                            .clip(RectangleShape)
                                            .background(if (isSystemInDarkTheme()) Color.Gray else Color.LightGray)
                                            .fillMaxWidth()
                                            .height(1.dp))
                                    }
                                }
                            }
                        }
                    }else{
                        Column(
                            modifier = Modifier.align(Alignment.CenterVertically),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ){
                            // Each inner list is read as a caption (first element, small grey)
                            // over a destination (last element, larger). An empty inner list makes
                            // `first()` throw. A one-element list shows the same text in both
                            // places.
                            destinations.forEach {
                                Column(
                                    modifier = Modifier,
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    // The caption is nudged down 2dp and the destination below is
                                    // nudged up 2dp. Together with the 3dp spacer, this tightens
                                    // the gap between the two texts.
                                    Text(
                                        modifier = Modifier.offset(y = (2).dp),
                                        text = it.first(),
                                        color = Color.Gray,
                                        fontSize = 13.sp
                                    )

                                    Spacer(modifier = Modifier.height(3.dp))

                                    Text(
                                        modifier = Modifier.offset(y = (-2).dp),
                                        text = it.last(),
                                        color = if (!isSystemInDarkTheme()) Color.Black else Color.White,
                                        fontSize = 18.sp
                                    )
                                }
                                // List equality compares contents, so any entry equal to the last
                                // inner list also gets no divider after it.
                                if(it != destinations.last()){
                                    Box(modifier = Modifier
                                        .clip(RectangleShape)
                                        .background(if (isSystemInDarkTheme()) Color.Gray else Color.LightGray)
                                        .fillMaxWidth()
                                        .height(1.dp))
                                }
                            }
                        }
                    }
                }
            }

        // This spacer is inside the lower tinted column, so it adds 15dp of tinted space below the
        // destinations panel.
        Spacer(modifier = Modifier.height(15.dp))
    }
    }
}
