/*
 * Provides the search bar of the lines tab and a remembered holder for its state.
 * rememberSearchState creates one LinesMapListSearchState on first composition and keeps it.
 * LinesMapListSearchBar keeps no state of its own: it draws from the values it is given and
 * forwards text, focus and clear events to SearchTextField. Its back arrow clears focus, hides the
 * keyboard and then calls onCloseClicked.
 */
package view.lines_map_list

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import model.DTO.Line
import view.more_view.all_services_list.SearchTextField

@Composable
fun rememberSearchState(
    query: TextFieldValue = TextFieldValue(""),
    searching: Boolean = false,
    focused: Boolean = false,
    searchResults: List<Line> = emptyList()
): LinesMapListSearchState {
    // remember has no keys, so the arguments seed only the first instance. Different values passed
    // on later recompositions are ignored, and the same state object is returned.
    return remember {
        LinesMapListSearchState(
            query = query,
            focused = focused,
            searching = searching,
            searchResults = searchResults
        )
    }
}

/**
 * The search field for lines, with a back arrow while it is focused.
 */
@Composable
fun LinesMapListSearchBar(
    text: TextFieldValue,
    onTextChange: (TextFieldValue) -> Unit,
    onSearchFocusChange: (Boolean) -> Unit,
    onCloseClicked: () -> Unit,
    onClearQueryClicked: () -> Unit,
    searching: Boolean,
    focused: Boolean,
    modifier: Modifier = Modifier
) {
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val isLight = !isSystemInDarkTheme()
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .fillMaxWidth()
            .background(if (isLight) Color.White else Color.Black)
    ) {
        // Focus is cleared before onCloseClicked, so the initial list shows again.
        AnimatedVisibility(focused) {
            // In a Row, AnimatedVisibility defaults to fading and expanding horizontally, so the
            // text field narrows and widens as focus changes. If no keyboard controller is
            // available, only focus is cleared.
            IconButton(
                onClick = {
                    focusManager.clearFocus()
                    keyboardController?.hide()
                    onCloseClicked()
                },
                modifier = Modifier.padding(start = 2.dp)
            ) {
                Icon(
                    Icons.Rounded.ArrowBack, "Retour",
                    tint = if (isLight) Color.Black else Color.White
                )
            }
        }
        // weight(1f) gives the field all the width left after the arrow, whether or not the arrow
        // is shown.
        SearchTextField(
            query = text,
            onQueryChange = onTextChange,
            onSearchFocusChange = onSearchFocusChange,
            onClearQuery = onClearQueryClicked,
            searching = searching,
            focused = focused,
            modifier = Modifier.weight(1f)
        )
    }
}
