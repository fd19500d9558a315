/*
 * Serves the Room line cache to screens. getAllLinesBySection merges it with the favourite ids
 * from DataStore, while the other readers filter rows or look up single rows. A lookup by id falls
 * back to a placeholder instead of null. Child ids go through fetchInBackground, so their callback
 * runs on the main thread.
 */
package model.DTO

import android.content.Context
import com.renviria.ouestmonbus.MainApplication
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import model.preferences_data_store.StoreFavoriteLines

/**
 * The cached lines of the chosen network. Every function but getChildLineIds reads Room on the
 * calling thread.
 */
object Lines {
    /**
     * This is a getter, so the DAO is taken from the database at each call rather than once.
     */
    private val lineDAO
        get() = MainApplication.database.lineDAO()

    // Returned for an id no cached line has; screens show a question mark for this name.
    private val unknownLine = Line(0, "Ligne inconnue", "#808080", "", null, false, 0, false)

    /**
     * The favourite lines first (an empty list when there are none), then the other lines grouped
     * by section, smallest section first. A favourite line appears only in the first list.
     */
    fun getAllLinesBySection(app: Context, activeLinesOnly: Boolean = false): List<List<Line>> {
        // Blocks until DataStore has read its file.
        val favoriteLineIds = runBlocking { StoreFavoriteLines.favoriteLineIds(app).first() }
        val (favoriteLines, otherLines) = lineDAO.getAllLines()
            .filter { !activeLinesOnly || it.isActive }
            .partition { favoriteLineIds.contains(it.id.toString()) }
        // The lines come ordered by section, so the groups keep that order.
        return listOf(favoriteLines) + otherLines.groupBy { it.section }.values
    }

    /**
     * Lines whose name contains text, ignoring case for ASCII letters.
     */
    fun getLinesBySearchText(text: String, activeLinesOnly: Boolean = false): List<Line> =
        lineDAO.getLinesByName(text.trim()).filter { !activeLinesOnly || it.isActive }

    fun getLine(id: Int): Line = lineDAO.getLine(id) ?: unknownLine

    fun getAllLines(): List<Line> = lineDAO.getAllLines()

    /**
     * The ids of the lines whose parent is lineId.
     */
    fun getChildLineIds(lineId: Int, callback: (List<Int>) -> Unit) {
        fetchInBackground({ lineDAO.getChildLineIds(lineId) }, callback)
    }
}
