// Stand-in for com.google.android.gms.maps.model.Marker (play-services-maps): the marker handed to a marker's onClick.
package com.google.android.gms.maps.model

class Marker(val position: LatLng)
