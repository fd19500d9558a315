/*
 * Holds the lines search screen's query, focus, progress flag and results as Compose state, so
 * every write recomposes its readers. searchDisplay derives from these which of the three views to
 * show.
 */
package view.lines_map_list

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.TextFieldValue
import model.DTO.Line

class LinesMapListSearchState(
	query: TextFieldValue,
	focused: Boolean,
	searching: Boolean,
	searchResults: List<Line>,
) {
	var query: TextFieldValue by mutableStateOf(query)
	var focused: Boolean by mutableStateOf(focused)
	var searching: Boolean by mutableStateOf(searching)
	var searchResults: List<Line> by mutableStateOf(searchResults)

	val searchDisplay: SearchDisplay
		get() = when {
			// While unfocused with an empty query the initial list shows, whatever the results.
			!focused && query.text.isEmpty() -> SearchDisplay.INITIALRESULTS
			// Example: focused, with an empty query and no results, gives NORESULT.
			searchResults.isEmpty() -> SearchDisplay.NORESULT
			else -> SearchDisplay.RESULTS
		}
}
