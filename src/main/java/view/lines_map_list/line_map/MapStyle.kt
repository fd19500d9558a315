/*
 * Holds one constant: a map style in the Google Maps styling JSON format, kept as a single string
 * for the line map's dark theme.
 */
package view.lines_map_list.line_map

/**
 * The Google Maps style of the line map in dark theme: dark grey land, darker water, muted roads
 * and light grey labels.
 */
object MapStyle {
    /**
     * trimIndent strips the raw string's common leading indentation. Entries that have no
     * featureType apply to every feature, and the "labels.icon" entry hides label icons
     * everywhere.
     */
    val json: String = """
        [
          {"elementType": "geometry", "stylers": [{"color": "#1d1f21"}]},
          {"elementType": "labels.text.fill", "stylers": [{"color": "#9a9a9a"}]},
          {"elementType": "labels.text.stroke", "stylers": [{"color": "#1d1f21"}]},
          {"elementType": "labels.icon", "stylers": [{"visibility": "off"}]},
          {"featureType": "administrative", "elementType": "geometry", "stylers": [{"color": "#4a4a4a"}]},
          {"featureType": "poi", "elementType": "geometry", "stylers": [{"color": "#26292c"}]},
          {"featureType": "poi.park", "elementType": "geometry", "stylers": [{"color": "#1f2a22"}]},
          {"featureType": "road", "elementType": "geometry.fill", "stylers": [{"color": "#35383b"}]},
          {"featureType": "road", "elementType": "geometry.stroke", "stylers": [{"color": "#1d1f21"}]},
          {"featureType": "road.highway", "elementType": "geometry.fill", "stylers": [{"color": "#4b4f53"}]},
          {"featureType": "transit", "elementType": "geometry", "stylers": [{"color": "#2c2f33"}]},
          {"featureType": "water", "elementType": "geometry", "stylers": [{"color": "#0e1626"}]},
          {"featureType": "water", "elementType": "labels.text.fill", "stylers": [{"color": "#4e6d8c"}]}
        ]
    """.trimIndent()
}
