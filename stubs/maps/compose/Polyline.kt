// Stand-in for com.google.maps.android.compose.Polyline (maps-compose): a plain thin bar in its colour, tagged "Polyline".
package com.google.maps.android.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.model.LatLng

@Composable
fun Polyline(points: List<LatLng>, color: Color = Color.Black) {
    // The points are ignored, whereas the real Polyline draws its line through them on the map.
    Box(Modifier.testTag("Polyline").fillMaxWidth().height(2.dp).background(color))
}
