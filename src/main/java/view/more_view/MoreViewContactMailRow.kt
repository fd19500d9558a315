package view.more_view

import android.content.Intent
import android.net.Uri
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
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.material.icons.rounded.Email
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renviria.ouestmonbus.R

/** Ligne "Par e-mail" de la carte de contact : ouvre l'application de mail vers l'adresse du développeur */
@Composable
fun MoreViewContactMailRow() {
    val isDarkTheme = isSystemInDarkTheme()
    val context = LocalContext.current
    val address = stringResource(R.string.developer_mail)
    // 15 dp + 20 dp icon + 15 dp puts the label at 50 dp, where the card's separator starts.
    Row(
        modifier = Modifier
            .height(45.dp)
            .fillMaxWidth()
            .clickable {
                context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address")))
            }
            .padding(horizontal = 15.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Rounded.Email,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = if (!isDarkTheme) Color.Black else Color.White
        )
        Spacer(Modifier.width(15.dp))
        Text(
            text = "Par e-mail",
            modifier = Modifier.weight(1f),
            color = if (!isDarkTheme) Color.Black else Color.White,
            fontSize = 18.sp
        )
        Icon(
            imageVector = Icons.Rounded.ArrowForward,
            contentDescription = null,
            tint = if (!isDarkTheme) Color.Black else Color.White
        )
    }
}
