// Stand-in for com.google.android.gms.maps.model.CameraPosition (play-services-maps): holds target, zoom, tilt and bearing.
package com.google.android.gms.maps.model

/**
 * The real constructor checks that tilt is in range; this one does not.
 */
data class CameraPosition(
    @JvmField val target: LatLng,
    @JvmField val zoom: Float,
    @JvmField val tilt: Float,
    @JvmField val bearing: Float
) : java.io.Serializable {
    companion object {
        @JvmStatic
        fun fromLatLngZoom(target: LatLng, zoom: Float): CameraPosition = CameraPosition(target, zoom, 0f, 0f)
    }
}
