/*
 * Shows a Google Map for one transit line, with a marker for each vehicle service, an optional
 * user-location dot, and one polyline for each path in pathsCoordinates. Each vehicle marker is a
 * bitmap built during composition: the park id is drawn above a vehicle drawable, and the drawable
 * is picked by substrings of the line name. Tapping a marker stores its service in selectedService
 * and moves the shared camera state. Map style and UI settings are remembered once with no keys,
 * so the dark style chosen at first composition is not updated by a later theme change.
 */
package view.lines_map_list.line_map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat

import com.renviria.ouestmonbus.R
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.Polyline

import kotlin.math.max

import model.DTO.Line
import model.DTO.Service

/**
 * Build the map for the linePage
 */

//User location marker paints
val paintBlueFill = Paint().apply {
    color = android.graphics.Color.BLUE
}

val paintWhiteOutline = Paint().apply {
    style = Paint.Style.STROKE
    strokeCap = Paint.Cap.ROUND
    strokeJoin = Paint.Join.ROUND
    color = android.graphics.Color.LTGRAY
    // Dp.value is the raw number without density conversion, so the stroke is 5 pixels on every
    // screen.
    strokeWidth = 5.dp.value
}

@Composable
fun LineMapView(
    services: SnapshotStateList<Service>, line:Line?, selectedService: MutableState<Service?>, cameraPositionState: CameraPositionState,
    isUserLocationShown: Boolean, userPosition: LatLng, pathsCoordinates: SnapshotStateList<List<LatLng>>
) {

    //Theme
    val isDarkTheme = isSystemInDarkTheme()
    // Used for the park id text colour: black on the light theme, white on the dark theme.
    val isLightTheme = !isDarkTheme //swap color

    //Setup style
    val mapProperties by remember {
        mutableStateOf(
            MapProperties(
                isBuildingEnabled = true,
                mapStyleOptions = if (isDarkTheme) MapStyleOptions(MapStyle.json) else null
            )
        )
    }

    val uiSettings by remember {
        mutableStateOf(
            MapUiSettings(
                compassEnabled = false,
                zoomControlsEnabled = false
            )
        )
    }

    GoogleMap(
        cameraPositionState = cameraPositionState,
        properties = mapProperties,
        uiSettings = uiSettings
    ) {

        //Line services markers
        services.forEach { service ->
            val serviceState =
                MarkerState(position = LatLng(service.latitude, service.longitude))

            // The click handler returns true, which consumes the click. The camera is centred
            // 0.013 degrees of latitude south of the vehicle at zoom 13, so the vehicle appears
            // above the middle of the view.
            Marker(
                state = serviceState,
                icon = setCustomMapServiceIcon(
                    service.vehicle.parkId, isLightTheme, LocalContext.current,
                    when {
                        // Tram is tested before BATO, so a name containing both gets the tram
                        // icon. A null line or any other name gets the bus icon.
                        line?.name?.contains("Tram") == true -> R.drawable.map_logo_tram
                        line?.name?.contains("BATO") == true -> R.drawable.map_logo_ferry
                        else -> R.drawable.map_logo_bus
                    }
                ),
                onClick = { marker ->
                    selectedService.value = service
                    cameraPositionState.position =
                        CameraPosition.fromLatLngZoom(LatLng(service.latitude - 0.013, service.longitude), 13f)
                    true
                }
            )
        }

        //User location marker
        if (isUserLocationShown)
            // The location bitmap is created again on every recomposition that reaches this
            // branch.
            Marker(
                state = MarkerState(userPosition),
                icon = setCustomMapULocationIcon()
            )

        //Itinerary
        for (i in pathsCoordinates.indices)
            // parseColor throws on a hex string it cannot read. With no line, the paths are still
            // added but drawn transparent.
            Polyline(
                points = pathsCoordinates[i],
                color = if (line != null)
                    Color(android.graphics.Color.parseColor(line.colorHex))
                else //no line available
                    Color.Transparent
            )

    }
}

private fun setCustomMapServiceIcon(
    parkId: String, isLightTheme: Boolean, context: Context,
    vectorResId: Int
): BitmapDescriptor? {

    // If the drawable cannot be loaded, the function returns null and the marker gets no custom
    // icon.
    val background = ContextCompat.getDrawable(context, vectorResId) ?: return null
    // The drawable is always 71 by 71. Ids of up to 4 characters place it at x 8..79. Longer ids
    // shift it 22 pixels right, to x 30..101, to follow the wider bitmap.
    background.setBounds(
        if (parkId.length <= 4) 8 else 30, 50,
        if (parkId.length <= 4) 79 else 101, 121
    )

    val paint = Paint().apply {
        color = if (isLightTheme) android.graphics.Color.BLACK else android.graphics.Color.WHITE
        textAlign = Paint.Align.CENTER
        // As with the stroke width, the text size is 38 raw pixels.
        textSize = 38.dp.value
        isFakeBoldText = true
    }
    val textWidth = paint.measureText(parkId).toInt()
    // The bitmap is at least 80 wide. A park id measuring 110 pixels widens it to 110, and the
    // text is centred at 55.
    val markerWidth = max(80, textWidth)
    val markerHeight = 120

    //create bitmap
    val bitmap = Bitmap.createBitmap(markerWidth, markerHeight, Bitmap.Config.ARGB_8888)
    // The text baseline sits at y 38, so the text occupies the top band and the drawable fills the
    // area below y 50.
    val canvas = Canvas(bitmap)
    //draw text
    canvas.drawText(parkId, markerWidth / 2f, paint.textSize, paint)
    //draw background
    background.draw(canvas)
    return BitmapDescriptorFactory.fromBitmap(bitmap)
}

private fun setCustomMapULocationIcon(): BitmapDescriptor {
    //setup circle
    val circlePath = Path()
    // A radius of 20 in a 45 by 45 bitmap leaves 2.5 pixels of margin. The 5-pixel stroke is
    // centred on the path, so its outer edge reaches exactly the bitmap border.
    circlePath.addCircle(22.5f, 22.5f, 20f, Path.Direction.CW)

    val bitmap = Bitmap.createBitmap(45, 45, Bitmap.Config.ARGB_8888)
    // The fill is drawn before the outline, so the outline stays on top of the blue.
    val canvas = Canvas(bitmap)

    //Fill the path with paintBlueFill paint
    canvas.drawPath(circlePath, paintBlueFill)

    //Outline the path with paintWhiteOutline paint
    canvas.drawPath(circlePath, paintWhiteOutline)

    return BitmapDescriptorFactory.fromBitmap(bitmap)
}
