/*
 * Draws one tappable card per network with its logo, its name and, when chosen, a blue check.
 * Every row reads and writes the same chosenNetwork state, which holds a network code. Tapping a
 * card stores its code, so the previously chosen row loses its border and check on the next
 * recomposition.
 */
package view.whats_new_view.network_picker

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import model.DTO.Network
import view.helpers.AutoSizeText

/**
 * A selectable card of one network: its logo and name, with a blue border and a check once chosen.
 */
@Composable
fun NetworkPickerRow(chosenNetwork: MutableState<String>, network: Network) {
    val isLightTheme = !isSystemInDarkTheme()
    // Rows are matched on network.code, not on the name, so two networks sharing a code would both
    // appear chosen.
    val isChosen = chosenNetwork.value == network.code
    val blue = Color(android.graphics.Color.parseColor("#007AFF"))
    // clip comes before background and border, so both follow the rounded corners. The 2 dp border
    // is always drawn, transparent when not chosen. clickable precedes the inner padding, so the
    // whole card reacts.
    Row(
        modifier = Modifier
            .padding(horizontal = 15.dp)
            .fillMaxWidth()
            .height(60.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(if (isLightTheme) Color(0xFFF5F5F5) else Color(0xFF18191A))
            .border(2.dp, if (isChosen) blue else Color.Transparent, RoundedCornerShape(10.dp))
            .clickable { chosenNetwork.value = network.code }
            .padding(horizontal = 15.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only the height is fixed, so the logo's width follows its aspect ratio.
        Image(
            painter = painterResource(id = computeNetworkImage(network)),
            contentDescription = null,
            modifier = Modifier.height(32.dp)
        )
        Spacer(modifier = Modifier.width(15.dp))
        // weight(1f) gives the name all the width left between the logo and the check, or the rest
        // of the row when no check is shown.
        AutoSizeText(
            text = network.name,
            modifier = Modifier.weight(1f),
            fontWeight = FontWeight.Bold,
            color = if (isLightTheme) Color.Black else Color.White
        )
        if (isChosen) {
            Icon(
                imageVector = Icons.Rounded.CheckCircle,
                contentDescription = null,
                modifier = Modifier.size(25.dp),
                tint = blue
            )
        }
    }
}
