// Stand-in for com.google.android.gms.maps.model.LatLng (play-services-maps): holds a latitude and a longitude.
package com.google.android.gms.maps.model

/**
 * Unlike the real LatLng, latitude is not clamped and longitude is not wrapped.
 */
data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double) : java.io.Serializable
