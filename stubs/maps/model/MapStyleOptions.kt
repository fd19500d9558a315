// Stand-in for com.google.android.gms.maps.model.MapStyleOptions (play-services-maps): holds the style JSON.
package com.google.android.gms.maps.model

class MapStyleOptions(val json: String)
