// Stand-in for com.google.maps.android.compose.MapProperties (maps-compose): holds the map properties the app sets.
package com.google.maps.android.compose

import com.google.android.gms.maps.model.MapStyleOptions

/**
 * The real MapProperties has many more fields, such as mapType; this keeps only two.
 */
data class MapProperties(
    val isBuildingEnabled: Boolean = false,
    val mapStyleOptions: MapStyleOptions? = null
)
