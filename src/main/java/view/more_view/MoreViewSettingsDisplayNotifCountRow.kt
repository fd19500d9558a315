/*
 * Shows a settings row with a label and a switch bound to a stored flag for displaying the message
 * count. The switch's checked state comes only from the flag's flow, collected as Compose state,
 * and never from the click itself. Each toggle launches a coroutine that calls enable or disable
 * on the store.
 */
package view.more_view

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import model.preferences_data_store.StoreDisplayNotifCountParam

@Composable
fun MoreViewSettingsDisplayNotifCountRow() {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val displayNotifCountParams = StoreDisplayNotifCountParam(context)
    // Until the flow emits, the switch shows unchecked because of the initial false value.
    val isEnabled by displayNotifCountParams.isEnabled.collectAsState(initial = false)
    val darkTheme = isSystemInDarkTheme()

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
        modifier = Modifier
            .padding(horizontal = 15.dp)
            .height(45.dp)
            .fillMaxWidth()
            .background(
                color = if (!darkTheme) Color(0xFFF5F5F5) else Color(
                    0xFF18191A
                ), shape = RoundedCornerShape(10.dp)
            )
    ) {
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.SpaceBetween,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp)
        ) {
            Text(
                text = "Afficher le nombre de messages",
                fontSize = 18.sp,
                color = if (!darkTheme) Color.Black else Color.White,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
            )
            Switch(
                checked = isEnabled ?: false,
                onCheckedChange = {
                    coroutineScope.launch {
                        // Here it holds the state the user asked for, not the stored value.
                        if (it) {
                            displayNotifCountParams.enable()
                        } else {
                            displayNotifCountParams.disable()
                        }
                    }
                })
        }
    }
}
