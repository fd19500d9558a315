// Stand-in for com.google.maps.android.compose.Marker (maps-compose): shows its icon (or a plain dot without one)
// as a plain clickable item tagged "Marker", whose click calls onClick with the marker.
package com.google.maps.android.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.Marker as MapMarker

@Composable
fun Marker(
    state: MarkerState = MarkerState(),
    icon: BitmapDescriptor? = null,
    onClick: (MapMarker) -> Boolean = { false }
) {
    // The Boolean that onClick returns is ignored here. With the real Marker, returning false lets
    // the map show the info window and move the camera to the marker.
    val modifier = Modifier.testTag("Marker").clickable { onClick(MapMarker(state.position)) }
    if (icon != null)
        Image(icon.bitmap.asImageBitmap(), contentDescription = null, modifier = modifier)
    else
        Box(modifier.size(12.dp).background(Color.Red, CircleShape))
}
