/*
 * Renders the line map's bottom sheet, which shows one of three views. A vehicle in
 * selectedService takes priority and shows its detail. Otherwise the local messagesShown flag
 * shows the line's messages, loaded once per line and filtered by line id. Otherwise the sheet
 * shows the line header, a message banner when the count is positive, a notice when there are no
 * vehicles, and the vehicles grouped by model; each group row receives selectedService and
 * cameraPositionState.
 */
package view.lines_map_list.line_map

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowForward
import androidx.compose.material.icons.rounded.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.google.maps.android.compose.CameraPositionState

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import model.DTO.Line
import model.DTO.ProgrammedMessage
import model.DTO.ProgrammedMessages
import model.DTO.Service
import model.DTO.Services

import view.lines_map_list.ColorIndicatorDot
import view.lines_map_list.line_map.messages_list.LineMapViewProgrammedMessagesViewRow
import view.lines_map_list.line_map.service_detail.LineMapViewServiceDetail

/**
 * The sheet of the line map: the detail of the selected vehicle, or the line's vehicles grouped
 * by model with the refresh time and the message count, which opens the line's messages.
 */
@Composable
fun LineMapViewBottomSheet(
    services: SnapshotStateList<Service>,
    numberOfMessages: Int,
    loading: Boolean,
    refreshedTime: Date,
    selectedService: MutableState<Service?>,
    line: Line,
    cameraPositionState: CameraPositionState
) {
    val isDarkTheme = isSystemInDarkTheme()
    val textColor = if (isDarkTheme) Color.White else Color.Black
    // It is remembered before the early returns, so it survives recompositions. Selecting a
    // vehicle does not reset it, so if a vehicle is selected while messages are shown, clearing
    // the selection returns to the messages.
    val messagesShown = remember { mutableStateOf(false) }

    // Drag handle
    Box(
        Modifier
            .padding(vertical = 8.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        Box(
            Modifier
                .size(40.dp, 5.dp)
                .clip(RoundedCornerShape(3.dp))
                .background(Color.Gray)
        )
    }

    // Checked before messagesShown, so a selected vehicle also hides the messages view. The return
    // stops the header and list from being drawn below the detail.
    if (selectedService.value != null) {
        LineMapViewServiceDetail(selectedService, line)
        return
    }

    if (messagesShown.value) {
        LineMapViewBottomSheetMessages(line, messagesShown)
        return
    }

    // Line header: colour, name, refresh time
    Row(
        Modifier
            .padding(horizontal = 15.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // parseColor throws IllegalArgumentException on a string it cannot read, so an unreadable
        // colorHex breaks the composition of the sheet.
        ColorIndicatorDot(Color(android.graphics.Color.parseColor(line.colorHex)), 20.dp, Modifier)
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Text(line.name, color = textColor, fontSize = 25.sp, fontWeight = FontWeight.Bold)
            // HH is the 24-hour clock, so a refresh at 14:05:09 shows as "Mis à jour à 14:05:09".
            Text(
                "Mis à jour à " + SimpleDateFormat("HH:mm:ss", Locale.FRANCE).format(refreshedTime),
                color = Color.Gray,
                fontSize = 13.sp
            )
        }
        if (loading)
            CircularProgressIndicator(Modifier.size(25.dp))
    }

    Spacer(Modifier.height(15.dp))

    // Message count, tbm only (the count stays 0 elsewhere)
    if (numberOfMessages > 0) {
        // clickable sits between the two paddings, so taps register on the tinted background but
        // not in the outer 15 dp margins.
        Row(
            Modifier
                .padding(horizontal = 15.dp)
                .padding(bottom = 15.dp)
                .fillMaxWidth()
                .background(Color(0xFFF19138).copy(alpha = 0.1f), RoundedCornerShape(10.dp))
                .clickable { messagesShown.value = true }
                .padding(horizontal = 15.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The if supplies the plural: 1 gives "⚠️ 1 message", and 3 gives "⚠️ 3 messages".
            Text(
                "⚠️ $numberOfMessages message" + if (numberOfMessages > 1) "s" else "",
                color = Color(0xFFF19138),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            Icon(Icons.AutoMirrored.Rounded.ArrowForward, contentDescription = null, tint = Color(0xFFF19138))
        }
    }

    // Shown only once loading is false, so an empty list during a fetch shows just the spinner and
    // not this notice.
    if (!loading && services.isEmpty()) {
        Text(
            "Aucun véhicule en service",
            Modifier.padding(horizontal = 15.dp),
            color = Color.Gray,
            fontSize = 18.sp
        )
    }

    // Vehicles grouped by model
    LazyColumn {
        // Reading the state list here subscribes the sheet to it, so adding or removing a vehicle
        // recomposes the sheet and regroups the vehicles.
        items(Services.filterServicesByVehicle(services)) { group ->
            LineMapViewServicesListGroup(group, selectedService, cameraPositionState)
        }
        // Room for the advert drawn over the bottom of the sheet
        item { Spacer(Modifier.height(60.dp)) }
    }
}

/**
 * The messages of the line, newest first, with a close button back to the vehicles.
 */
@Composable
private fun LineMapViewBottomSheetMessages(line: Line, messagesShown: MutableState<Boolean>) {
    val isDarkTheme = isSystemInDarkTheme()
    val messages = remember { mutableStateListOf<ProgrammedMessage>() }

    // Keyed on line.id, so the messages reload when the line changes but not on recomposition. The
    // callback clears the list before adding, so a repeated callback does not duplicate messages.
    LaunchedEffect(line.id) {
        ProgrammedMessages.getAllProgrammedMessages { all ->
            messages.clear()
            messages.addAll(all.filter { it.lineId == line.id })
        }
    }

    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            "Messages",
            Modifier.padding(start = 15.dp),
            color = if (isDarkTheme) Color.White else Color.Black,
            fontSize = 25.sp,
            fontWeight = FontWeight.Bold
        )
        // clip comes before background and clickable, so both the grey fill and the touch area are
        // a 35 dp circle. A tap sets messagesShown to false, which returns the sheet to the
        // vehicle list.
        Box(
            Modifier
                .padding(end = 15.dp)
                .clip(CircleShape)
                .background(if (isDarkTheme) Color(0xFF18191A) else Color.LightGray)
                .size(35.dp)
                .clickable { messagesShown.value = false },
            contentAlignment = Alignment.Center
        ) {
            Icon(Icons.Rounded.Close, tint = if (isDarkTheme) Color.White else Color.Black, contentDescription = null)
        }
    }

    Spacer(Modifier.height(10.dp))

    LazyColumn {
        items(messages) { message ->
            LineMapViewProgrammedMessagesViewRow(message)
        }
        item { Spacer(Modifier.height(60.dp)) }
    }
}
