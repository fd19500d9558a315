package model.DTO

/**
 * A coming departure at a stop (NextSchedules).
 */
data class NextSchedule(
    val lineId: Int,
    val vehicleId: Int?,
    // Whole minutes before departure, as text; "0" means imminent and a negative value has passed.
    val timeLeft: String,
    // The trip's headsign as the feed writes it; NextSchedulesDestinations turns it into a city
    // and a stop.
    val destination: String,
    // True when the time comes from the vehicle's live position, false when it is theoretical.
    val isOnline: Boolean
)
