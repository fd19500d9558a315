/*
 * Robolectric tests that launch MainActivity and drive it through its Compose tree. Each test
 * resets stored state with AppTestSupport.reset, may mark the 3.8 notes as seen, and then starts
 * the activity, so stored data must be set before the launch that reads it. Screens are detected
 * by waiting for a text to appear, and every launched scenario is recorded so the teardown closes
 * it.
 */
package com.renviria.ouestmonbus

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.google.android.gms.ads.AdView
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import model.preferences_data_store.StoreChosenNetwork
import model.preferences_data_store.StoreVersionCheck
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.supabase.SupabaseStandIn

// Jobs 2-6, from MainActivity against the stand-in.
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * An empty rule launches nothing; it only finds the Compose hierarchy of activities started
     * through ActivityScenario.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val versions = StoreVersionCheck(AppTestSupport.context)

    private val scenarios = mutableListOf<ActivityScenario<MainActivity>>()

    private fun start() = ActivityScenario.launch(MainActivity::class.java).also { scenarios += it }

    // Launches the app with this network stored (none: first launch) and what's new of 3.8 seen or not.
    private fun launch(network: String? = null, whatsNewSeen: Boolean = true): ActivityScenario<MainActivity> {
        AppTestSupport.reset(network)
        if (whatsNewSeen) runBlocking { versions.markVersionAsChecked("3.8") }
        return start()
    }

    @After
    fun closeActivities() = scenarios.forEach { it.close() }

    /**
     * Checks whether any node shows the text; unlike onNodeWithText, it fails neither on zero
     * matches nor on several.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * waitUntil throws once 20 seconds pass without the text, which fails the test.
     */
    private fun waitFor(text: String) = compose.waitUntil(20_000) { shown(text) }

    // Job 2: what's new, then the picker, whose Confirmer waits for a choice, syncs and opens the lines.
    @Test
    fun job2_firstLaunchChoosesANetwork() {
        launch(whatsNewSeen = false)
        waitFor("Continuer")
        compose.onNodeWithText("Continuer").performClick()
        waitFor("Choisissez votre réseau de transports")
        // Confirmer stays disabled until a network is tapped.
        compose.onNodeWithText("Confirmer").assertIsNotEnabled()
        compose.onNodeWithText("Service des Transports de l'Agglomération Rennaise").performClick()
        compose.onNodeWithText("Confirmer").assertIsEnabled().performClick()
        waitFor("C4")
        // The network is stored by its code, so choosing the card named above must store "star".
        assertEquals("star", runBlocking { StoreChosenNetwork(AppTestSupport.context).chosenNetwork.first() })
    }

    // Job 3: after an update (3.8 not marked) what's new shows once; Continuer closes it.
    @Test
    fun job3_whatsNewOnceAfterAnUpdate() {
        AppTestSupport.reset("tbm")
        // An older version is marked seen, so 3.8 counts as new and the notes appear.
        runBlocking { versions.markVersionAsChecked("3.5") }
        start()
        waitFor("Nouveautés de la version 3.8")
        // Polls the store until 3.8 is marked and 3.5 no longer is, so showing the notes replaces
        // the old mark.
        compose.waitUntil(5_000) { runBlocking { versions.versionIsChecked("3.8").first() && !versions.versionIsChecked("3.5").first() } }
        compose.onNodeWithText("Continuer").performClick()
        waitFor("Tram A")
    }

    // Job 4: the start-up sync fills the lines, and a new lines version is reloaded at the next start.
    @Test
    fun job4_startUpSyncReloadsTheLines() {
        val first = launch("tbm")
        waitFor("Tram A")
        first.close()
        // The path is resolved against the test's working directory.
        val data = File("stubs/supabase/data")
        // Renames Tram A to Tram Z in the lines table. The versions edit prefixes the tbm lines
        // version with "new", so "x" becomes "newx" and differs from the version saved at the
        // first start, which makes the app reload.
        SupabaseStandIn.setTable("lines", Json.parseToJsonElement(File(data, "lines.json").readText().replace("Tram A", "Tram Z")) as JsonArray)
        SupabaseStandIn.setTable("versions", Json.parseToJsonElement(File(data, "versions.json").readText()
            .replace("\"lines\", \"network\": \"tbm\", \"version\": \"", "\"lines\", \"network\": \"tbm\", \"version\": \"new")) as JsonArray)
        start()
        waitFor("Tram Z")
    }

    // Job 5: Prochains is a tab on tbm only, and tapping the current tab keeps the screen as it is.
    @Test
    fun job5_tabs() {
        val star = launch("star")
        waitFor("C1")
        // On star the tabs include Plus but no Prochains.
        assertTrue(shown("Plus") && !shown("Prochains"))
        star.close()
        launch("tbm")
        waitFor("Prochains")
        // Typing into the only text field filters out Tram A; tapping the already selected Lignes
        // tab must leave that filter in place.
        compose.onNode(hasSetTextAction()).performTextInput("Tram B")
        compose.waitUntil(5_000) { !shown("Tram A") }
        compose.onNode(hasText("Lignes") and isSelectable()).assertIsSelected().performClick()
        compose.waitForIdle()
        assertFalse(shown("Tram A"))
    }

    /**
     * Walks the view tree depth first and collects every AdView.
     */
    private fun adViews(view: View): List<AdView> = when (view) {
        is AdView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { adViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    // Job 6: ad banners (the stand-in view) after the line sections.
    @Test
    fun job6_adBanners() {
        val scenario = launch("tbm")
        waitFor("Tram A")
        compose.waitForIdle()
        scenario.onActivity { activity ->
            val ads = adViews(activity.window.decorView)
            // A positive height shows the banner was laid out, not only added.
            assertTrue(ads.isNotEmpty() && ads.all { it.adUnitId == "YOUR_AD_UNIT_ID" && it.height > 0 })
        }
    }
}
