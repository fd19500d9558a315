/*
 * Drives the lines tab of MainActivity through the Compose test rule against the tbm seed served
 * by SupabaseStandIn. The outer rule runs before the activity launches: it resets the stores and
 * seed, marks what's new as seen, and narrows the services table to three lines. It also makes
 * that table fail, so each test first sees the loading state until loadServices clears the
 * failure. The helpers match whole node texts and wait up to 20 s.
 */
package view.lines_map_list

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import com.renviria.ouestmonbus.AppTestSupport
import com.renviria.ouestmonbus.MainActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import model.preferences_data_store.StoreDisplayNotifCountParam
import model.preferences_data_store.StoreFavoriteLines
import model.preferences_data_store.StoreVersionCheck
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.supabase.SupabaseStandIn
import java.io.File

// Jobs 7-10: the lines tab, from MainActivity on the tbm network against the stand-in.
@RunWith(RobolectricTestRunner::class)
class LinesTabTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            AppTestSupport.reset("tbm")
            // Marked as seen so the app opens on the lines tab.
            runBlocking { StoreVersionCheck(AppTestSupport.context).markVersionAsChecked("3.8") }
            // Only Tram A (59) and the two child lines of the nest Flexo Nord (100) have vehicles.
            val services = Json.parseToJsonElement(File("stubs/supabase/data/services.json").readText()) as JsonArray
            SupabaseStandIn.setTable("services", JsonArray(services.filter {
                it.jsonObject["network"]!!.jsonPrimitive.content == "tbm" &&
                    it.jsonObject["line_id"]!!.jsonPrimitive.content in listOf("59", "101", "102")
            }))
            // The services fetch fails until loadServices clears this set.
            SupabaseStandIn.failTables.add("services")
        }
    }).around(compose)

    private fun count(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size

    private fun shown(text: String) = count(text) > 0

    private fun waitFor(text: String) = compose.waitUntil(20_000) { shown(text) }

    private fun loadServices() {
        SupabaseStandIn.failTables.clear()
        // With the failure gone, advancing the Compose main clock lets delayed work in the
        // composition run without waiting in real time.
        compose.mainClock.advanceTimeBy(30_000)
        // Tram A shows three vehicles once the services have loaded.
        waitFor("3 véhicules en service")
    }

    // Job 7: "Chargement en cours..." until the services come, then the counts; a nest counts its children's.
    @Test
    fun job7_linesBySectionWithLiveVehicleCounts() {
        waitFor("Tram A")
        waitFor("Chargement en cours...")
        loadServices()
        // The search narrows the list so that the Flexo nest and its child lines show together.
        compose.onNode(hasSetTextAction()).performTextInput("Flexo")
        waitFor("Flexo 52")
        // The nest shows 2, the sum of its children 101 and 102 with one vehicle each; each child
        // shows 1.
        compose.waitUntil(5_000) { count("2 véhicules en service") == 1 }
        assertEquals(2, count("1 véhicule en service"))
        compose.onNode(hasSetTextAction()).performTextReplacement("Tram")
        // Tram B has no rows in the narrowed services table.
        waitFor("Aucun véhicule en service")
    }

    // Job 8: the message count of a line, while the setting is on.
    @Test
    fun job8_messageCountBadges() {
        loadServices()
        // Waits for the exact text "2", the message count shown once services have loaded.
        waitFor("2")
        runBlocking { StoreDisplayNotifCountParam(AppTestSupport.context).disable() }
        // The badge disappears without a relaunch, so the tab follows the store while it is shown.
        compose.waitUntil(5_000) { !shown("2") }
    }

    // Job 9: search with its spinner, results, "Aucun résultat", clear and back.
    @Test
    fun job9_searchLines() {
        waitFor("Tram A")
        // With autoAdvance off, time stands still after typing, so the spinner can be caught
        // before the results arrive.
        compose.mainClock.autoAdvance = false
        compose.onNode(hasSetTextAction()).performTextInput("tram")
        compose.mainClock.advanceTimeBy(50)
        compose.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).assertExists()
        compose.mainClock.autoAdvance = true
        waitFor("Tram B")
        // While search results are shown, the full list's "Lianes 1" is gone.
        assertFalse(shown("Lianes 1"))
        compose.onNode(hasSetTextAction()).performTextReplacement("xyz")
        waitFor("Aucun résultat")
        // onNode needs exactly one match, so this must be the only Button besides "Retour" on
        // screen. Clicking it clears the field and Tram A is listed again.
        compose.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)
                and !hasContentDescription("Retour")).performClick()
        waitFor("Tram A")
        // Retour leaves the search and the full list returns with "Lianes 1".
        compose.onNodeWithContentDescription("Retour").performClick()
        waitFor("Lianes 1")
    }

    // Job 10: a long press adds the line to "Favoris", another removes it.
    @Test
    fun job10_favoriteLine() {
        // Store of Tram B (60); the test checks it after each long press.
        val favorite = StoreFavoriteLines(AppTestSupport.context, "60")
        waitFor("Tram B")
        compose.onNodeWithText("Tram B").performTouchInput { longClick() }
        compose.onNodeWithText("Ajouter aux favoris").performClick()
        // The empty "Favoris" group was above the first visible row.
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(0)
        waitFor("Favoris")
        assertTrue(runBlocking { favorite.isFavorite().first() })
        compose.onNodeWithText("Tram B").performTouchInput { longClick() }
        compose.onNodeWithText("Retirer des favoris").performClick()
        // With the only favorite removed, the "Favoris" group disappears.
        compose.waitUntil(5_000) { !shown("Favoris") }
        assertFalse(runBlocking { favorite.isFavorite().first() })
    }
}
