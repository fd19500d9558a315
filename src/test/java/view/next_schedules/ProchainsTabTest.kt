/*
 * Runs MainActivity under createAndroidComposeRule on tbm and walks the Prochains tab: favourite
 * stop cards and their menu, the line search with its expandable rows, the stop list of a
 * direction and a stop's departures. A RuleChain resets the app, turns on touch mode and marks the
 * version checked before the activity rule launches anything. The helpers poll the semantics tree
 * for whole texts. Server rows are changed through SupabaseStandIn.setTable, then the clock is
 * moved 10 s so the screen fetches them again. Favourites are written straight into
 * StoreFavoriteStopsWithLine rather than through the screens.
 */
package view.next_schedules

import androidx.activity.compose.setContent
import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.navigation.compose.rememberNavController
import androidx.test.platform.app.InstrumentationRegistry
import com.renviria.ouestmonbus.AppTestSupport
import com.renviria.ouestmonbus.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import model.DTO.Lines
import model.DTO.Path
import model.DTO.Paths
import model.preferences_data_store.StoreFavoriteStopsWithLine
import model.preferences_data_store.StoreVersionCheck
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.supabase.SupabaseStandIn
import view.next_schedules.search_line.SearchLineViewDestinationRow
import view.next_schedules.search_line.ToggleRowOnPress

// Jobs 18-26, from MainActivity on the tbm network against the stand-in.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ProchainsTabTest {
    /**
     * Not a rule by itself: it runs only inside the chain below, after the reset.
     */
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            AppTestSupport.reset("tbm")
            // As on a phone: no text field takes the focus by itself.
            InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
            runBlocking { StoreVersionCheck(AppTestSupport.context).markVersionAsChecked("3.8") }
        }
    }).around(compose)

    private val favorites = StoreFavoriteStopsWithLine(AppTestSupport.context)

    /**
     * Matches whole texts, so waitFor("3") needs a node reading just "3"; it throws after 10 000
     * ms.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    private fun click(text: String) {
        waitFor(text)
        // onNodeWithText fails if the text shows more than once, so click needs a text that is
        // unique on screen.
        compose.onNodeWithText(text).performClick()
    }

    // Opens the Prochains tab once the lines are synced, with these (line, stop) favourites.
    private fun openProchains(vararg favoriteStops: Pair<String, String>) {
        // Favourites are saved only once Tram A shows, after the lines sync, and before the tab
        // opens.
        waitFor("Tram A")
        runBlocking { favoriteStops.forEach { favorites.saveFavoriteStopForLine(it.first, it.second) } }
        click("Prochains")
    }

    // A tap, then a wait past the double-tap timeout so the row's tap handler runs.
    private fun tapRow(text: String) {
        click(text)
        compose.mainClock.advanceTimeBy(500)
    }

    private fun openStopList() {
        openProchains()
        click("Ligne")
        tapRow("Tram A")
        click("Dravemont")
        waitFor("Floirac Dravemont")
    }

    /**
     * Top edge in root coordinates: a smaller value is higher on screen, which the ordering checks
     * compare.
     */
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun job18_searchByLineOpensTheLineSearch() {
        openProchains()
        click("Ligne")
        waitFor("Rechercher une ligne")
    }

    @Test
    fun job19_favoriteStopsShowTheirNextDeparturesRefreshedEvery10s() {
        openProchains()
        waitFor("Ajouter des arrêts aux favoris")
        runBlocking { favorites.saveFavoriteStopForLine("59", "3104") }
        // Leaving the tab and coming back makes it show the favourite saved while it was open.
        click("Lignes")
        click("Prochains")
        waitFor("Hôtel de Ville")
        waitFor("PROCHE")
        waitFor("Dravemont")
        // One departure 3 minutes away and none near: after the 10 s advance the card shows 3 and
        // no PROCHE.
        SupabaseStandIn.setTable("next_schedules", Json.decodeFromString<JsonArray>(
            """[{"station_id":"3104","line_id":59,"vehicle_id":null,"trip_id":"TBM:59:A:0002","time_left":3,"is_online":false,"network":"tbm"}]"""
        ))
        compose.mainClock.advanceTimeBy(10_000)
        waitFor("3")
        assertTrue(compose.onAllNodesWithText("PROCHE").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun job20_favoriteMenuOpensTheStopDetailAndRemovesTheFavorite() {
        openProchains("59" to "3104")
        waitFor("Hôtel de Ville")
        // The card's menu is the one clickable node without text; onNode fails if another such
        // node appears.
        val menu = hasClickAction() and SemanticsMatcher("no text") { SemanticsProperties.Text !in it.config }
        compose.onNode(menu).performClick()
        click("Horaires")
        waitFor("Prochains passages")
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor("Arrêts favoris")
        // The card slides back in: touched once it is inside the window.
        compose.waitUntil(10_000) { runCatching { compose.onNode(menu).assertIsDisplayed() }.isSuccess }
        compose.onNode(menu).performClick()
        click("Retirer des favoris")
        compose.waitUntil(10_000) {
            // Starts non-empty so the wait goes on until the store's callback reports the
            // favourite gone.
            var stops = setOf("3104")
            runBlocking { favorites.getFavoriteStopsForLine("59") { stops = it } }
            stops.isEmpty()
        }
    }

    @Test
    fun job21_browseAndSearchTheActiveLines() {
        openProchains()
        click("Ligne")
        waitFor("Lianes 4")
        compose.onNode(hasSetTextAction()).performTextInput("Tram")
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Lianes 4").fetchSemanticsNodes().isEmpty() }
        waitFor("Tram A")
        waitFor("Tram B")
        // Input appends, so the query is "Tramzzz", which matches no line.
        compose.onNode(hasSetTextAction()).performTextInput("zzz")
        waitFor("Aucun résultat")
    }

    @Test
    fun job22_expandALineToItsDirections() {
        openProchains()
        click("Ligne")
        // A row starts closed: one tap loads and shows its directions, the next closes it.
        tapRow("Tram A")
        waitFor("Dravemont")
        waitFor("Centre")
        tapRow("Tram A")
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Dravemont").fetchSemanticsNodes().isEmpty() }
        // A second press while the paths load starts no second load, so the row ends open
        val isCollapsed = mutableStateOf(true)
        val isLoading = mutableStateOf(false)
        val press = ToggleRowOnPress(isCollapsed, mutableStateOf(listOf()), isLoading, Lines.getLine(60),
            CoroutineScope(AndroidUiDispatcher.Main), Animatable(0f))
        press(Offset.Zero)
        press(Offset.Zero)
        // Waits at most 100 × 100 ms, 10 s, for the load, then one more second for anything it
        // starts to settle.
        repeat(100) { if (isLoading.value) { Thread.sleep(100); compose.waitForIdle() } }
        Thread.sleep(1_000)
        compose.waitForIdle()
        assertFalse(isLoading.value || isCollapsed.value)
        // Given no destinations, a direction lists its paths' destinations
        val aller = AppTestSupport.awaitMain<List<List<Path>>> { Paths.getOrderedPathsByLine(59, callback = it) }[0]
        compose.activityRule.scenario.onActivity {
            // setContent replaces the whole screen with this one row, so the destinations found
            // can come only from it.
            it.setContent { SearchLineViewDestinationRow(aller, lineId = "59", navController = rememberNavController()) }
        }
        waitFor("Floirac Dravemont")
        waitFor("Porte de Bourgogne")
    }

    @Test
    fun job23_favoriteALineFromTheSearch() {
        openProchains()
        click("Ligne")
        waitFor("Lianes 1")
        // No Favoris section yet, so its later appearance comes from this long press.
        assertTrue(compose.onAllNodesWithText("Favoris").fetchSemanticsNodes().isEmpty())
        tapRow("Lianes 1")
        waitFor("Aéroport")
        compose.onNodeWithText("Lianes 1").performTouchInput { longClick() }
        click("Ajouter aux favoris")
        waitFor("Favoris")
        // The favourite line now sits above Tram A.
        assertTrue(top("Lianes 1") < top("Tram A"))
        // The opened row's directions do not pass to the line that took its place
        assertTrue(compose.onAllNodesWithText("Aéroport").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun job24_pickADirectionToListItsStopsInOrder() {
        openStopList()
        waitFor("Choisir un arrêt")
        // The stops run from Mérignac Centre down to Floirac Dravemont, compared by their tops.
        assertTrue(top("Mérignac Centre") < top("Hôtel de Ville"))
        assertTrue(top("Hôtel de Ville") < top("Floirac Dravemont"))
    }

    @Test
    fun job25_switchDirectionOnTheStopList() {
        openStopList()
        click("Dravemont")
        click("Changer de direction")
        waitFor("Centre")
        waitFor("Mérignac Centre")
        assertTrue(top("Floirac Dravemont") < top("Mérignac Centre"))
        // Exact matching: Floirac Dravemont does not count, only a node reading just Dravemont.
        assertFalse(compose.onAllNodesWithText("Dravemont").fetchSemanticsNodes().isNotEmpty())
        // Back to ALLER without its destinations: the header lists the paths' destinations
        AppTestSupport.deleteDestinations()
        click("Centre")
        click("Changer de direction")
        // Exactly two nodes, not just one, must read Porte de Bourgogne.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Porte de Bourgogne").fetchSemanticsNodes().size == 2 }
    }

    @Test
    fun job26_pickAStopToOpenItsDepartures() {
        openStopList()
        click("Dravemont")
        click("Changer de direction")
        waitFor("Mérignac Centre")
        // Picked in the RETOUR direction, the stop (served both ways) keeps it: no ALLER header's
        // "Porte de Bourgogne", and the RETOUR timetable (7h35 on weekdays, 8h23 at the weekend,
        // where ALLER has 7h32 and 8h20). Three picks, as both directions' lookups race.
        repeat(3) {
            click("Hôtel de Ville")
            waitFor("Prochains passages")
            waitFor("PROCHE")
            compose.waitUntil(10_000) { compose.onAllNodesWithTag("Polyline").fetchSemanticsNodes().isNotEmpty() }
            // Passes only if Porte de Bourgogne stays absent for the whole 2 s.
            assertTrue(runCatching { compose.waitUntil(2_000) { compose.onAllNodesWithText("Porte de Bourgogne").fetchSemanticsNodes().isNotEmpty() } }.isFailure)
            compose.onNodeWithText("Afficher les horaires").performScrollTo().performClick()
            compose.waitUntil(10_000) { listOf("7h35", "8h23").any { compose.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() } }
            assertTrue(listOf("7h32", "8h20").all { compose.onAllNodesWithText(it).fetchSemanticsNodes().isEmpty() })
            // Two back presses return to the stop list for the next pick.
            repeat(2) { compose.activityRule.scenario.onActivity { a -> a.onBackPressedDispatcher.onBackPressed() } }
            waitFor("Choisir un arrêt")
        }
    }
}
