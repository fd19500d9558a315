/*
 * Looks up the stored AllerDestination of a line and turns its three optional slots into [city,
 * destination] pairs, which are handed to a callback.
 */
package model.DTO

import com.renviria.ouestmonbus.MainApplication

object AllerDestinations {
    /**
     * callback gets the line's "ALLER" destinations as [city, destination] pairs (city "" when
     * unknown), skipping the slots with no destination; an empty list when the line has no row.
     */
    fun getListOfDestinations(lineId: Int, callback: (List<List<String>>) -> Unit) {
        // The result reaches the caller only through callback.
        fetchInBackground({
            val row = MainApplication.database.allerDestinationDAO().getAllerDestination(lineId)
            if (row == null) {
                emptyList()
            } else {
                // For example, slots (X, A), (null, B) and (Y, null) give [[X, A], ["", B]]: a
                // missing city becomes "" and a missing destination drops the slot.
                destinationPairs(row.city1 to row.destination1, row.city2 to row.destination2, row.city3 to row.destination3)
            }
        }, callback)
    }
}

/** The [city, destination] pairs of the slots that have a destination, with city "" when unknown. */
internal fun destinationPairs(vararg slots: Pair<String?, String?>): List<List<String>> =
    slots.mapNotNull { (city, destination) -> destination?.let { listOf(city ?: "", it) } }
