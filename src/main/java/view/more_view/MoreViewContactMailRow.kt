/*
 * Builds the "Par e-mail" contact row, which opens a mail composer addressed to the address held
 * in the string resources.
 */
package view.more_view

import android.content.Intent
import android.net.Uri
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Email
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.renviria.ouestmonbus.R

/** Ligne "Par e-mail" de la carte de contact : ouvre l'application de mail vers l'adresse du développeur */
@Composable
fun MoreViewContactMailRow() {
    val context = LocalContext.current
    val address = stringResource(R.string.developer_mail)
    MoreViewContactRow(Icons.Rounded.Email, "Par e-mail") {
        // ACTION_SENDTO with a mailto URI is answered only by mail apps. If no app handles it,
        // startActivity throws ActivityNotFoundException.
        context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address")))
    }
}
