/*
 * Builds the search bar that sits above the full list of services. AllServicesListSearchBar lays
 * out a back button and SearchTextField in a row, and SearchTextField draws the input field, a
 * placeholder hint and a trailing indicator. The caller owns all state: query, searching and
 * focused come in as parameters, and edits, focus changes, clearing and going back go out as
 * callbacks. rememberSearchState gives the caller an AllServicesListSearchState to hold those
 * values. Colours are picked per composable from the system dark-theme setting, not from a theme
 * object.
 */
package view.more_view.all_services_list

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import model.DTO.Service

/**
 * Creates an AllServicesListSearchState, with the defaults giving an empty query, not searching,
 * not focused and no results.
 */
@Composable
fun rememberSearchState(
    query: TextFieldValue = TextFieldValue(""),
    searching: Boolean = false,
    focused: Boolean = false,
    searchResults: List<List<Service>> = emptyList()
): AllServicesListSearchState {
    // remember has no keys, so the arguments are read only on the first composition. If later
    // recompositions pass different values, the state that already exists is kept and the new
    // values are ignored.
    return remember {
        AllServicesListSearchState(
            query= query,
            searching= searching,
            focused = focused,
            searchResults= searchResults
        )
    }
}

/**
 * Draws the placeholder of a search icon followed by a label. It fills the space it is given, then
 * applies the caller's modifier on top.
 */
@Composable
private fun SearchHint(modifier: Modifier = Modifier) {
    val isDark = isSystemInDarkTheme()
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxSize()
            .then(modifier)
    ) {
        Icon(
            imageVector = Icons.Rounded.Search,
            contentDescription = null ,
            tint = if (isDark.not()) Color.Gray else Color.White
        )
        Spacer(modifier = Modifier.width(10.dp) )
        Text("Rechercher", Modifier, if (isDark.not()) Color(0xFF757575) else Color.White)
    }
}
/**
 * Stateless text field. It shows what it is given and reports user actions through the callbacks.
 */
@Composable
fun SearchTextField(
    query: TextFieldValue,
    onQueryChange: (TextFieldValue) -> Unit,
    onSearchFocusChange: (Boolean) -> Unit,
    onClearQuery: () -> Unit ,
    searching: Boolean ,
    focused: Boolean ,
    modifier: Modifier = Modifier
) {
    // Remembered across recompositions and attached to the BasicTextField below, so the field
    // keeps the same requester.
    val focusRequester = remember { FocusRequester() }
    val isDark = isSystemInDarkTheme()
    val isLight = !isDark
    // Height is 56dp with 8dp vertical padding, which leaves 40dp for the rounded field. The start
    // padding drops to 0 while focused, because the back button then takes the left edge of the
    // parent row.
    androidx.compose.material.Surface(
        modifier = Modifier
            .background(if (isLight) Color.White else Color.Black)
            .then(Modifier
                .height(56.dp)
                .padding(
                    start = if (focused.not()) 16.dp else 0.dp,
                    top = 8.dp,
                    end = 16.dp,
                    bottom = 8.dp
                )
            )
            ,shape = RoundedCornerShape(10.dp),
        color = if(isLight) Color(0xFFF5F5F5) else Color(0xFF18191A),
    ) {
        CompositionLocalProvider(
            // Medium content alpha for the hint, the typed text and the icons.
            LocalContentAlpha provides ContentAlpha.medium
        ) {
            // The hint and the row are stacked in this Box, both aligned to the centre start, so
            // the hint shows underneath the transparent text field.
            Box(modifier = modifier, contentAlignment = Alignment.CenterStart) {
                // The hint is shown only while nothing has been typed. Its 24dp start padding
                // matches the text field's 24dp start padding, so the hint starts where typed text
                // would start.
                if (query.text.isEmpty()) {
                    SearchHint(modifier.padding(start = 24.dp, end = 8.dp))
                }
                Row(verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start) {
                    // Takes the remaining width of the row through weight(1f), which keeps room
                    // for the trailing indicator. Text colour and cursor colour follow the light
                    // or dark setting.
                    BasicTextField(
                        value = query,
                        onValueChange = onQueryChange,
                        readOnly = false,
                        singleLine = true,
                        textStyle = LocalTextStyle.current.copy(color = if (isLight) Color.Black else Color.White),
                        cursorBrush = SolidColor(if (isLight) Color.Black else Color.White),
                        modifier = Modifier
                            .fillMaxHeight()
                            .weight(1f)
                            .onFocusChanged { fs -> onSearchFocusChange(fs.isFocused) }
                            .focusRequester(focusRequester)
                            .padding(24.dp, 9.dp, 8.dp, 8.dp)
                    )
                    // Searching wins over clearing, so the spinner replaces the clear button while
                    // a search runs. If there is no search and the query is empty, no trailing
                    // element is shown.
                    when {
                        searching -> CircularProgressIndicator(
                            Modifier
                                .padding(horizontal = 6.dp)
                                .size(36.dp)
                        )
                        query.text.isNotEmpty() -> IconButton ( onClick = onClearQuery ){
                            Icon(
                            imageVector = Icons.Filled.Close,
                            contentDescription = null ,
                            tint =if(isLight) Color.Black else Color.White
                        ) }
                    }
                }
            }
        }
    }
}
/**
 * Top-level bar. It adds a back button that appears only while the field is focused, and passes
 * every other argument straight to SearchTextField.
 */
@Composable
fun AllServicesListSearchBar(
    query: TextFieldValue,
    onQueryChange: (TextFieldValue) -> Unit,
    onSearchFocusChange: (Boolean) -> Unit,
    onClearQuery: () -> Unit,
    onBack: () -> Unit,
    searching: Boolean,
    focused: Boolean,
    modifier: Modifier = Modifier
) {
    // Focus manager and keyboard controller are read here so the back button can drop focus and
    // close the keyboard.
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val isDark = isSystemInDarkTheme()
    val isLight= !isDark
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .fillMaxWidth()
            .background(if(isLight) Color.White else Color.Black) ){
        // The back button animates in and out as focused changes, and only focused controls it.
        AnimatedVisibility(focused) {
            // Steps run in order: clear focus, then hide the keyboard, then call onBack. Clearing
            // focus also triggers the field's onFocusChanged, which reports false through
            // onSearchFocusChange. keyboardController may be null, in which case the hide step is
            // skipped.
            IconButton(
                onClick = {
                    focusManager.clearFocus()
                    keyboardController?.hide()
                    onBack()
                },
                modifier = Modifier.padding(start = 2.dp)
            ) {
                Icon(
                    Icons.Rounded.ArrowBack, null,
                    tint = if (isLight) Color.Black else Color.White
                )
            }
        }
        // weight(1f) lets the field fill whatever width the back button leaves. That is the full
        // row when the button is hidden.
        SearchTextField(
            searching = searching,
            query = query,
            onQueryChange = onQueryChange,
            onSearchFocusChange = onSearchFocusChange,
            onClearQuery = onClearQuery,
            focused = focused,
            modifier = Modifier.weight(1f)
        )
    }
}
