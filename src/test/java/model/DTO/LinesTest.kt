/*
 * Checks the Lines queries behind the lines tab and the line search, after the tbm seed data has
 * been synced into Room. setUp changes the seed before syncing, because the sync reads the tables
 * SupabaseStandIn serves at that moment.
 */
package model.DTO

import com.renviria.ouestmonbus.AppTestSupport
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import model.SupabaseManager
import model.preferences_data_store.StoreFavoriteLines
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The rules the lines tab and the line search rest on, over the synced tbm lines.
@RunWith(RobolectricTestRunner::class)
class LinesTest {
    private val context = AppTestSupport.context

    @Before
    fun setUp() {
        AppTestSupport.reset("tbm")
        // Tram B is out of service.
        AppTestSupport.changeSeedRows("lines", mapOf("id" to "60"), "is_active", JsonPrimitive(false))
        // Fills the Room tables that Lines reads; the empty lambda ignores the reload callback.
        runBlocking { SupabaseManager.beginSyncDatabaseProcess("tbm", context) {} }
    }

    private fun ids(lines: List<Line>) = lines.map { it.id }

    @Test
    fun sectionsStartWithFavoritesAndCanHideInactiveLines() {
        // The first section is the favorites, empty here; the others are the seed's line groups in
        // order.
        assertEquals(listOf(listOf(), listOf(59, 60), listOf(1, 4), listOf(100, 101, 102), listOf(69)),
            Lines.getAllLinesBySection(context).map(::ids))
        runBlocking {
            StoreFavoriteLines(context, "69").addToFavorites("69")
            StoreFavoriteLines(context, "4").addToFavorites("4")
        }
        // Favoriting 4 and 69 moves them into the first section sorted by id. That leaves [1] in
        // their old group, and the group that held only 69 disappears.
        assertEquals(listOf(listOf(4, 69), listOf(59, 60), listOf(1), listOf(100, 101, 102)),
            Lines.getAllLinesBySection(context).map(::ids))
        // activeLinesOnly drops Tram B (60) from its section but keeps the favorites section
        // first.
        assertEquals(listOf(listOf(4, 69), listOf(59), listOf(1), listOf(100, 101, 102)),
            Lines.getAllLinesBySection(context, activeLinesOnly = true).map(::ids))
    }

    @Test
    fun searchMatchesPartOfTheNameInAnyCase() {
        // The surrounding spaces are ignored and the match is case-insensitive on part of the
        // name, so " tram " finds Tram A and Tram B.
        assertEquals(listOf(59, 60), ids(Lines.getLinesBySearchText(" tram ")))
        assertEquals(listOf(59), ids(Lines.getLinesBySearchText("TRAM", activeLinesOnly = true)))
        assertEquals(listOf<Int>(), ids(Lines.getLinesBySearchText("zzz")))
    }

    @Test
    fun unknownLineIdGivesLigneInconnue() {
        assertEquals("Tram A", Lines.getLine(59).name)
        // An unknown id yields a Line named "Ligne inconnue" instead of null or an exception.
        assertEquals("Ligne inconnue", Lines.getLine(9999).name)
    }

    @Test
    fun nestLineHasItsChildLines() {
        // getChildLineIds answers through a callback, hence awaitMain; a line without children
        // calls back with an empty list.
        assertEquals(listOf(101, 102), AppTestSupport.awaitMain<List<Int>> { Lines.getChildLineIds(100, it) })
        assertEquals(listOf<Int>(), AppTestSupport.awaitMain<List<Int>> { Lines.getChildLineIds(59, it) })
    }
}
