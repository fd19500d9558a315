/*
 * Checks the rules of two preference stores against empty stores: the limit on favorite stops and
 * the per-version flag for what's new.
 */
package model.preferences_data_store

import com.renviria.ouestmonbus.AppTestSupport
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoresTest {
    private val context = AppTestSupport.context

    @Before
    fun setUp() = AppTestSupport.reset()

    // Ten different stops at most, a stop saved on two lines counting once.
    @Test
    fun favoriteStopLimitIsTenDifferentStops() = runBlocking {
        val store = StoreFavoriteStopsWithLine(context)
        var reached: Boolean? = null
        for (i in 1..9) store.saveFavoriteStopForLine(if (i % 2 == 0) "59" else "1", "stop$i")
        store.saveFavoriteStopForLine("60", "stop1")
        store.checkMaxStopCountReached { reached = it }
        assertEquals(false, reached)

        // stop10 makes ten different stops, which reaches the limit.
        store.saveFavoriteStopForLine("60", "stop10")
        store.checkMaxStopCountReached { reached = it }
        assertEquals(true, reached)

        store.removeFavoriteStopForLine("1", "stop1")
        store.checkMaxStopCountReached { reached = it }
        assertEquals(true, reached)
        // With stop1 gone from both lines, the count falls to nine.
        store.removeFavoriteStopForLine("60", "stop1")
        store.checkMaxStopCountReached { reached = it }
        assertEquals(false, reached)
    }

    // What's new shows once after an update: a version never marked reads as not checked.
    @Test
    fun versionCheckReadsFalseUntilMarked() = runBlocking {
        val store = StoreVersionCheck(context)
        assertEquals(false, store.versionIsChecked("3.8").first())
        store.markVersionAsChecked("3.8")
        assertEquals(true, store.versionIsChecked("3.8").first())
        // Each version has its own flag, so marking 3.8 leaves 3.5 unmarked.
        assertEquals(false, store.versionIsChecked("3.5").first())
        store.unmarkVersionAsChecked("3.8")
        assertEquals(false, store.versionIsChecked("3.8").first())
    }
}
