/*
 * Opens the vehicle list from the Plus tab with the helpers of MoreViewTest.kt and checks it:
 * vehicles grouped by model, the search filter, a refresh after the services rows change, and a
 * row opening a vehicle's detail, on tbm and on a network with an empty state. openList comes
 * first in each test, and the @After closes what startApp launched.
 */
package view.more_view.all_services_list

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.supabase.SupabaseStandIn
import view.more_view.clickTab
import view.more_view.closeLaunched
import view.more_view.startApp
import view.more_view.waitForText
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AllServicesListTest {
    @get:Rule val rule = createEmptyComposeRule()

    @After fun close() = closeLaunched()

    private fun openList(network: String = "tbm", vehicleId: String = "2101") {
        rule.startApp(network, vehicleId)
        rule.clickTab("Plus")
        rule.waitForText("Liste des véhicules")
        rule.onNodeWithText("Liste des véhicules").performClick()
        // This header text marks the list as loaded, so the assertions that follow need no wait of
        // their own.
        rule.waitForText("Mis à jour à")
    }

    // Job 35: one group per model; the search keeps the matching vehicles only.
    @Test fun listsTheVehiclesByModelAndSearchesThem() {
        openList()
        rule.onNodeWithText("Citadis 302").assertExists()
        rule.onNodeWithText("Citadis 402").assertExists()
        rule.onNodeWithText("2201").assertExists()
        // 2201 is a Citadis 302, so the search keeps that group and drops Citadis 402.
        rule.onNode(hasSetTextAction()).performTextInput("2201")
        rule.waitForText("Citadis 402", present = false)
        rule.onNodeWithText("Citadis 302").assertExists()
        // Replacement rather than input, so the query becomes "zzz" and not "2201zzz".
        rule.onNode(hasSetTextAction()).performTextReplacement("zzz")
        rule.waitForText("Aucun résultat")
    }

    // Job 36: the refresh button reloads the vehicles from the server.
    @Test fun refreshReloadsTheVehicles() {
        openList()
        rule.onNodeWithText("Citadis 302").assertExists()
        // The path is relative to the working directory, so the test must run where the stubs
        // folder lies.
        val services = Json.parseToJsonElement(File("stubs/supabase/data/services.json").readText()).jsonArray
        SupabaseStandIn.setTable("services", JsonArray(services.filter {
            // content reads 60 the same whether the JSON holds a number or a string; the !! fails
            // on a row without line_id.
            it.jsonObject["line_id"]!!.jsonPrimitive.content != "60"
        })) // Tram B's two Citadis 302 leave
        // onLast takes the last clickable node beside the title, taken to be the refresh button.
        rule.onAllNodes(hasClickAction() and hasAnySibling(hasText("Liste des véhicules"))).onLast().performClick()
        rule.waitForText("Citadis 302", present = false)
        rule.waitForText("Citadis 402")
    }

    // Job 37: a row opens its vehicle's detail: the map with the vehicle and its path, the stop.
    @Test fun rowOpensTheVehicleDetail() {
        openList()
        rule.onNodeWithText("2201").performClick()
        rule.waitForText("Véhicule n°2201")
        rule.waitForText("Victoire")
        rule.onNodeWithTag("GoogleMap").assertExists()
        rule.onNodeWithTag("Marker").assertExists()
        // Polls like waitForText, moving the paused clock 100 ms per check until a polyline
        // exists.
        rule.waitUntil(20_000) {
            rule.mainClock.advanceTimeBy(100)
            rule.onAllNodesWithTag("Polyline").fetchSemanticsNodes().isNotEmpty()
        }
    }

    // Outside tbm the state is empty: the detail route still opens.
    @Test fun detailOpensWithAnEmptyState() {
        // star's vehicle 3001 is the one startApp waits for before the list can open.
        openList("star", "3001")
        rule.onNodeWithText("103").performClick()
        rule.waitForText("Véhicule n°103")
        rule.waitForText("Champs Blancs")
    }
}
