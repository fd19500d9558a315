/*
 * Looks up the stored Destination for a destination string and a line id through the Room DAO.
 */
package model.DTO

import com.renviria.ouestmonbus.MainApplication

object Destinations {
    /**
     * Reads Room on the calling thread. Null when the destination text is not known for this line.
     */
    fun getDestination(rawDestination: String, lineId: Int): Destination? =
        MainApplication.database.destinationDAO().getDestination(rawDestination, lineId)
}
