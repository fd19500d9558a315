/*
 * Builds the "Sur Instagram" contact row, which opens a profile link from the string resources in
 * a tab through openTab.
 */
package view.more_view

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PhotoCamera
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.renviria.ouestmonbus.R
import view.helpers.openTab

/** Ligne "Sur Instagram" de la carte de contact : ouvre le profil Instagram du développeur */
@Composable
fun MoreViewContactInstaRow() {
    val context = LocalContext.current
    // The link comes from the string resources, so changing it means editing the resource, not
    // this code.
    val profileUrl = stringResource(R.string.developer_instagram_url)
    MoreViewContactRow(Icons.Rounded.PhotoCamera, "Sur Instagram") {
        // Runs only on a tap, with the context captured during composition.
        openTab(profileUrl, context)
    }
}
