/*
 * Draws the header card for one line's service detail: the line logo, the line name and the
 * destination it runs towards. The destination is looked up once from the raw string and the line
 * id. Every later branch depends on whether that lookup returned null. The card is tinted with the
 * line's own colour, and all foreground colours follow the system dark-theme setting.
 */
package view.more_view.all_services_list.service_detail

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.decode.SvgDecoder
import coil.request.ImageRequest
import com.renviria.ouestmonbus.R
import model.DTO.Destinations
import model.DTO.Line

@Composable
fun ServiceDetailHeader(line: Line, rawDestination: String){
    // Read once and reused for the card base, the line name, the arrow tint and the destination
    // text, so all of them switch together.
    val darkTheme = isSystemInDarkTheme()
    // The result is nullable: with a non-null result the card shows a city line plus a cleaned
    // destination, otherwise it falls back to the raw string.
    val destination = Destinations.getDestination(rawDestination, line.id)
    // The two backgrounds stack: in dark theme a near-black base is drawn first so the 20% line
    // colour stays readable, while in light theme it sits on transparency. A malformed colorHex
    // makes parseColor throw IllegalArgumentException.
    Row(
        modifier = Modifier
            .padding(horizontal = 15.dp)
            .fillMaxWidth()
            .background(if (darkTheme) {Color(0xFF18191A)} else Color.Transparent, RoundedCornerShape(10.dp))
            .background(Color(android.graphics.Color.parseColor(line.colorHex)).copy(alpha = 0.2f), RoundedCornerShape(10.dp))
            .padding(vertical = 3.dp)
        ,horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ){
        // The exact literal name selects a bundled placeholder instead of a network request. It
        // uses the same 70×55 box and centring as the remote logo, so the text column lands in the
        // same place either way.
        if (line.name == "Ligne inconnue"){
            Image(
                painter = painterResource(R.drawable.question_mark_box),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 15.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                    .width(70.dp)
                    .height(55.dp)
                    .align(Alignment.CenterVertically)
            )
        } else {
            // The SvgDecoder factory lets Coil decode SVG logos, which its default decoders cannot
            // render.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(line.imageUrl)
                    .decoderFactory(factory = SvgDecoder.Factory())
                    .build(),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 15.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                    .width(70.dp)
                    .height(55.dp)
                    .align(Alignment.CenterVertically)
            )
        }
        // The 3dp downward offset nudges the text block against the top-aligned row next to the
        // centred logo.
        Column(
            modifier = Modifier
                .padding()
                .offset(y = 3.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ){
            Text(
                line.name,
                Modifier
                    .padding(horizontal = 10.dp),
                color = if (darkTheme) {Color.White} else Color.Black,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
            // The negative offset pulls the destination row up, closing the gap under the bold
            // 20sp name.
            Row(
                modifier = Modifier
                    .offset(y = -5.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Icon(
                    imageVector = Icons.Rounded.PlayArrow,
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.CenterVertically).offset(x=4.dp),
                    tint = if (darkTheme) {Color.White} else Color.Black
                )
                Column(
                    modifier = Modifier
                        .padding(horizontal = 10.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ){
                    // The grey city label and its 3dp spacer appear only when the lookup
                    // succeeded.
                    if (destination != null){
                        Text(
                            destination.city,
                            modifier = Modifier.offset(y = 2.dp),
                            color = Color.Gray,
                            fontSize = 13.sp
                        )
                        Spacer(modifier = Modifier.height(3.dp))
                    }
                    // With no lookup result the raw string is shown unchanged at offset 0. With a
                    // result, the -2dp offset combined with the city's +2dp keeps the two lines
                    // tight.
                    Text(
                        destination?.destination ?: rawDestination,
                        modifier = Modifier.offset(y = if (destination == null) 0.dp else -2.dp),
                        color = if (darkTheme) {Color.White} else Color.Black,
                        fontSize = 18.sp
                    )
                }
            }
        }
    }
}
