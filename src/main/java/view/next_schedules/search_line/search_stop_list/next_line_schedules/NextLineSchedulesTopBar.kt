/*
 * Draws the top bar of a stop's next-schedules screen: a back arrow, the stop name, and a heart
 * that marks this stop as a favorite for the given line. Each time the line changes, it reads the
 * line's stored favorite stops and the max-count flag from StoreFavoriteStopsWithLine into local
 * state. Tapping the heart writes through that same store and then re-reads the flag. If the flag
 * blocks an addition, an alert dialog opens instead of saving. Every color is picked from the
 * system dark-theme setting.
 */
package view.next_schedules.search_line.search_stop_list.next_line_schedules

import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.FavoriteBorder
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import kotlinx.coroutines.launch
import model.DTO.Line
import model.preferences_data_store.StoreFavoriteStopsWithLine

@Composable
fun NextLineSchedulesTopBar(
    navController: NavController,
    stopId: String,
    stopName: String,
    line: Line?
) {

    // Determine if the system is using dark theme
    val isDarkTheme = isSystemInDarkTheme()

    val isLightTheme = !isDarkTheme

    // Background color based on theme
    val backgroundColor = if (!isDarkTheme) Color.White else Color.Black

    // Text color based on theme
    val textColor = if (isLightTheme) Color.Black else Color.White

    TopAppBar(
        backgroundColor = backgroundColor,
        elevation = 0.dp,
    ) {

        // This scope belongs to the composition, so coroutines started from the heart's click
        // handler are cancelled when the bar leaves the screen.
        val coroutineScope = rememberCoroutineScope()

        val context = LocalContext.current

        // A new store object is built on each recomposition of this content; every read and write
        // goes through whichever instance is current.
        val storeFavoriteStopsWithLine = StoreFavoriteStopsWithLine(context)

        // Starts false, so the outlined heart shows until the stored favorites for the line have
        // been read.
        var isFavorite by remember { mutableStateOf(false) }

        // Only additions check this flag; removing a favorite always goes ahead, whatever its
        // value.
        var isMaxStopCountReached by remember { mutableStateOf(false) }

        var openDialog by remember { mutableStateOf(false) }

        // The effect is keyed on the line, so both reads run again when a different line is
        // passed. The two launches are independent, so neither read waits for the other.
        LaunchedEffect(line) {
            coroutineScope.launch {
                // The favorites key is the line id as a string; when the line is null, Kotlin's
                // toString on null yields the text "null".
                storeFavoriteStopsWithLine.getFavoriteStopsForLine(line?.id.toString()) { favoriteStops ->
                    isFavorite = favoriteStops.contains(stopId)
                }
            }
            coroutineScope.launch {
                storeFavoriteStopsWithLine.checkMaxStopCountReached {
                    isMaxStopCountReached = it
                }
            }
        }
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier.fillMaxWidth()
        ) {
            // The back arrow and the heart share this tint.
            val iconTint = if (isLightTheme) Color.Black else Color.White

            // Back Button
            Icon(
                imageVector = Icons.Rounded.ArrowBack,
                contentDescription = null,
                tint = iconTint,
                modifier = Modifier
                    .clickable { navController.navigateUp() }
                    .size(30.dp)
                    .align(Alignment.CenterVertically)
            )

            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.SpaceBetween,
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.CenterVertically)
            ) {
                // The text takes nine tenths of the inner row's width, which leaves space at the
                // end for the heart icon under SpaceBetween.
                Text(
                    text = stopName,
                    modifier = Modifier
                        .padding(horizontal = 15.dp)
                        .fillMaxWidth(0.9f),
                    style = MaterialTheme.typography.h5,
                    textAlign = TextAlign.Start,
                    color = textColor,
                    fontWeight = FontWeight.Bold
                )

                Icon(
                    imageVector = if (isFavorite) Icons.Rounded.Favorite else Icons.Rounded.FavoriteBorder,
                    contentDescription = null,
                    tint = iconTint,
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .clickable {
                            // Each branch first writes to the store, then refreshes the max-count
                            // flag, and only then flips the local icon state; isFavorite is set
                            // directly rather than read back from the store.
                            coroutineScope.launch {
                                if (isFavorite) {
                                    storeFavoriteStopsWithLine.removeFavoriteStopForLine(
                                        line?.id.toString(),
                                        stopId
                                    )
                                    // Removing a stop may bring the count back under the limit, so
                                    // the flag is refreshed and the next addition is allowed
                                    // again.
                                    storeFavoriteStopsWithLine.checkMaxStopCountReached {
                                        isMaxStopCountReached = it
                                    }
                                    isFavorite = false
                                } else {
                                    // For example, with the flag true and this stop not a
                                    // favorite, the tap opens the dialog and saves nothing;
                                    // return@launch ends only this coroutine.
                                    if (isMaxStopCountReached) {
                                        openDialog = true
                                        return@launch
                                    } else {
                                        storeFavoriteStopsWithLine.saveFavoriteStopForLine(
                                            line?.id.toString(),
                                            stopId
                                        )
                                        // The flag is refreshed after saving, so if this addition
                                        // reached the limit, the next addition on this bar is
                                        // blocked.
                                        storeFavoriteStopsWithLine.checkMaxStopCountReached {
                                            isMaxStopCountReached = it
                                        }
                                        isFavorite = true
                                    }
                                }
                            }
                        }
                )
            }
        }

        // Dialog background color based on theme
        val dialogBackgroundColor = if (isLightTheme) Color.White else Color(0xFF18191A)

        // Dialog will be shown when openDialog is true
        if (openDialog) {
            // Both dismissing the dialog and pressing OK only clear openDialog; the stored
            // favorites stay as they were.
            AlertDialog(
                onDismissRequest = {
                    openDialog = false
                },
                title = {
                    Text(
                        text = "Nombre maximum d'arrêts en favori atteint",
                        color = if (isLightTheme) Color.Black else Color.White
                    )
                },
                text = {
                    Text(
                        text = "Le nombre maximum d'arrêts en favori (10) a été atteint, veuillez en supprimer pour pouvoir ajouter celui-ci. Si d'autres lignes passent par cet arrêt, vous pourrez cependant ajouter ces autres lignes en favori avec cet arrêt.",
                        color = if (isLightTheme) Color.Black else Color.White
                    )
                },
                confirmButton = {
                    Button(
                        onClick = {
                            openDialog = false
                        },
                    ) {
                        Text("OK")
                    }
                },
                backgroundColor = dialogBackgroundColor
            )
        }

    }
}
