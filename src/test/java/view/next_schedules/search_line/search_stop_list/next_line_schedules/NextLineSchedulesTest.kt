package view.next_schedules.search_line.search_stop_list.next_line_schedules

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.platform.app.InstrumentationRegistry
import com.renviria.ouestmonbus.AppTestSupport
import com.renviria.ouestmonbus.MainActivity
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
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

// Jobs 27-31: the departures of Tram A at Hôtel de Ville, opened from its favourite card.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class NextLineSchedulesTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            AppTestSupport.reset("tbm")
            InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
            runBlocking {
                StoreVersionCheck(AppTestSupport.context).markVersionAsChecked("3.8")
                // Saved before the activity starts, so the Prochains tab already has this card.
                favorites.saveFavoriteStopForLine("59", "3104")
            }
        }
    }).around(compose)

    /**
     * Declared after rules, yet ready in before(): the chain runs it only after the class is
     * built.
     */
    private val favorites = StoreFavoriteStopsWithLine(AppTestSupport.context)
    /**
     * The clickable nodes with no text: the card's menu on the Prochains tab, and icons and
     * markers on the detail.
     */
    private val noText = hasClickAction() and SemanticsMatcher("no text") { SemanticsProperties.Text !in it.config }

    private fun count(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size

    private fun waitFor(text: String) = compose.waitUntil(10_000) { count(text) > 0 }

    /**
     * Waits for exactly n nodes, so a fourth marker would keep it waiting.
     */
    private fun waitForTag(tag: String, n: Int) =
        compose.waitUntil(10_000) { compose.onAllNodesWithTag(tag).fetchSemanticsNodes().size == n }

    private fun click(text: String) {
        waitFor(text)
        compose.onNodeWithText(text).performClick()
    }

    private fun setNextSchedules(rows: String) = SupabaseStandIn.setTable("next_schedules", Json.decodeFromString<JsonArray>(rows))

    /**
     * A null vehicle prints as JSON null: row(null, 9) gives "vehicle_id":null and "time_left":9.
     */
    private fun row(vehicle: Int?, minutes: Int) =
        """{"station_id":"3104","line_id":59,"vehicle_id":$vehicle,"trip_id":"TBM:59:A:0002","time_left":$minutes,"is_online":true,"network":"tbm"}"""

    private fun openDetail() {
        waitFor("Tram A")
        click("Prochains")
        waitFor("Hôtel de Ville")
        compose.onNode(noText).performClick()
        click("Horaires")
        waitFor("Prochains passages")
    }

    @Test
    fun job27_nextDeparturesOfTheLineAtTheStop() {
        openDetail()
        waitFor("PROCHE")
        waitFor("Dravemont")
        waitFor("16")
        // Five departures kept: the one already gone (-1) is not shown, the sixth (21) is dropped.
        assertTrue(count("21") == 0 && count("MIN") == 3)
        setNextSchedules("[]")
        // The 10 s advance makes the screen poll the now empty table.
        compose.mainClock.advanceTimeBy(10_000)
        waitFor("Aucun résultat à l'heure actuelle")
    }

    @Test
    fun job28_favoriteHeartAndTheTenStopsDialog() {
        openDetail()
        runBlocking { (1..10).forEach { favorites.saveFavoriteStopForLine("4", "s$it") } }
        waitForTag("Marker", 3)
        // The top bar's two icons: back, then the heart.
        val heart = compose.onAllNodes(noText and !hasTestTag("Marker"))[1]
        heart.performClick()
        compose.waitUntil(10_000) {
            var stops = setOf("3104")
            runBlocking { favorites.getFavoriteStopsForLine("59") { stops = it } }
            stops.isEmpty()
        }
        heart.performClick()
        waitFor("Nombre maximum d'arrêts en favori atteint")
        click("OK")
        compose.waitUntil(10_000) { count("Nombre maximum d'arrêts en favori atteint") == 0 }
    }

    @Test
    fun job29_mapOfTheStopAndVehiclesFocusedByADeparture() {
        openDetail()
        // Two vehicles of the line and the stop; the route of the direction.
        waitForTag("Marker", 3)
        compose.waitUntil(10_000) { compose.onAllNodesWithTag("Polyline").fetchSemanticsNodes().isNotEmpty() }
        // The PROCHE departure is clicked, and the map's state description must then equal the
        // expected text as a whole.
        click("PROCHE")
        compose.onNodeWithTag("GoogleMap")
            .assert(SemanticsMatcher.expectValue(SemanticsProperties.StateDescription, "44.83792,-0.5826,15.0"))
        // The stop is on both directions' paths, whose lookups race: the route (two ALLER lines or
        // one RETOUR line) and the header's destinations, then without stored destinations its
        // paths' ones, are of the same direction. Six picks, three of each.
        repeat(6) {
            // From the fourth pick on (it == 3), RETOUR has no stored destinations.
            if (it == 3) AppTestSupport.deleteDestinations(retour = true)
            compose.activityRule.scenario.onActivity { a -> a.onBackPressedDispatcher.onBackPressed() }
            openDetail()
            compose.waitUntil(10_000) { compose.onAllNodesWithTag("Polyline").fetchSemanticsNodes().isNotEmpty() }
            // A real second lets both directions' lookups finish before the check.
            Thread.sleep(1_000)
            // Departures show "Mérignac" twice; only the header shows "Porte de Bourgogne" and "Mérignac Centre".
            compose.waitUntil(10_000) {
                val polylines = compose.onAllNodesWithTag("Polyline").fetchSemanticsNodes().size
                // One polyline means RETOUR, and the header must lack Porte de Bourgogne; two mean
                // ALLER, where only the departures' two Mérignac may show and no Mérignac Centre;
                // any other count waits on.
                if (polylines == 1) count("Porte de Bourgogne") == 0
                else polylines == 2 && count("Mérignac") == 2 && count("Mérignac Centre") == 0
            }
        }
    }

    @Test
    fun job30_followAVehicleToTheStop() {
        openDetail()
        waitForTag("Marker", 3)
        // The first marker is taken to be vehicle 2101.
        compose.onAllNodesWithTag("Marker")[0].performClick()
        waitFor("Véhicule n°2101")
        waitFor("proche")
        setNextSchedules("[${row(2101, 4)}]")
        compose.mainClock.advanceTimeBy(10_000)
        waitFor("4 min")
        // The departure loses its vehicle, so 2101 counts as past the stop and the dialog appears.
        setNextSchedules("[${row(null, 9)}]")
        compose.mainClock.advanceTimeBy(10_000)
        waitFor("Le Citadis 402 n°2101 a dépassé l'arrêt Hôtel de Ville")
        click("OK")
        waitFor("Prochains passages")
        assertFalse(count("Véhicule n°2101") > 0)
        // Followed while it has no departure here, the vehicle's time shows once a poll has one
        SupabaseStandIn.reset()
        compose.mainClock.advanceTimeBy(10_000)
        waitForTag("Marker", 3)
        // Emptied before the marker is clicked, so 2101 is followed with no departure here.
        setNextSchedules("[]")
        compose.onAllNodesWithTag("Marker")[0].performClick()
        waitFor("Véhicule n°2101")
        setNextSchedules("[${row(2101, 4)}]")
        compose.mainClock.advanceTimeBy(10_000)
        waitFor("4 min")
    }

    @Test
    fun job31_timetableForAChosenDate() {
        openDetail()
        // The route is drawn once the stop's direction is known.
        compose.waitUntil(10_000) { compose.onAllNodesWithTag("Polyline").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Demain").performScrollTo().performClick()
        compose.onNodeWithText("Afficher les horaires").performScrollTo().performClick()
        // Tomorrow's date in French long form, as the timetable's title should show it.
        waitFor(LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("EEEE d MMMM yyyy", Locale.FRENCH)))
        // Hour groups ("7h") of departure times ("7h32").
        for (pattern in listOf("\\d{1,2}h", "\\d{1,2}h\\d\\d")) {
            // matches needs the whole text: 7h32 fits only the second pattern and 7h only the
            // first.
            val matcher = SemanticsMatcher(pattern) { node ->
                node.config.getOrNull(SemanticsProperties.Text)?.any { Regex(pattern).matches(it.text) } == true
            }
            compose.waitUntil(10_000) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
        }
    }
}
