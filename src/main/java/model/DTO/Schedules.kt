/*
 * Reads a stop's timetable for one line, direction and weekday, and turns each "HH:mm:ss" text
 * into a Date on the requested date. The date is used twice: its weekday picks the rows, and its
 * calendar day anchors the times.
 */
package model.DTO

import com.renviria.ouestmonbus.MainApplication
import io.github.jan.supabase.postgrest.from
import io.github.jan.supabase.postgrest.query.Columns
import io.github.jan.supabase.postgrest.query.Order
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.util.Date
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The timetable, read from the remote "schedules" table, which holds the departure times of each
 * day of the week.
 */
object Schedules {
    private val supabase
        get() = MainApplication.gtfsSupabase

    // Timetables exist for this network only.
    private const val NETWORK = "tbm"

    /**
     * The departures of the line in direction ("ALLER" or "RETOUR") at the stop on date, earliest
     * first, each time set on that date in the device's time zone.
     */
    fun getSchedules(stationId: String, lineId: Int, direction: String, date: LocalDate, callback: (List<Schedule>) -> Unit) {
        fetchInBackground({
            supabase.from("schedules").select(Columns.list("path_id", "time")) {
                filter {
                    eq("network", NETWORK)
                    eq("station_id", stationId)
                    eq("line_id", lineId)
                    eq("direction", direction)
                    // ISO day number: 1 is Monday, 7 is Sunday.
                    eq("weekday", date.dayOfWeek.value)
                }
                // The server does the ordering, and the mapping keeps it.
                order("time", Order.ASCENDING)
            }.decodeList<ScheduleRow>().map { row ->
                Schedule(
                    pathId = row.pathId,
                    time = row.time?.let {
                        // For example, "08:15:00" on a Wednesday becomes 08:15 that day in the
                        // device zone, with weekday 3 sent above. Text that LocalTime.parse
                        // rejects, such as an hour over 23, makes the fetch fail, and callback is
                        // not called.
                        Date.from(date.atTime(LocalTime.parse(it)).atZone(ZoneId.systemDefault()).toInstant())
                    }
                )
            }
        }, callback)
    }

    @Serializable
    private class ScheduleRow(
        @SerialName("path_id") val pathId: Int,
        // "HH:mm:ss"
        val time: String? = null
    )
}
