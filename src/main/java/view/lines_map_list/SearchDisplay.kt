/*
 * Lists the three views that LinesMapListSearchState.searchDisplay chooses between.
 */
package view.lines_map_list

/**
 * What a search screen shows: the initial list, the results, or "Aucun résultat".
 */
enum class SearchDisplay {
    INITIALRESULTS, NORESULT, RESULTS
}
