package model.DTO

import java.util.Date

/**
 * A theoretical departure of a line at a stop, from the timetable (Schedules).
 */
data class Schedule(
    val pathId: Int,
    val time: Date?
)
