/*
 * Opens Tram A's map from the lines tab and checks what the map screen shows. Markers, polylines
 * and the map are found by the test tags Marker, Polyline and GoogleMap. The camera is read from
 * the map node's state description, so camera checks compare exact strings. Every test starts with
 * openTramA, which waits for the update time and three markers so that later steps see the loaded
 * vehicles.
 */
package view.lines_map_list.line_map

import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import com.renviria.ouestmonbus.AppTestSupport
import com.renviria.ouestmonbus.MainActivity
import kotlinx.coroutines.runBlocking
import model.preferences_data_store.StoreVersionCheck
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Jobs 11-17: the line map of "Tram A" (three Citadis 402 in service, three paths, two messages),
// opened from the lines tab of MainActivity on the tbm network, against the stand-in.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LineMapViewTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            AppTestSupport.reset("tbm")
            // What's new was seen, so the app opens on the lines tab
            runBlocking { StoreVersionCheck(AppTestSupport.context).markVersionAsChecked("3.8") }
        }
    }).around(compose)

    /**
     * Substring match, so a text such as "Mis à jour à" is found inside a longer label.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    // A click through the node's click action: the sheet may still be settling.
    private fun tap(text: String) {
        waitFor(text)
        // onNodeWithText fails when several nodes contain the text, so the tapped text must be
        // unique on screen.
        compose.onNodeWithText(text, substring = true).performSemanticsAction(SemanticsActions.OnClick)
    }

    private fun count(tag: String) = compose.onAllNodesWithTag(tag).fetchSemanticsNodes().size

    // The map stand-in gives the camera position as "latitude,longitude,zoom".
    private fun camera() =
        compose.onNodeWithTag("GoogleMap").fetchSemanticsNode().config[SemanticsProperties.StateDescription]

    // A tap on the line's row, then a wait past the double-tap timeout so the row's tap runs.
    private fun openTramA() {
        waitFor("Tram A")
        compose.onNodeWithText("Tram A").performClick()
        compose.mainClock.advanceTimeBy(500)
        // The update time and three markers show that the vehicles have been received and drawn.
        waitFor("Mis à jour à")
        compose.waitUntil(10_000) { count("Marker") == 3 }
    }

    @Test
    fun job11_lineRowOpensItsMap() {
        openTramA()
        compose.onNodeWithText("Tram A").assertExists()
        compose.onNodeWithContentDescription("Ma position").assertExists()
    }

    @Test
    fun job12_vehiclesShowAsMarkersOnTheNetwork() {
        openTramA()
        // Centred slightly south of the tbm network
        assertEquals("44.77867,-0.57862,10.8", camera())
    }

    @Test
    fun job13_routeShowsAsPolylines() {
        openTramA()
        // One polyline per path of Tram A.
        compose.waitUntil(10_000) { count("Polyline") == 3 }
    }

    @Test
    fun job14_rowAndMarkerFocusTheVehicle() {
        openTramA()
        waitFor("Citadis 402")
        // Taps the row of vehicle 2102 in the list.
        tap("2102")
        waitFor("Véhicule n°2102")
        waitFor("Mériadeck")
        // Focused on the vehicle, the camera sits 0.013 south of its latitude at zoom 13. The
        // expected latitude is written as that subtraction.
        assertEquals("${44.83788 - 0.013},-0.5814,13.0", camera())
        // The third marker is vehicle 2103, whose current stop then shows
        compose.onAllNodesWithTag("Marker")[2].performSemanticsAction(SemanticsActions.OnClick)
        waitFor("Véhicule n°2103")
        waitFor("Saint-Augustin")
    }

    @Test
    fun job15_detailShowsTheVehicle() {
        openTramA()
        tap("2101")
        // Each text is waited for separately, since the detail may fill in over time.
        listOf("Citadis 402", "Exploité par Keolis Bordeaux Métropole", "Identifiant TCI : TCI-0412",
            "Hôtel de Ville", "28 km/h", "En retard de 1 min").forEach { waitFor(it) }
    }

    @Test
    fun job16_messageCountOpensTheLineMessages() {
        openTramA()
        // The message count opens the list of the line's messages.
        tap("2 messages")
        waitFor("Interruption du tram A")
        waitFor("Affluence")
    }

    @Test
    fun job17_myPositionAfterThePermissionThenBack() {
        openTramA()
        val app = compose.activity.application
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The fix is set before the click, so a location exists when the permission is granted.
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 44.85; longitude = -0.57; time = System.currentTimeMillis()
        })
        compose.onNodeWithContentDescription("Ma position").performClick()
        // The user grants the permission asked for
        val request = shadowOf(compose.activity).lastRequestedPermission
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        compose.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // A fourth marker appears for the position next to the three vehicles.
        compose.waitUntil(10_000) { count("Marker") == 4 }
        // The camera centres on the simulated fix at zoom 15.
        assertEquals("44.85,-0.57,15.0", camera())

        compose.onNodeWithContentDescription("Retour").performClick()
        // Back leaves the map for the lines tab, where "Lianes 4" is listed.
        waitFor("Lianes 4")
    }
}
