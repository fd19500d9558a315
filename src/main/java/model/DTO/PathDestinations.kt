/*
 * Reads the Room destination for a path name on a line off the main thread; callback then runs on
 * the main thread.
 */
package model.DTO

import com.renviria.ouestmonbus.MainApplication

object PathDestinations {
    /**
     * callback gets null when no destination is known for the path named pathName on this line.
     */
    fun getDestination(pathName: String, lineId: Int, callback: (PathDestination?) -> Unit) {
        fetchInBackground({
            MainApplication.database.pathDestinationDAO().getPathDestination(pathName, lineId)
        }, callback)
    }
}
