/*
 * Draws the back and "my position" buttons over the line map. Tapping the location button checks
 * whether fine or coarse location permission is held. If it is, showUserPosition reads a location,
 * and the callback writes it into the caller's states and moves the camera in at zoom 15. If it is
 * not, the system permission dialog opens, and the same path runs after any grant. The caller owns
 * the location states; this file only writes them.
 */
package view.lines_map_list.line_map

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.MyLocation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.navigation.NavController

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState

import model.DTO.Line

/**
 * The buttons over the top of the line map: back, and "my position", which asks for the location
 * permission, then shows the user's marker and moves the camera there.
 */
@Composable
fun LineMapViewTopBar(
    navController: NavController,
    line: Line,
    locationShown: MutableState<Boolean>,
    cameraPositionState: CameraPositionState,
    locationRegistered: MutableState<LatLng>
) {
    // Used both for the permission checks and to reach the LocationManager.
    val context = LocalContext.current

    // The camera reads locationRegistered.value, which is set just before it, so the camera and
    // the marker always get the same point.
    val showPosition = {
        showUserPosition(context) { location ->
            locationRegistered.value = LatLng(location.latitude, location.longitude)
            locationShown.value = true
            cameraPositionState.position = CameraPosition.fromLatLngZoom(locationRegistered.value, 15f)
        }
    }

    // The result maps each requested permission to whether it was granted. If both are refused,
    // nothing happens and the marker stays hidden.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
        // Coarse alone is enough
        if (granted.values.any { it }) showPosition()
    }

    Row(
        Modifier
            .padding(15.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // Goes back to the previous screen on the navigation stack.
        LineMapViewTopBarButton(Icons.AutoMirrored.Rounded.ArrowBack, "Retour") {
            navController.navigateUp()
        }
        LineMapViewTopBarButton(Icons.Rounded.MyLocation, "Ma position") {
            // A permission that is already held skips the dialog, and the location is read
            // straight away.
            if (hasLocationPermission(context)) showPosition()
            else permissionLauncher.launch(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            )
        }
    }
}

/**
 * A 45 dp circular button whose background and icon colours flip with the system theme.
 */
@Composable
private fun LineMapViewTopBarButton(icon: ImageVector, description: String, onClick: () -> Unit) {
    val isDarkTheme = isSystemInDarkTheme()
    Box(
        Modifier
            .clip(CircleShape)
            .background(if (isDarkTheme) Color(0xFF18191A) else Color.White)
            .size(45.dp)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Icon(icon, contentDescription = description, tint = if (isDarkTheme) Color.White else Color.Black)
    }
}

/**
 * Returns true if either permission is granted, so a coarse-only grant is accepted.
 */
private fun hasLocationPermission(context: Context): Boolean =
    listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).any {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

/**
 * Gives the newest last known location of the enabled providers, or else waits for one update.
 */
@SuppressLint("MissingPermission")
private fun showUserPosition(context: Context, onLocation: (Location) -> Unit) {
    // The callback runs only when a location is found; otherwise the tap has no visible effect.
    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    // Only enabled providers are listed. With none enabled, both branches below are skipped.
    val providers = locationManager.getProviders(true)
    // The newest fix wins: a fix at time 1000 from one provider loses to a fix at time 2000 from
    // another.
    val lastKnown = providers.mapNotNull { locationManager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    if (lastKnown != null) {
        onLocation(lastKnown)
    } else if (providers.isNotEmpty()) {
        // Asks the first enabled provider for one update and delivers it on the main looper, so
        // the callback can write Compose state. If no update ever arrives, the callback never
        // runs.
        @Suppress("DEPRECATION")
        locationManager.requestSingleUpdate(providers.first(), LocationListener { onLocation(it) }, Looper.getMainLooper())
    }
}
