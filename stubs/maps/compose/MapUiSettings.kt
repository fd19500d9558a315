// Stand-in for com.google.maps.android.compose.MapUiSettings (maps-compose): holds the UI settings the app sets.
package com.google.maps.android.compose

/**
 * The real MapUiSettings has more settings, such as scrollGesturesEnabled; only these two are
 * kept.
 */
data class MapUiSettings(
    val compassEnabled: Boolean = true,
    val zoomControlsEnabled: Boolean = true
)
