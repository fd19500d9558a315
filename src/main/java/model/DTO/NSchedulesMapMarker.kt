package model.DTO

/**
 * A marker of the next-departures map: a stop (station set) or a vehicle in service (vehicle set).
 */
data class NSchedulesMapMarker(
    val type: NSchedulesMapMarkerType,
    val station: Station?,
    val vehicle: Service?
)
