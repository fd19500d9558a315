// Stand-in for com.google.maps.android.compose.GoogleMap (maps-compose), whose real map needs Google Play services.
// It shows a plain area and runs its content (markers and polylines) in a column along its top centre. The area's state
// description gives the camera position as "latitude,longitude,zoom".
package com.google.maps.android.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription

/**
 * Unlike the real GoogleMap, which draws a live map, this ignores uiSettings and isBuildingEnabled
 * and only changes its background colour when a style is set.
 */
@Composable
fun GoogleMap(
    modifier: Modifier = Modifier,
    cameraPositionState: CameraPositionState = rememberCameraPositionState(),
    properties: MapProperties = MapProperties(),
    uiSettings: MapUiSettings = MapUiSettings(),
    content: @Composable () -> Unit = {}
) {
    val camera = cameraPositionState.position
    Column(
        modifier
            .fillMaxSize()
            .background(if (properties.mapStyleOptions != null) Color(0xFF242F3E) else Color(0xFFE5E3DF))
            .testTag("GoogleMap")
            .semantics { stateDescription = "${camera.target.latitude},${camera.target.longitude},${camera.zoom}" },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        content()
    }
}
