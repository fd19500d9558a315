/*
 * Shared helpers launch MainActivity for a network through ActivityScenario, with the Compose
 * clock paused, and wait until that network's data is in Room. waitForText then polls the
 * semantics tree while moving the clock by hand, and clickTab picks a tab by its text.
 * MoreViewTest uses them to check the Plus tab: its rows must start the right intents, which
 * Robolectric records instead of opening, change the network, or hide the lines tab's badges. Each
 * test calls startApp before the other helpers, and closeLaunched after it, so no activity
 * outlives its test.
 */
package view.more_view

import android.content.Intent
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.renviria.ouestmonbus.AppTestSupport
import com.renviria.ouestmonbus.MainActivity
import com.renviria.ouestmonbus.MainApplication
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import model.preferences_data_store.StoreSyncedNetwork
import model.preferences_data_store.StoreVersionCheck
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Starts the app on a network, past the what's-new screen, once its vehicles (the last table
 * synced) are in Room. The clock then moves only in waitForText: the lines tab, where the app
 * opens, never gets idle.
 */
/** The activities startApp launched; each test class closes them after each test. */
internal val launched = mutableListOf<ActivityScenario<MainActivity>>()

/**
 * Closes every scenario launched so far and empties the list, so each is closed once and the next
 * test begins with none open.
 */
internal fun closeLaunched() {
    launched.forEach { it.close() }
    launched.clear()
}

internal fun ComposeTestRule.startApp(network: String, vehicleId: String) {
    AppTestSupport.reset(network)
    // Done before the launch so the stored version is already there when MainActivity starts;
    // appInformationShowsTheVersion looks for this same 3.8.
    runBlocking { StoreVersionCheck(AppTestSupport.context).markVersionAsChecked("3.8") }
    mainClock.autoAdvance = false
    launched += ActivityScenario.launch(MainActivity::class.java)
    // vehicleId must be one of the network's vehicles, as 2101 on tbm or 3001 on star; any other
    // keeps the lookup null until waitUntil throws after 20 000 ms.
    waitUntil(20_000) { MainApplication.database.vehicleDAO().getVehicle(vehicleId) != null }
    mainClock.advanceTimeBy(1000) // the tabs settle
}

/** Waits for a text (or its absence), then lets screen transitions end. */
internal fun ComposeTestRule.waitForText(text: String, present: Boolean = true, exact: Boolean = false) {
    waitUntil(20_000) {
        // Each check moves the paused clock 100 ms, so the app's animations and delays advance
        // only as fast as these checks run.
        mainClock.advanceTimeBy(100)
        // With exact false a substring is enough, so "2" would also match "2101"; with present
        // false the wait lasts until no node matches.
        onAllNodes(hasText(text, substring = !exact)).fetchSemanticsNodes().isNotEmpty() == present
    }
    mainClock.advanceTimeBy(1000)
}

/**
 * Requiring a click action keeps a plain label with the same text from being chosen; onNode still
 * fails if two clickable nodes carry it.
 */
internal fun ComposeTestRule.clickTab(name: String) = onNode(hasText(name) and hasClickAction()).performClick()

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MoreViewTest {
    @get:Rule val rule = createEmptyComposeRule()

    @After fun close() = closeLaunched()

    private fun openPlusTab(network: String = "tbm", vehicleId: String = "2101") {
        rule.startApp(network, vehicleId)
        rule.clickTab("Plus")
        rule.waitForText("Contacter le développeur")
    }

    // Robolectric queues the intents of started activities instead of opening them; this takes the
    // next one, so each is read once, and the non-null Intent return type makes a click that
    // started nothing fail here.
    private fun nextIntent(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    // Job 32
    @Test fun mailRowOpensTheMailAppToTheDeveloper() {
        openPlusTab()
        rule.onNodeWithText("Par e-mail").performClick()
        val intent = nextIntent()
        assertEquals(Intent.ACTION_SENDTO, intent.action)
        assertEquals("mailto:developpeur@example.com", intent.dataString)
    }

    // Job 33: no Chrome here, so openTab falls back to a VIEW intent.
    @Test fun instagramRowOpensTheProfile() {
        openPlusTab()
        rule.onNodeWithText("Sur Instagram").performClick()
        val intent = nextIntent()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://instagram.example.com/developpeur", intent.dataString)
    }

    // Job 34
    @Test fun webVersionRowOpensTheWebSiteOnTbm() {
        openPlusTab()
        // openPlusTab waits only for the contact row, so this tbm-only row is awaited before its
        // click.
        rule.waitForText("Version web")
        rule.onNodeWithText("Version web").performClick()
        assertEquals("https://web.example.org/tbm", nextIntent().dataString)
    }

    // Job 38: the picker syncs the new network and comes back; tbm-only rows and tab go.
    @Test fun changingNetworkComesBackWithoutTheTbmRows() {
        openPlusTab()
        rule.onNodeWithText("Choix du réseau").performClick()
        rule.waitForText("Ametis")
        rule.onNodeWithText("Ametis").performClick()
        rule.mainClock.advanceTimeBy(100)
        // The test's composition dispatcher is unconfined, so Confirmer's coroutine goes on after the
        // sync on its IO thread, where navigateUp checks for the main thread. This (main) thread
        // waits meanwhile, as the app's main thread would.
        ArchTaskExecutor.getInstance().setDelegate(object : DefaultTaskExecutor() {
            override fun isMainThread() = true
        })
        try {
            rule.onNodeWithText("Confirmer").performClick()
            val synced = StoreSyncedNetwork(AppTestSupport.context).syncedNetwork
            while (runBlocking { synced.first() } != "ametis") Thread.sleep(50)
            // One more second gives Confirmer's coroutine time to reach navigateUp while the
            // delegate still reports the main thread.
            Thread.sleep(1000)
        } finally {
            // Restored in finally, so even a failed wait leaves later tests with the normal thread
            // check.
            ArchTaskExecutor.getInstance().setDelegate(null)
        }
        rule.waitForText("Contacter le développeur")
        rule.waitForText("Version web", present = false)
        // exact matters here: only the tab labelled just "Prochains" must go, where a substring
        // match would also wait on every longer text holding that word.
        rule.waitForText("Prochains", present = false, exact = true)
        rule.waitForText("Afficher le nombre de messages", present = false)
    }

    // Job 39: the switch turns the message-count badges of the lines tab off.
    @Test fun messageCountSwitchHidesTheBadges() {
        rule.startApp("tbm", "2101")
        // The badge is awaited before the switch, so its absence at the end comes from the switch
        // and not from a list still loading.
        rule.waitForText("2", exact = true) // Tram A has two messages
        rule.clickTab("Plus")
        rule.waitForText("Afficher le nombre de messages")
        rule.onNode(isToggleable()).performClick()
        rule.clickTab("Lignes")
        rule.waitForText("Tram A")
        rule.waitForText("2", present = false, exact = true)
    }

    // Job 40
    @Test fun appInformationShowsTheVersion() {
        openPlusTab()
        rule.onNodeWithText("Informations").assertExists()
        rule.onNodeWithText("3.8").assertExists()
    }
}
