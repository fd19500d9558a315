/*
 * Reads the Room row for a headsign on a line off the main thread and passes it, or null, to
 * callback on the main thread.
 */
package model.DTO

import com.renviria.ouestmonbus.MainApplication

object NextSchedulesDestinations {
    /**
     * callback gets null when the headsign is not known for this line.
     */
    fun getDestination(destination: String, lineId: Int, callback: (NextSchedulesDestination?) -> Unit) {
        fetchInBackground({
            MainApplication.database.nextSchedulesDestinationDAO().getNextSchedulesDestination(destination, lineId)
        }, callback)
    }
}
