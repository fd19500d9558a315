/*
 * Embeds a Google Mobile Ads banner view in Compose through AndroidView. The view is created,
 * sized, given its unit id and asked for an ad inside the factory.
 */
package view.advert_view

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/**
 * A banner ad for the ad unit idAdUnit, full width.
 */
@Composable
fun AdvertView(idAdUnit: String, modifier: Modifier = Modifier) {
    // There is no update block and the factory runs only when the view is created, so a later
    // change to idAdUnit is not applied to an existing banner.
    AndroidView(
        modifier = modifier.fillMaxWidth(),
        factory = { context ->
            AdView(context).apply {
                setAdSize(AdSize.BANNER)
                adUnitId = idAdUnit
                loadAd(AdRequest.Builder().build())
            }
        }
    )
}
