/*
 * Runs the app once under Robolectric and reports what it shows. start prepares SupabaseStandIn
 * and the stores through AppTestSupport, launches the activity and polls the Compose semantics
 * tree until the visible texts settle. It then prints the texts and draws the decor view into a
 * PNG. screenTexts and texts collect the strings from every semantics root.
 */
package com.renviria.ouestmonbus

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.runBlocking
import model.preferences_data_store.StoreVersionCheck
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command, not a test: `mvn -B test -Dtest=StartApp [-Dnetwork=tbm]` (its name is outside
 * Surefire's default test patterns, so a plain `mvn -B test` leaves it out). It starts the Supabase
 * stand-in, stores the network if one is given (with what's new of 3.8 seen), launches MainActivity,
 * lets it settle, prints the texts on screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        // A blank property counts as absent, so `-Dnetwork=` behaves like leaving it out.
        val network = System.getProperty("network")?.takeIf { it.isNotBlank() }
        AppTestSupport.reset(network)
        // Marked only after reset, because reset would otherwise clear it.
        if (network != null) runBlocking { StoreVersionCheck(AppTestSupport.context).markVersionAsChecked("3.8") }
        val scenario = ActivityScenario.launch(MainActivity::class.java)

        // Settled once the texts stay the same for 3 s (at most 60 s) and nothing is loading.
        var texts = emptyList<String>()
        var stableSince = System.currentTimeMillis()
        val start = stableSince
        while (System.currentTimeMillis() - start < 60_000) {
            compose.waitForIdle()
            val now = screenTexts()
            // Any change, or any text still starting with "Chargement", restarts the 3 s window.
            // With polls every 200 ms, the loop breaks on the first poll that comes more than 3 s
            // after the last change. If the texts never settle, the loop stops after 60 s and
            // keeps the last texts.
            if (now != texts || now.any { it.startsWith("Chargement") }) {
                texts = now
                stableSince = System.currentTimeMillis()
            } else if (System.currentTimeMillis() - stableSince > 3_000) {
                break
            }
            Thread.sleep(200)
        }

        println("---- texts on screen ----")
        texts.forEach { println(it) }
        // onActivity gives access to the laid-out window; the bitmap takes the decor view's own
        // size, which follows the @Config qualifiers.
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File("target/screen.png")
            // PNG is lossless, so the quality argument of 100 has no effect.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("---- screenshot: ${file.absolutePath} (${bitmap.width}x${bitmap.height}) ----")
        }
        scenario.close()
    }

    /**
     * Every root, taken from the unmerged tree, so texts in separate windows such as dialogs are
     * listed, and so are texts merged into clickable parents.
     */
    private fun screenTexts(): List<String> =
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().flatMap { texts(it) }

    /**
     * Depth-first, with a node's own texts before its children's. Empty editable text is dropped,
     * so an empty search field adds no blank entry.
     */
    private fun texts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text?.takeIf { it.isNotEmpty() })) +
            node.children.flatMap { texts(it) }
}
