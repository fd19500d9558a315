/*
 * Holds the search query, focus, busy flag and grouped results as Compose state, so readers
 * recompose on any change, and derives which display mode to show from them.
 */
package view.more_view.all_services_list

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.TextFieldValue
import model.DTO.Service
import view.lines_map_list.SearchDisplay

class AllServicesListSearchState(
	query: TextFieldValue,
	focused: Boolean,
	searching: Boolean,
	searchResults: List<List<Service>>,
) {
	var query: TextFieldValue by mutableStateOf(query)
	var focused: Boolean by mutableStateOf(focused)
	var searching: Boolean by mutableStateOf(searching)
	var searchResults: List<List<Service>> by mutableStateOf(searchResults)

	/**
	 * Recomputed from the current state on every read; searching plays no part.
	 */
	val searchDisplay: SearchDisplay
		get() = when {
			// Checked first, so an unfocused empty query shows initial results even with no
			// results; a focused empty query with no results gives NORESULT.
			!focused && query.text.isEmpty() -> SearchDisplay.INITIALRESULTS
			searchResults.isEmpty() -> SearchDisplay.NORESULT
			else -> SearchDisplay.RESULTS
		}

	/**
	 * The size logged is the number of groups, not of services.
	 */
	override fun toString(): String {
		return "🚀 State query: $query, focused: $focused, searching: $searching" +
				" searchResults: ${searchResults.size}, searchDisplay: $searchDisplay"
	}
}
