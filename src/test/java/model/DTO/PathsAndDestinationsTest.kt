/*
 * Checks the directions of Tram A (59) as Paths and the destination objects return them through
 * callbacks, with awaitMain waiting on the main looper for each answer.
 */
package model.DTO

import com.renviria.ouestmonbus.AppTestSupport
import com.renviria.ouestmonbus.AppTestSupport.awaitMain
import kotlinx.coroutines.runBlocking
import model.SupabaseManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The directions of a line (tbm Tram A, id 59) as the stop search and the line map show them.
@RunWith(RobolectricTestRunner::class)
class PathsAndDestinationsTest {

    @Before
    fun setUp() = AppTestSupport.reset("tbm")

    @Test
    fun pathsComeAllerThenRetourWithCoordinatesOnlyWhenAsked() {
        // No sync runs before this call, unlike the destinations test.
        val paths = awaitMain<List<List<Path>>> { Paths.getOrderedPathsByLine(59, callback = it) }
        // The ALLER paths (ids 1 and 15) form the first group and the RETOUR path (2) the second.
        assertEquals(listOf(listOf(1, 15), listOf(2)), paths.map { group -> group.map { it.id } })
        assertEquals(listOf(listOf("ALLER", "ALLER"), listOf("RETOUR")), paths.map { group -> group.map { it.direction } })
        // By default the coordinates are left empty while the station ids are filled.
        assertTrue(paths.flatten().all { it.coordinates.isEmpty() && it.stationIds.isNotEmpty() })

        val withCoordinates = awaitMain<List<List<Path>>> { Paths.getOrderedPathsByLine(59, true, it) }
        assertTrue(withCoordinates.flatten().all { it.coordinates.isNotEmpty() })
    }

    @Test
    fun destinationListsArePairsOfCityAndDestination() {
        // Runs the sync first; it fills the destination rows that these lists are read from, as
        // SupabaseManagerTest checks.
        runBlocking { SupabaseManager.beginSyncDatabaseProcess("tbm", AppTestSupport.context) {} }
        assertEquals(listOf(listOf("Floirac", "Dravemont"), listOf("Bordeaux", "Porte de Bourgogne")),
            awaitMain<List<List<String>>> { AllerDestinations.getListOfDestinations(59, it) })
        assertEquals(listOf(listOf("Mérignac", "Centre")), awaitMain<List<List<String>>> { RetourDestinations.getListOfDestinations(59, it) })
        // An unknown line still calls back, with an empty list.
        assertEquals(listOf<List<String>>(), awaitMain<List<List<String>>> { AllerDestinations.getListOfDestinations(9999, it) })
    }
}
